// Stand-in (stubs/): net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer, only the members the mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** Draws a worn item on an armour model, with the item's own texture. */
public class EquipmentLayerRenderer {
    public <S> void renderLayers(ItemStack stack, Model<? super S> model, S state, PoseStack poseStack, SubmitNodeCollector collector, int light, int outlineColor) {
        Identifier item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Texture comes from the item id alone, e.g. minecraft:iron_helmet gives
        // minecraft:textures/entity/equipment/iron_helmet.png; the game reads the item's equipment
        // asset.
        Identifier texture = Identifier.fromNamespaceAndPath(item.getNamespace(), "textures/entity/equipment/" + item.getPath() + ".png");
        collector.submitModel(model, state, poseStack, RenderTypes.armorCutoutNoCull(texture), light, OverlayTexture.NO_OVERLAY, outlineColor);
    }
}

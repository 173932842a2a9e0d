// Stand-in (stubs/): net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer, only the members the mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Worn armour, each slot on its own armour model posed like the wearer. */
public class HumanoidArmorLayer<S extends HumanoidRenderState, M extends HumanoidModel<S>, A extends HumanoidModel<S>> extends RenderLayer<S, M> {
    private final ArmorModelSet<A> models;
    private final EquipmentLayerRenderer equipment;

    public HumanoidArmorLayer(RenderLayerParent<S, M> renderer, ArmorModelSet<A> models, EquipmentLayerRenderer equipment) {
        super(renderer);
        this.models = models;
        this.equipment = equipment;
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, S state, float yRot, float xRot) {
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD}) {
            ItemStack worn = state.equipment.getOrDefault(slot, ItemStack.EMPTY);
            // Any non-empty stack is drawn, where the game draws only items whose equippable slot
            // matches this one.
            if (!worn.isEmpty()) {
                equipment.renderLayers(worn, models.get(slot), state, poseStack, collector, light, state.outlineColor);
            }
        }
    }
}

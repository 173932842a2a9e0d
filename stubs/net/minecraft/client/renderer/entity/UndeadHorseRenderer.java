// Stand-in (stubs/): net.minecraft.client.renderer.entity.UndeadHorseRenderer, only the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.EquineRenderState;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.equine.AbstractHorse;

/** A zombie or skeleton horse, adult or foal, with its saddle drawn on a layer of its own. */
public class UndeadHorseRenderer extends MobRenderer<AbstractHorse, EquineRenderState, QuadrupedModel<EquineRenderState>> {
    /** Which undead horse, and its skin. */
    public enum Type {
        ZOMBIE("textures/entity/horse/horse_zombie.png"),
        ZOMBIE_BABY("textures/entity/horse/horse_zombie.png");

        final Identifier texture;

        Type(String texture) { this.texture = Identifier.withDefaultNamespace(texture); }
    }

    private final Type adult, baby;

    public UndeadHorseRenderer(EntityRendererProvider.Context context, EquipmentClientInfo.LayerType saddleLayer,
            ModelLayerLocation saddleModel, Type adult, Type baby) {
        // Every type, and foals too, use this zombie horse model; the game bakes one per type and
        // age.
        super(context, new QuadrupedModel<>(context.bakeLayer(ModelLayers.ZOMBIE_HORSE)), 0.75F);
        this.adult = adult;
        this.baby = baby;
        QuadrupedModel<EquineRenderState> saddle = new QuadrupedModel<>(context.bakeLayer(saddleModel));
        addLayer(new RenderLayer<>(this) {
            @Override
            public void submit(com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.SubmitNodeCollector collector,
                    int light, EquineRenderState state, float yRot, float xRot) {
                // Draws a fixed saddle texture whenever saddled, where the game uses the saddle
                // item's equipment asset.
                if (state.isSaddled) {
                    collector.submitModel(saddle, state, poseStack, net.minecraft.client.renderer.rendertype.RenderTypes.armorCutoutNoCull(
                            saddleLayer.texture()), light, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY, state.outlineColor);
                }
            }
        });
    }

    @Override
    public EquineRenderState createRenderState() { return new EquineRenderState(); }

    @Override
    public Identifier getTextureLocation(EquineRenderState state) { return (state.isBaby ? baby : adult).texture; }
}

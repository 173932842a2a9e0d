// Stand-in (stubs/): net.minecraft.client.renderer.entity.layers.RenderLayer, only the members the mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/** Something drawn over a renderer's model after it: glowing eyes, cracks, armour. */
public abstract class RenderLayer<S extends EntityRenderState, M extends EntityModel<? super S>> {
    private final RenderLayerParent<S, M> renderer;

    public RenderLayer(RenderLayerParent<S, M> renderer) { this.renderer = renderer; }

    public M getParentModel() { return renderer.getModel(); }

    public abstract void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, S state, float yRot, float xRot);

    /** The model again with another texture and a tint, at the given order. */
    protected static <S extends EntityRenderState> void renderColoredCutoutModel(EntityModel<? super S> model, Identifier texture,
            PoseStack poseStack, SubmitNodeCollector collector, int light, S state, int color, int order) {
        collector.order(order).submitModel(model, state, poseStack, RenderTypes.entityCutoutNoCull(texture), light,
                OverlayTexture.NO_OVERLAY, color, state.outlineColor);
    }
}

// Stand-in (stubs/): net.minecraft.client.renderer.entity.layers.EyesLayer, only the members the mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

/** The model again in a full-bright render type, so its eyes show in the dark. */
public abstract class EyesLayer<S extends EntityRenderState, M extends EntityModel<? super S>> extends RenderLayer<S, M> {
    public EyesLayer(RenderLayerParent<S, M> renderer) { super(renderer); }

    public abstract RenderType renderType();

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, S state, float yRot, float xRot) {
        collector.order(1).submitModel(getParentModel(), state, poseStack, renderType(), 0xF000F0, OverlayTexture.NO_OVERLAY, state.outlineColor);
    }
}

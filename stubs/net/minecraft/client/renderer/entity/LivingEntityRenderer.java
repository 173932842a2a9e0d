// Stand-in (stubs/): net.minecraft.client.renderer.entity.LivingEntityRenderer, only the members the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** Turns the body, flips it over in death, submits the model with its skin, then each layer. */
public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<S, M> layer) { return layers.add(layer); }

    @Override
    public M getModel() { return model; }

    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Body yaw is taken without interpolation, unlike the game, which lerps it between ticks
        // just as it does the head yaw.
        float body = entity.yBodyRot;
        float head = Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot);
        state.bodyRot = body;
        state.yRot = Mth.wrapDegrees(head - body);
        state.xRot = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        state.deathTime = entity.deathTime > 0 ? entity.deathTime + partialTick : 0;
        // Walk position and speed come from ClientLevel's per-entity table rather than from the
        // entity's own walk animation, which is where the game reads them.
        float[] walk = ClientLevel.walk(entity);
        state.walkAnimationPos = walk[0] - walk[1] * (1 - partialTick);
        state.walkAnimationSpeed = Math.min(1, Mth.lerp(partialTick, walk[2], walk[1]));
        state.isBaby = entity.isBaby();
        state.hasRedOverlay = entity.hurtTime > 0 || entity.deathTime > 0;
    }

    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector) {
        poseStack.pushPose();
        if (state.isBaby) {
            poseStack.scale(0.5F, 0.5F, 0.5F);
        }
        setupRotations(state, poseStack, state.bodyRot, state.scale);
        poseStack.scale(-1, -1, 1);
        scale(state, poseStack);
        poseStack.translate(0, -1.501F, 0);
        if (!state.isInvisible) {
            int overlay = state.hasRedOverlay ? OverlayTexture.pack(0, 3) : OverlayTexture.NO_OVERLAY;
            collector.submitModel(model, state, poseStack, RenderTypes.entityCutoutNoCull(getTextureLocation(state)),
                    state.lightCoords, overlay, getModelTint(state), state.outlineColor);
        }
        for (RenderLayer<S, M> layer : layers) {
            layer.submit(poseStack, collector, state.lightCoords, state, state.yRot, state.xRot);
        }
        poseStack.popPose();
    }

    /** Faces the body's yaw; in death tips over sideways by getFlipDegrees. */
    protected void setupRotations(S state, PoseStack poseStack, float bodyRot, float entityScale) {
        poseStack.rotateDegrees(Axis.YP, 180.0F - bodyRot);
        if (state.deathTime > 0) {
            float fall = Math.min(1, Mth.sqrt((state.deathTime - 1) / 20.0F * 1.6F));
            poseStack.rotateDegrees(Axis.ZP, fall * getFlipDegrees());
        }
    }

    protected float getFlipDegrees() { return 90.0F; }

    protected void scale(S state, PoseStack poseStack) {
    }

    /** ARGB multiplied into the skin; -1 leaves it as it is. */
    protected int getModelTint(S state) { return -1; }
}

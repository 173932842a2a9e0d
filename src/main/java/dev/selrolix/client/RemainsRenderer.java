package dev.selrolix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.selrolix.entity.Remains;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.skeleton.SkeletonModel;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.SkeletonRenderState;
import net.minecraft.resources.Identifier;

/**
 * Draws the Remains with the stock skeleton model and armour layer in one of two frozen
 * poses: kind 0 slumped in the riding pose, any other kind lying flat on its back.
 */
public class RemainsRenderer extends HumanoidMobRenderer<Remains, RemainsRenderer.State, SkeletonModel<RemainsRenderer.State>> {
    private static final Identifier BONES = Identifier.withDefaultNamespace("textures/entity/skeleton/skeleton.png");

    public static class State extends SkeletonRenderState {
        /**
         * Copied from the entity's kind: 0 sits, and any other value lies flat.
         */
        public byte lies;
    }

    public RemainsRenderer(EntityRendererProvider.Context context) {
        super(context, new SkeletonModel<>(context.bakeLayer(ModelLayers.SKELETON)), 0.3f);
        // The armour layer is baked from the skeleton armour layers so worn equipment fits the
        // skeleton model.
        this.addLayer((RenderLayer) new HumanoidArmorLayer<>(this,
                ArmorModelSet.bake(ModelLayers.SKELETON_ARMOR, context.getModelSet(), SkeletonModel::new),
                context.getEquipmentRenderer()));
    }

    @Override
    public Identifier getTextureLocation(State state) {
        return BONES;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(Remains entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.lies = entity.kind();
        // the passenger flag makes the stock model take its sitting pose
        state.isPassenger = state.lies == 0;
        // sitting remains hang their head; lying ones look straight ahead
        state.xRot = state.lies == 0 ? 50 : 0;
        // A yaw of 0 keeps the head facing along the body.
        state.yRot = 0;
        // no walking swing or idle motion: the remains stay frozen
        state.walkAnimationSpeed = 0.0f;
        state.walkAnimationPos = 0.0f;
        // A zero age also stops the model's idle arm sway.
        state.ageInTicks = 0.0f;
    }

    @Override
    protected void setupRotations(State state, PoseStack poseStack, float bodyRot, float entityScale) {
        // The stock body yaw and tilt are applied first, and the pose adjustments below stack on
        // top of them.
        super.setupRotations(state, poseStack, bodyRot, entityScale);
        if (state.lies == 0) {
            // sink the sitting pose down to the floor and lean it back a little
            poseStack.translate(0, -0.62f, 0);
            poseStack.rotateDegrees(Axis.XP, -12);
        } else {
            // tip the body over onto its back and lay it on the floor
            poseStack.translate(0, 0.32f, 0);
            // The first translate lifts the body before it tips. After the -90 degree turn, the
            // next translate moves along the rotated axis, so reordering these three calls moves
            // where the body lands.
            poseStack.rotateDegrees(Axis.XP, -90);
            poseStack.translate(0, -0.9f, 0);
        }
    }
}

/*
 * Draws the Sewer Bloom with BloomModel, baked from its layer, and a shadow of radius 1.4. Each
 * frame, extractRenderState copies the entity's interpolated openness, swing progress and throw
 * mode into a State, and BloomModel.setupAnim reads that State to pose the petals and vines. The
 * model is scaled up uniformly before drawing. A second pass draws the same model with a glow
 * texture until late in the death animation.
 */
package dev.selrolix.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.selrolix.SelroLix;
import dev.selrolix.entity.SewerBloom;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * Draws the Bloom.
 *
 * <p>An eyes layer adds a glow texture on top of the skin, so that it shows
 * in the dark.
 */
public class BloomRenderer extends MobRenderer<SewerBloom, BloomRenderer.State, BloomModel> {

    private static final Identifier SKIN =
            SelroLix.id("textures/entity/sewer_bloom.png");

    private static final RenderType GLOW = RenderTypes.eyes(
            SelroLix.id("textures/entity/sewer_bloom_glow.png")
    );

    /**
     * Applied to all three axes in scale(), so 2 doubles the model's width, height and depth
     * alike.
     */
    static final float SCALE = 2f;

    public BloomRenderer(EntityRendererProvider.Context context) {
        super(context, new BloomModel(context.bakeLayer(BloomModel.LAYER)), 1.4f);
        addLayer(new EyesLayer<State, BloomModel>(this) {
            @Override
            public void submit(PoseStack poseStack, SubmitNodeCollector collector,
                               int light, State state, float yRot, float xRot) {
                // The glow is dropped once the death animation is well underway
                if (state.deathTime < 8.0F){
                    // The glow pass draws the posed parent model again with the eyes render type
                    // and no hurt overlay. It stops once deathTime reaches 8, so it shows for
                    // death ticks 0 through 7.
                    collector.order(1).submitModel(getParentModel(), state, poseStack, GLOW,
                    light, OverlayTexture.NO_OVERLAY, state.outlineColor);
                }
            }

            public RenderType renderType() {
                return GLOW;
            }
        });
    }

    /** What the model needs from the entity to animate it. */
    public static class State extends LivingEntityRenderState {
        public float openness;
        public float swing;
        public boolean lash;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(SewerBloom bloom, State state, float partialTicks) {
        super.extractRenderState(bloom, state, partialTicks);
        // Interpolated between ticks.
        state.openness = Mth.lerp(partialTicks, bloom.opennessO, bloom.openness);
        // BloomModel turns this into a bite of sin(swing × π). At swing 0.5 the bite peaks at 1,
        // and at 0 or 1 it is 0.
        state.swing = bloom.getSwingAnimation(partialTicks);
        // A lash and a throw are the only two cases. In BloomModel, a lash makes the two front
        // vines strike, and a throw swings only the first vine.
        state.lash = !bloom.throwing();
        // The body follows the interpolated head yaw, and yRot is set to zero. Together these turn
        // the whole model as one piece.
        state.bodyRot = Mth.rotLerp(partialTicks, bloom.yHeadRotO, bloom.yHeadRot);
        state.yRot = 0f;
    }

    @Override
    protected void scale(State state, PoseStack poseStack) {
        poseStack.scale(SCALE, SCALE, SCALE);
    }

    @Override
    public Identifier getTextureLocation(State state) {
        return SKIN;
    }
}

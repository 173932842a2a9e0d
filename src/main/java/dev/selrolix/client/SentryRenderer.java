/*
 * Draws the sentry golem on the iron golem render state: a fixed skin scaled up 1.15 times, a
 * cutout crack overlay picked by damage level, and emissive light textures that blink off when the
 * golem is heavily cracked. extractRenderState copies attack timing, crackiness and aggression
 * from the entity into State once per frame. The two layers and the rotation and scale hooks then
 * read only that State. The constructor adds the crack layer before the lights layer.
 */
package dev.selrolix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.selrolix.SelroLix;
import dev.selrolix.entity.SentryGolem;

import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Crackiness;

public class SentryRenderer
		extends MobRenderer<SentryGolem, SentryRenderer.State, SentryModel> {
	private static final Identifier SKIN =
			SelroLix.id("textures/entity/sentry_golem.png");
	private static final RenderType LIGHTS = RenderTypes.eyes(
			SelroLix.id("textures/entity/sentry_golem_eyes.png"));
	private static final RenderType CRACK_GLOW = RenderTypes.eyes(
			SelroLix.id("textures/entity/sentry_golem_crack_glow.png"));
	private static final float SIZE = 1.15f;
	/**
	 * Only the three damaged levels are keyed; the crack layer skips NONE before it looks anything
	 * up here.
	 */
	private static final Map<Crackiness.Level, Identifier> CRACKS = Map.of(
			Crackiness.Level.LOW,
			SelroLix.id("textures/entity/sentry_golem_crack_low.png"),
			Crackiness.Level.MEDIUM,
			SelroLix.id("textures/entity/sentry_golem_crack_medium.png"),
			Crackiness.Level.HIGH,
			SelroLix.id("textures/entity/sentry_golem_crack_high.png"));

	public SentryRenderer(EntityRendererProvider.Context context) {
		// 1.035 is the shadow radius passed to MobRenderer.
		super(context, new SentryModel(context.bakeLayer(SentryModel.LAYER)),
				1.035f);
		addLayer(new RenderLayer<State, SentryModel>(this) {
			@Override
			public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light,
					State state, float yRot, float xRot) {
				// Invisible golems get no crack overlay. Color -1 sets every ARGB bit, so the
				// crack texture is drawn untinted at full opacity.
				if (!state.isInvisible
						&& state.crackiness != Crackiness.Level.NONE) {
					renderColoredCutoutModel(getParentModel(),
							CRACKS.get(state.crackiness), poseStack, collector,
							light, state, -1, 1);
				}
			}
		});
		addLayer(new EyesLayer<State, SentryModel>(this) {
			@Override
			public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light,
					State state, float yRot, float xRot) {
				// Heavily cracked golems briefly drop their lights every
				// 17 ticks.
				boolean blink = state.crackiness == Crackiness.Level.HIGH
						&& Math.floorMod((int) state.ageInTicks, 17) < 2;
				// floorMod keeps the phase in 0..16: ageInTicks 34 gives phase 0 and 35 gives
				// phase 1, so the lights are off, while 36 gives 2 and they return. Lights also
				// stop once deathTime reaches 8.
				if (state.deathTime < 8.0f && !blink) {
					collector.order(2).submitModel(getParentModel(), state,
							poseStack, LIGHTS, light, OverlayTexture.NO_OVERLAY,
							state.outlineColor);
					// The crack glow shows only at HIGH and only while the lights are on. It is
					// submitted at order 3, after the lights at order 2.
					if (state.crackiness == Crackiness.Level.HIGH) {
						collector.order(3).submitModel(getParentModel(), state,
								poseStack, CRACK_GLOW, light,
								OverlayTexture.NO_OVERLAY, state.outlineColor);
					}
				}
			}

			@Override
			public RenderType renderType() {
				return LIGHTS;
			}
		});
	}

	@Override
	public State createRenderState() {
		return new State();
	}

	@Override
	public void extractRenderState(SentryGolem golem, State state,
			float partialTicks) {
		super.extractRenderState(golem, state, partialTicks);
		// Interpolates the remaining attack ticks within the frame: a tick count of 5 at
		// partialTicks 0.25 gives 4.75, and a zero count stays 0.
		state.attackTicksRemaining = golem.getAttackAnimationTick() > 0.0f
				? golem.getAttackAnimationTick() - partialTicks : 0.0f;
		state.crackiness = golem.getCrackiness();
		state.aiming = golem.isAggressive();
	}

	@Override
	protected void setupRotations(State state, PoseStack poseStack,
			float bodyRot, float entityScale) {
		super.setupRotations(state, poseStack, bodyRot, entityScale);
		// Sway side to side while walking.
		if (state.walkAnimationSpeed >= 0.01f) {
			// Triangle wave of period 13 in walkAnimationPos, ranging over -1..1. Pos 0.5 gives -1
			// and a tilt of -3.5 degrees, pos 7 gives 1 and +3.5 degrees, and pos 0 gives about
			// -0.85, or about -3 degrees.
			float wave = (Math.abs(
					(state.walkAnimationPos + 6.0f) % 13.0f - 6.5f) - 3.25f)
					/ 3.25f;
			poseStack.rotateDegrees(Axis.ZP, 3.5f * wave);
		}
	}

	@Override
	protected void scale(State state, PoseStack poseStack) {
		// Uniform scale on the whole model; the shadow radius is set separately in the
		// constructor.
		poseStack.scale(SIZE, SIZE, SIZE);
	}

	@Override
	public Identifier getTextureLocation(State state) {
		return SKIN;
	}

	/**
	 * Iron golem state plus an aiming flag copied from the golem's isAggressive.
	 */
	public static class State extends IronGolemRenderState {
		public boolean aiming;
	}
}

/*
 * Renders the vandal with a fixed skin and an eye layer that switches to a rage texture, and turns
 * discrete entity signals into smooth animation weights. Each frame, extractRenderState reads the
 * pose code and health, then eases four per-entity weights toward 0 or 1 at fixed rates per real
 * second. It passes smoothstepped copies of them into State for the model and the eye layer. The
 * eased values live in a static weak map keyed by entity, so they carry over between frames
 * without being stored on the entity.
 */
package dev.selrolix.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.selrolix.SelroLix;
import dev.selrolix.entity.Vandal;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

public class VandalRenderer
		extends MobRenderer<Vandal, VandalRenderer.State, VandalModel> {
	private static final Identifier SKIN =
			SelroLix.id("textures/entity/vandal.png");
	private static final RenderType EYES = RenderTypes.eyes(
			SelroLix.id("textures/entity/vandal_eyes.png"));
	private static final RenderType RAGE_EYES = RenderTypes.eyes(
			SelroLix.id("textures/entity/vandal_eyes_rage.png"));

	public VandalRenderer(EntityRendererProvider.Context context) {
		super(context, new VandalModel(context.bakeLayer(VandalModel.LAYER)),
				1.1f);
		addLayer(new EyesLayer<State, VandalModel>(this) {
			@Override
			public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light,
					State state, float yRot, float xRot) {
				if (state.deathTime < 8.0f) {
					// smooth(0.5) is 0.5, so the rage eyes switch on once the eased rage passes
					// halfway, about a third of a second after raging starts at RAGE_RATE 1.5.
					collector.order(1).submitModel(getParentModel(), state,
							poseStack,
							state.rage > 0.5f ? RAGE_EYES : EYES,
							light, OverlayTexture.NO_OVERLAY,
							state.outlineColor);
				}
			}

			@Override
			public RenderType renderType() {
				return EYES;
			}
		});
	}

	/**
	 * Per-vandal animation weights in 0..1, eased toward their targets over
	 * real time.
	 */
	private static final class Eased {
		float roar;
		float crouch;
		float rush;
		float rage;
		long at = System.nanoTime();
	}

	/**
	 * Weak keys let an entry go once its vandal is no longer referenced elsewhere; here the map is
	 * used only during render-state extraction.
	 */
	private static final Map<Vandal, Eased> EASED =
		new WeakHashMap<>();
	private static final float ROAR_RATE = 4f;
	private static final float CROUCH_RATE = 6f;
	private static final float RAGE_RATE = 1.5f;

	/** Debug hook: lets name tags force poses when the property is set. */
	private static final boolean LOOKING =
			Boolean.getBoolean("nookworks.agentInput");

	public static class State extends ZombieRenderState {
		public float roar;
		public float crouch;
		public float rush;
		public float rage;
	}

	@Override
	public State createRenderState() {
		return new State();
	}

	@Override
	public void extractRenderState(Vandal vandal, State state,
			float partialTicks) {
		super.extractRenderState(vandal, state, partialTicks);
		state.isAggressive = vandal.isAggressive();
		byte pose = vandal.pose();
		// Rage sets in at half health or below.
		boolean raging = vandal.getHealth() <= vandal.getMaxHealth() / 2.0f;
		// These overrides change only the render state, not the entity. Among roar, crouch and
		// rush the first found in the name wins, and a name with none of them keeps the entity's
		// own pose.
		if (LOOKING && vandal.getCustomName() != null) {
			String name = vandal.getCustomName().getString();
			// Name tags force a pose: roar (1), crouch (2), rush (3), and
			// rage.
			pose = name.contains("roar") ? (byte) 1
					: name.contains("crouch") ? (byte) 2
					: name.contains("rush") ? (byte) 3 : pose;
			raging |= name.contains("rage");
			// "walk"/"rush" animate walking, "dead" shows the death pose,
			// "swipe" holds a mid swing.
			if (name.contains("walk") || name.contains("rush")) {
				state.walkAnimationSpeed = 1.0f;
				state.walkAnimationPos = state.ageInTicks * 0.7f;
			}
			if (name.contains("dead")) {
				state.deathTime = 20f;
			}
			if (name.contains("swipe")) {
				state.swingAnimation = 0.5f;
			}
		}
		Eased eased = EASED.computeIfAbsent(vandal, v -> new Eased());
		long now = System.nanoTime();
		// Real elapsed time, capped at 0.1 s so that a long gap moves roar by at most 0.4. At 60
		// fps a frame is about 0.017 s, so roar takes about 15 frames to go from 0 to 1.
		float seconds = Math.min(0.1f, (now - eased.at) / 1.0e9f);
		eased.at = now;
		eased.roar = toward(eased.roar,
				pose == 1 ? 1f : 0f, ROAR_RATE * seconds);
		eased.crouch = toward(eased.crouch,
				pose == 2 ? 1f : 0f, CROUCH_RATE * seconds);
		// Rush eases at CROUCH_RATE. Pose codes other than 1, 2 and 3 drive all three pose weights
		// back toward 0.
		eased.rush = toward(eased.rush,
				pose == 3 ? 1f : 0f, CROUCH_RATE * seconds);
		eased.rage = toward(eased.rage, raging ? 1f : 0f, RAGE_RATE * seconds);
		state.roar = smooth(eased.roar);
		state.crouch = smooth(eased.crouch);
		state.rush = smooth(eased.rush);
		state.rage = smooth(eased.rage);
	}

	/**
	 * Moves by at most step and clamps at the target, so it never overshoots: from 0.9 toward 1
	 * with a step of 0.2 gives 1.
	 */
	private static float toward(float from, float to, float step) {
		return from < to ? Math.min(to, from + step)
				: Math.max(to, from - step);
	}

	/**
	 * Smoothstep keeps 0 and 1 fixed and flattens both ends, so 0.25 becomes 0.15625 and 0.5 stays
	 * 0.5.
	 */
	private static float smooth(float t) {
		return t * t * (3.0f - 2.0f * t);
	}

	@Override
	protected float getFlipDegrees() {
		// No sideways flip on death.
		return 0.0f;
	}

	/** Offset of the model along z. */
	private static final float BACK = 0.375f;

	@Override
	protected void scale(State state, PoseStack poseStack) {
		// Only shifts the model by BACK along z in the pose stack; no size change is applied here.
		poseStack.translate(0.0f, 0.0f, BACK);
	}

	@Override
	public Identifier getTextureLocation(State state) {
		return SKIN;
	}
}

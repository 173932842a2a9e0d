/*
 * Renders a zombie entity with the flapped ThinAirModel, a fixed skin and an emissive eye layer.
 * The constructor bakes ThinAirModel.LAYER twice, so each of the two main model slots gets its own
 * parts. It also wraps the vanilla zombie armor layers in ThinAirModel, so armor goes through the
 * same class but skips the flap animation.
 */
package dev.selrolix.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.selrolix.SelroLix;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.AbstractZombieRenderer;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.zombie.Zombie;

/** Renders the Thin Air zombie with glowing eyes. */
public class ThinAirRenderer
		extends AbstractZombieRenderer<Zombie, ZombieRenderState, ThinAirModel> {
	private static final Identifier SKIN =
			SelroLix.id("textures/entity/thin_air_zombie.png");
	private static final RenderType EYES = RenderTypes.eyes(
			SelroLix.id("textures/entity/thin_air_zombie_eyes.png"));

	public ThinAirRenderer(EntityRendererProvider.Context context) {
		// The armor meshes come from ModelLayers.ZOMBIE_ARMOR, which has none of the flap
		// children. ThinAirModel therefore finds them null, and its setupAnim returns right after
		// the base pose.
		super(context, new ThinAirModel(context.bakeLayer(ThinAirModel.LAYER)),
				new ThinAirModel(context.bakeLayer(ThinAirModel.LAYER)),
				ArmorModelSet.bake(ModelLayers.ZOMBIE_ARMOR,
						context.getModelSet(), ThinAirModel::new),
				ArmorModelSet.bake(ModelLayers.ZOMBIE_ARMOR,
						context.getModelSet(), ThinAirModel::new));
		addLayer(new EyesLayer<ZombieRenderState, ThinAirModel>(this) {
			@Override
			public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light,
					ZombieRenderState state, float yRot,
					float xRot) {
				// Eyes stop drawing once deathTime reaches 8. While they show, they are submitted
				// at order 1 with no hurt overlay.
				if (state.deathTime < 8.0f) {
					collector.order(1).submitModel(getParentModel(), state,
							poseStack, EYES, light,
							OverlayTexture.NO_OVERLAY, state.outlineColor);
				}
			}

			@Override
			public RenderType renderType() {
				return EYES;
			}
		});
	}

	@Override
	public ZombieRenderState createRenderState() {
		// A plain ZombieRenderState is enough, since ThinAirModel reads only fields it already
		// has, such as ageInTicks and the leg rotations.
		return new ZombieRenderState();
	}

	@Override
	public Identifier getTextureLocation(ZombieRenderState state) {
		return SKIN;
	}
}

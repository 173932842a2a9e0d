/*
 * Builds and animates a zombie-shaped model with a coat, collar, lapels, respirator, hair strands,
 * tail flaps and arm rags. createBodyLayer defines the mesh on a 128 by 128 texture. It uses the
 * standard humanoid part names the zombie base class looks up and adds extra children under the
 * head, body and arms. On construction the ten animated flaps are picked up by name, and each is
 * left null when the baked root lacks it. setupAnim then lays a head tilt, a leg-driven tail swing
 * and a two-sine wind sway over the base zombie pose.
 */
package dev.selrolix.client;

import dev.selrolix.SelroLix;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.model.monster.zombie.ZombieModel;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.util.Mth;

public class ThinAirModel extends ZombieModel<ZombieRenderState> {
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(
			SelroLix.id("thin_air_zombie"), "main");
	/**
	 * Field initializers run after super(root) has assigned body, head and the arms, so these
	 * lookups see the baked parts; each field is null when that child is missing.
	 */
	private final ModelPart tailFrontRight =
			optional(body, "tail_fr");
	private final ModelPart tailFrontLeft =
			optional(body, "tail_fl");
	private final ModelPart tailBack =
			optional(body, "tail_b");
	private final ModelPart tailSideRight =
			optional(body, "tail_sr");
	private final ModelPart tailSideLeft =
			optional(body, "tail_sl");
	private final ModelPart hairRight =
			optional(head, "hair_r");
	private final ModelPart hairLeft =
			optional(head, "hair_l");
	private final ModelPart hairBack =
			optional(head, "hair_b");
	private final ModelPart ragsRight =
			optional(rightArm, "rags_r");
	private final ModelPart ragsLeft =
			optional(leftArm, "rags_l");

	public ThinAirModel(ModelPart root) {
		super(root);
	}

	/**
	 * Returns null instead of failing when the child is absent, which lets this class wrap meshes
	 * without the flaps, such as the zombie armor layers.
	 */
	private static ModelPart optional(ModelPart parent, String name) {
		return parent.hasChild(name) ? parent.getChild(name) : null;
	}

	/** Zombie proportions plus coat, hair, tail and rag flaps. */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		// The part names head, hat, body, right_arm, left_arm, right_leg and left_leg must stay as
		// they are, because the humanoid base model fetches them by those names.
		PartDefinition p_head = root.addOrReplaceChild("head",
				CubeListBuilder.create().texOffs(0, 0)
								.addBox(-4.0f, -8.0f, -4.0f, 8.0f, 8.0f,
										8.0f),
						PartPose.offset(0.0f, 0.0f, 0.0f));
		p_head.addOrReplaceChild("hat",
				CubeListBuilder.create().texOffs(32, 0)
								.addBox(-4.0f, -8.0f, -4.0f, 8.0f, 8.0f, 8.0f,
										new CubeDeformation(0.5f)),
						PartPose.offset(0.0f, 0.0f, 0.0f));
		// Hair, tail, lapel and rag boxes each have one zero dimension, so each is a flat plane
		// that swings at its pivot. The hair pivots sit 4.6 out from the head center, just past
		// its 4-unit half width.
		p_head.addOrReplaceChild("hair_r",
				CubeListBuilder.create().texOffs(48, 16)
								.addBox(0.0f, 0.0f, -3.0f, 0.0f, 10.0f, 6.0f),
						PartPose.offset(-4.6f, -8.0f, 0.0f));
		p_head.addOrReplaceChild("hair_l",
				CubeListBuilder.create().texOffs(60, 16)
								.addBox(0.0f, 0.0f, -3.0f, 0.0f, 10.0f, 6.0f),
						PartPose.offset(4.6f, -8.0f, 0.0f));
		p_head.addOrReplaceChild("hair_b",
				CubeListBuilder.create().texOffs(34, 32)
								.addBox(-4.0f, 0.0f, 0.0f, 8.0f, 11.0f, 0.0f),
						PartPose.offset(0.0f, -8.0f, 4.6f));
		PartDefinition p_body = root.addOrReplaceChild("body",
				CubeListBuilder.create().texOffs(64, 0)
								.addBox(-4.0f, 0.0f, -2.0f, 8.0f, 12.0f, 4.0f),
						PartPose.offset(0.0f, 0.0f, 0.0f));
		// CubeDeformation grows a box outward by the given amount on each side. The coat at 0.4
		// wraps the 8x12x4 body, and the sleeves at 0.35 wrap the arms while staying two units
		// shorter.
		p_body.addOrReplaceChild("coat",
				CubeListBuilder.create().texOffs(88, 0)
								.addBox(-4.0f, 0.0f, -2.0f, 8.0f, 12.0f, 4.0f,
										new CubeDeformation(0.4f)),
						PartPose.offset(0.0f, 0.0f, 0.0f));
		p_body.addOrReplaceChild("collar",
				CubeListBuilder.create().texOffs(66, 32)
								.addBox(-4.5f, -1.5f, -2.6f, 9.0f, 2.0f, 5.0f,
										new CubeDeformation(0.15f)),
						PartPose.offset(0.0f, 0.0f, 0.0f));
		p_body.addOrReplaceChild("lapel_r",
				CubeListBuilder.create().texOffs(94, 32)
								.addBox(0.0f, 0.0f, 0.0f, 3.0f, 7.0f, 0.0f),
						PartPose.offset(-4.3f, 0.0f, -2.5f));
		p_body.addOrReplaceChild("lapel_l",
				CubeListBuilder.create().texOffs(100, 32)
								.addBox(-3.0f, 0.0f, 0.0f, 3.0f, 7.0f, 0.0f),
						PartPose.offset(4.3f, 0.0f, -2.5f));
		// The respirator is two boxes in one part, each with its own texture offset, hung on the
		// front of the body.
		p_body.addOrReplaceChild("respirator",
				CubeListBuilder.create().texOffs(106, 32)
								.addBox(-1.5f, 0.0f, -1.2f, 3.0f, 3.0f, 1.0f)
								.texOffs(114, 32).addBox(-0.5f, 2.5f, -1.6f,
										2.0f, 2.0f, 2.0f),
						PartPose.offset(2.2f, 0.5f, -2.6f));
		// Tail flaps pivot at y 12, the bottom of the body box, so they hang below the waist and
		// rotate from there.
		p_body.addOrReplaceChild("tail_fr",
				CubeListBuilder.create().texOffs(50, 32)
								.addBox(0.0f, 0.0f, 0.0f, 4.0f, 11.0f, 0.0f),
						PartPose.offset(-4.4f, 12.0f, -2.5f));
		p_body.addOrReplaceChild("tail_fl",
				CubeListBuilder.create().texOffs(58, 32)
								.addBox(0.0f, 0.0f, 0.0f, 4.0f, 11.0f, 0.0f),
						PartPose.offset(0.4f, 12.0f, -2.5f));
		p_body.addOrReplaceChild("tail_b",
				CubeListBuilder.create().texOffs(0, 32)
								.addBox(0.0f, 0.0f, 0.0f, 9.0f, 12.0f, 0.0f),
						PartPose.offset(-4.5f, 12.0f, 2.5f));
		p_body.addOrReplaceChild("tail_sr",
				CubeListBuilder.create().texOffs(72, 16)
								.addBox(0.0f, 0.0f, 0.0f, 0.0f, 10.0f, 5.0f),
						PartPose.offset(-4.5f, 12.0f, -2.5f));
		p_body.addOrReplaceChild("tail_sl",
				CubeListBuilder.create().texOffs(82, 16)
								.addBox(0.0f, 0.0f, 0.0f, 0.0f, 10.0f, 5.0f),
						PartPose.offset(4.5f, 12.0f, -2.5f));
		PartDefinition p_right_arm = root.addOrReplaceChild("right_arm",
				CubeListBuilder.create().texOffs(112, 0)
								.addBox(-3.0f, -2.0f, -2.0f, 4.0f, 12.0f, 4.0f),
						PartPose.offset(-5.0f, 2.0f, 0.0f));
		p_right_arm.addOrReplaceChild("sleeve_r",
				CubeListBuilder.create().texOffs(92, 16)
								.addBox(-3.0f, -2.0f, -2.0f, 4.0f, 10.0f, 4.0f,
										new CubeDeformation(0.35f)),
						PartPose.offset(0.0f, 0.0f, 0.0f));
		p_right_arm.addOrReplaceChild("rags_r",
				CubeListBuilder.create().texOffs(18, 32)
								.addBox(0.0f, 0.0f, 0.0f, 0.0f, 8.0f, 4.0f),
						PartPose.offset(-1.0f, 2.0f, 2.4f));
		PartDefinition p_left_arm = root.addOrReplaceChild("left_arm",
				CubeListBuilder.create().texOffs(0, 16)
								.addBox(-1.0f, -2.0f, -2.0f, 4.0f, 12.0f, 4.0f),
						PartPose.offset(5.0f, 2.0f, 0.0f));
		p_left_arm.addOrReplaceChild("sleeve_l",
				CubeListBuilder.create().texOffs(108, 16)
								.addBox(-1.0f, -2.0f, -2.0f, 4.0f, 10.0f, 4.0f,
										new CubeDeformation(0.35f)),
						PartPose.offset(0.0f, 0.0f, 0.0f));
		p_left_arm.addOrReplaceChild("rags_l",
				CubeListBuilder.create().texOffs(26, 32)
								.addBox(0.0f, 0.0f, 0.0f, 0.0f, 8.0f, 4.0f),
						PartPose.offset(1.0f, 2.0f, 2.4f));
		root.addOrReplaceChild("right_leg",
				CubeListBuilder.create().texOffs(16, 16)
								.addBox(-2.0f, 0.0f, -2.0f, 4.0f, 12.0f, 4.0f),
						PartPose.offset(-1.9f, 12.0f, 0.0f));
		root.addOrReplaceChild("left_leg",
				CubeListBuilder.create().texOffs(32, 16)
								.addBox(-2.0f, 0.0f, -2.0f, 4.0f, 12.0f, 4.0f),
						PartPose.offset(1.9f, 12.0f, 0.0f));
		// Every texOffs above assumes this 128 by 128 sheet; changing the size would misplace
		// their UVs.
		return LayerDefinition.create(mesh, 128, 128);
	}

	@Override
	public void setupAnim(ZombieRenderState state) {
		super.setupAnim(state);
		// Models baked without the extra flaps (such as armor) skip the sway.
		if (tailBack == null) {
			return;
		}
		float age = state.ageInTicks;
		// Fixed lean in radians, added after the base pose is set: 0.3 about z and 0.12 about x.
		head.zRot += 0.3f;
		head.xRot += 0.12f;
		// Two sines of different speed and phase give an irregular gust whose size never exceeds
		// 0.09. At age 0 the first term is 0 and the second is about 0.029.
		float wind = Mth.sin(age * 0.13f) * 0.06f
				+ Mth.sin(age * 0.31f + 1.3f) * 0.03f;
		// Only negative leg pitch carries over, scaled by 0.9. A positive leg rotation is clamped
		// to 0, so the flap follows its leg in one direction only.
		tailFrontRight.xRot =
				Math.min(0.0f, rightLeg.xRot) * 0.9f + wind;
		tailFrontLeft.xRot =
				Math.min(0.0f, leftLeg.xRot) * 0.9f + wind * 0.8f;
		// The back flap follows whichever leg has the larger positive pitch. Legs at 0.4 and -0.4
		// give 0.28 plus the 0.08 rest angle, or 0.36 before wind, and the wind is multiplied by
		// 1.5.
		tailBack.xRot = Math.max(0.0f, Math.max(rightLeg.xRot, leftLeg.xRot))
				* 0.7f + 0.08f + wind * 1.5f;
		// With abs(wind) and opposite signs, the right flap stays at or above 0.06 and the left at
		// or below -0.06, so both flare outward.
		tailSideRight.zRot = 0.06f + Math.abs(wind);
		tailSideLeft.zRot = -0.06f - Math.abs(wind);
		// Both side strands get the same signed wind term and sway together, while the rags below
		// take opposite signs and mirror each other.
		hairRight.zRot = 0.05f + wind * 0.5f;
		hairLeft.zRot = -0.05f + wind * 0.5f;
		hairBack.xRot = 0.08f + wind;
		ragsRight.zRot = wind;
		ragsLeft.zRot = -wind;
	}
}

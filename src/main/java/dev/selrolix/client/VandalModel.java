/*
 * Builds and animates a hunched creature model for the client renderer. createBodyLayer builds the
 * part tree on a 256 by 128 texture: hips, abdomen, arms and legs sit on the root, and chest,
 * neck, head and jaw chain under the abdomen. The constructor then looks up those same parts by
 * name, so every name used in both places must match. Hanging cloth, hair and crest pieces sit on
 * empty pivot parts, and setupAnim rewrites their rotation every frame so it cancels the summed
 * tilt of the parts above. setupAnim reads the render state (walk, roar, crouch, rush, rage, death
 * time, look angles, swing) and works down the body, reusing earlier results such as the trunk
 * angle and the carried shoulder point.
 */
package dev.selrolix.client;

import dev.selrolix.SelroLix;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * The Vandal model: a hunched body with hanging cloth planes, crest tufts and clawed hands,
 * posed procedurally in {@link #setupAnim}.
 */
public class VandalModel extends EntityModel<VandalRenderer.State> {

	/**
	 * Layer key for this model's layer definition; its id comes from SelroLix.id with the path
	 * vandal and the layer name main.
	 */
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(SelroLix.id("vandal"), "main");

	/** A hanging plane: pivot position, plane kind and mirroring. */
	private record Hung(String name, float x, float y, float z, int plane, boolean mirror) {}

	/**
	 * The under planes share z -5.7, just ahead of the chest box's front face at -5.5. The two
	 * flank planes sit at x ±8.2, outside the box's ±8 sides, and use the sideways kind 3. Array
	 * order also sets each plane's sway phase index in setupAnim.
	 */
	private static final Hung[] FROM_CHEST = {
		new Hung("under_0", -4.5F, -9, -5.7F, 0, false),
		new Hung("under_1", 0.5F, -10, -5.7F, 2, false),
		new Hung("under_2", 4.5F, -8, -5.7F, 0, true),
		new Hung("under_3", -2.5F, -4.5F, -5.7F, 1, false),
		new Hung("under_4", 3.0F, -3.5F, -5.7F, 1, true),
		new Hung("under_5", -0.5F, -1, -5.7F, 2, true),
		new Hung("flank_0", -8.2F, -3, 3, 3, false),
		new Hung("flank_1", 8.2F, -3, 3, 3, true),
	};
	/** Hanging planes on the abdomen. */
	private static final Hung[] FROM_BELLY = {
		new Hung("under_0", -2.5F, -5.5F, -3.7F, 1, false),
		new Hung("under_1", 2.5F, -3, -3.7F, 0, true),
		new Hung("flank_0", -5.2F, -5, 1.5F, 3, false),
		new Hung("flank_1", 5.2F, -5, 1.5F, 3, true),
	};
	/**
	 * Kind 5 has no named case in plane, so the rump takes the default 14 by 16 sheet.
	 */
	private static final Hung[] FROM_HIPS = {
		new Hung("rump", 0, -3, 3.3F, 5, false),
	};

	/** A crest tuft: pivot position, plane kind, and the lean and twist of its two planes. */
	private record Tuft(String name, float x, float y, float z, int kind, float lean, float twist) {}

	/**
	 * Four tufts run down the chest's back at rising y. The first two use the larger kind 0 sheet
	 * and the last two kind 1, with lean growing from 0.8 to 1.1.
	 */
	private static final Tuft[] CREST_CHEST = {
		new Tuft("crest_0", 0, -13, 4.2F, 0, 0.8F, 0.1F),
		new Tuft("crest_1", 0, -9.5F, 5.6F, 0, 0.9F, -0.12F),
		new Tuft("crest_2", 0, -5.5F, 5.6F, 1, 1.0F, 0.08F),
		new Tuft("crest_3", 0, -1.5F, 5.6F, 1, 1.1F, -0.06F),
	};
	/**
	 * The belly and head tufts share the child name crest; they can, because they attach to
	 * different parents.
	 */
	private static final Tuft CREST_BELLY = new Tuft("crest", 0, -6, 3.6F, 1, 1.15F, 0.1F);
	private static final Tuft CREST_HEAD = new Tuft("crest", 0, -7.6F, 0.5F, 1, 1.3F, 0.05F);

	/** Rest rotations of the main parts. */
	private static final float ABDOMEN = 0.6F;
	/**
	 * Rest pitches are in radians. setupAnim adds its offsets to these same constants, so changing
	 * one moves both the built pose and the animated pose.
	 */
	private static final float CHEST = 0.45F;
	private static final float NECK = 0.3F;
	/**
	 * The negative head pitch tips the head back against the forward lean above it: 0.6 + 0.45 +
	 * 0.3 - 1.2 leaves a net 0.15, the value the head tuft cancels.
	 */
	private static final float HEAD = -1.2F;
	/**
	 * The chin is built with -JAW, so it starts upright under the opened jaw.
	 */
	private static final float JAW = 0.3F;
	// shrunk cubes for the thin teeth
	private static final CubeDeformation NEEDLE = new CubeDeformation(-0.28F);
	/**
	 * Thigh back, shin forward and foot back again give a bent stance; the walk cycle adds its
	 * offsets to these.
	 */
	private static final float THIGH = -0.4F;
	private static final float SHIN = 0.75F;
	private static final float FOOT = -0.35F;
	/**
	 * In the layer, UPPER_OUT is applied with sign -x; in setupAnim it is applied with sign right.
	 * Both give +0.15 for the right arm and -0.15 for the left, so the two rest rolls mirror each
	 * other.
	 */
	private static final float UPPER = 0.25F;
	private static final float UPPER_OUT = 0.15F;
	private static final float FORE = -0.8F;
	private static final float FORE_IN = 0.1F;
	private static final float HAND = 0.35F;
	/**
	 * The knuckle starts straight while the middle and claw segments bend 1.1 and 0.95 rad. The
	 * thumb instead uses the literals 0.5 and 0.9, repeated in both the layer and setupAnim.
	 */
	private static final float KNUCKLE = 0.0F;
	private static final float FINGER = 1.1F;
	private static final float CLAW = 0.95F;
	// shoulder pivot in chest space; carried through the chest and abdomen rotations to place the arms
	private static final float SHOULDER_X = 8.5F;
	/**
	 * This point is fixed in chest space. Carried through the rest pitches, it lands on the arm
	 * offset y -2.5, z -6 that createBodyLayer uses; the worked numbers are in setupAnim.
	 */
	private static final float SHOULDER_Y = -7.082F;
	private static final float SHOULDER_Z = -0.246F;

	/**
	 * Part references are resolved once in the constructor and rewritten by setupAnim every frame.
	 */
	private final ModelPart hips;
	private final ModelPart abdomen;
	private final ModelPart chest;
	private final ModelPart neck;
	private final ModelPart head;
	private final ModelPart jaw;
	private final ModelPart chin;
	/**
	 * setupAnim picks each lock's rest angle, and the fringe's reversed sway, by index, so
	 * reordering this array changes the animation.
	 */
	private final ModelPart[] hair; // back, lock R, lock L, side R, side L, fringe
	/**
	 * Each array is sized from its table, so every Hung or Tuft entry owns the slot at the same
	 * index.
	 */
	private final ModelPart[] chestHung = new ModelPart[FROM_CHEST.length];
	private final ModelPart[] bellyHung = new ModelPart[FROM_BELLY.length];
	private final ModelPart[] hipsHung = new ModelPart[FROM_HIPS.length];
	private final ModelPart[] chestCrest = new ModelPart[CREST_CHEST.length];
	private final ModelPart bellyCrest;
	private final ModelPart headCrest;
	private final ModelPart[] waistRags = new ModelPart[2]; // front, back
	private final ModelPart[] upper = new ModelPart[2];
	private final ModelPart[] fore = new ModelPart[2];
	private final ModelPart[] hand = new ModelPart[2];
	private final ModelPart[][][] fingers = new ModelPart[2][4][3]; // [side][finger][proximal, middle, claw]
	private final ModelPart[][] thumbs = new ModelPart[2][2];        // [side][proximal, claw]
	/**
	 * The rows are ragged: the right side holds two forearm hangers and the left three, including
	 * the chain. Loops over a row therefore use that row's own length.
	 */
	private final ModelPart[][] armHung = new ModelPart[2][];
	private final ModelPart[] shoulderHair = new ModelPart[2];
	private final ModelPart[] thigh = new ModelPart[2];
	private final ModelPart[] shin = new ModelPart[2];
	private final ModelPart[] foot = new ModelPart[2];

	/**
	 * Reads every animated part by the names createBodyLayer gives them; renaming a part means
	 * renaming it in both places.
	 */
	public VandalModel(ModelPart root) {
		super(root);
		hips = root.getChild("hips");
		waistRags[0] = hips.getChild("rag_front");
		waistRags[1] = hips.getChild("rag_back");

		abdomen = root.getChild("abdomen");
		chest = abdomen.getChild("chest");
		neck = chest.getChild("neck");
		head = neck.getChild("head");
		jaw = head.getChild("jaw");
		chin = jaw.getChild("chin");
		hair = new ModelPart[] {
			head.getChild("hair_back"), head.getChild("lock_right"), head.getChild("lock_left"),
			head.getChild("hair_right"), head.getChild("hair_left"), head.getChild("fringe"),
		};

		// Child names come from the same tables used to build the layer, which keeps lookup and
		// build in step.
		for (int i = 0; i < FROM_CHEST.length; i++) chestHung[i] = chest.getChild(FROM_CHEST[i].name());
		for (int i = 0; i < FROM_BELLY.length; i++) bellyHung[i] = abdomen.getChild(FROM_BELLY[i].name());
		for (int i = 0; i < FROM_HIPS.length; i++) hipsHung[i] = hips.getChild(FROM_HIPS[i].name());
		for (int i = 0; i < CREST_CHEST.length; i++) chestCrest[i] = chest.getChild(CREST_CHEST[i].name());
		bellyCrest = abdomen.getChild(CREST_BELLY.name());
		headCrest = head.getChild(CREST_HEAD.name());

		// Index 0 is right and 1 is left throughout, matching x = -1 and mirror off for index 0 in
		// createBodyLayer.
		String[] sides = {"right", "left"};
		for (int s = 0; s < 2; s++) {
			upper[s] = root.getChild(sides[s] + "_arm");
			shoulderHair[s] = upper[s].getChild("hair");
			fore[s] = upper[s].getChild("forearm");
			hand[s] = fore[s].getChild("hand");
			// Each finger is a chain: the middle segment hangs off the proximal one, and the claw
			// off the middle.
			for (int k = 0; k < 4; k++) {
				fingers[s][k][0] = hand[s].getChild("finger_" + k);
				fingers[s][k][1] = fingers[s][k][0].getChild("middle");
				fingers[s][k][2] = fingers[s][k][1].getChild("claw");
			}
			thumbs[s][0] = hand[s].getChild("thumb");
			thumbs[s][1] = thumbs[s][0].getChild("claw");
			// only the left forearm carries the chain
			armHung[s] = s == 0
				? new ModelPart[] {fore[s].getChild("hang_0"), fore[s].getChild("hang_1")}
				: new ModelPart[] {fore[s].getChild("hang_0"), fore[s].getChild("hang_1"), fore[s].getChild("chain")};
			thigh[s] = root.getChild(sides[s] + "_leg");
			shin[s] = thigh[s].getChild("shin");
			foot[s] = shin[s].getChild("foot");
		}
	}

	/** A flat hanging plane of the given kind; kinds 3 and 4 face sideways. */
	private static CubeListBuilder plane(int kind, boolean mirror) {
		// mirror is set before the box so that it applies to that box. Kinds 0, 1, 2 and 5 are
		// zero-depth sheets in the x-y plane and kinds 3 and 4 lie in the y-z plane; all of them
		// hang downward from y 0 at the pivot.
		CubeListBuilder b = CubeListBuilder.create().mirror(mirror);
		return switch (kind) {
			case 0 -> b.texOffs(0, 64).addBox(-4, 0, 0, 8, 20, 0);
			case 1 -> b.texOffs(16, 64).addBox(-3, 0, 0, 6, 16, 0);
			case 2 -> b.texOffs(28, 64).addBox(-5, 0, 0, 10, 18, 0);
			case 3 -> b.texOffs(48, 64).addBox(0, 0, -4, 0, 20, 8);
			case 4 -> b.texOffs(64, 64).addBox(0, 0, -3, 0, 16, 6);
			// Any kind outside 0 to 4, including the rump's 5, lands here.
			default -> b.texOffs(100, 64).addBox(-7, 0, 0, 14, 16, 0);
		};
	}

	/** Mount hanging pivots on a part, each carrying its plane; the pivot cancels the part's tilt. */
	private static void hang(PartDefinition parent, Hung[] hung, float tilt) {
		// Each entry gets an empty pivot pitched -tilt, with a child named plane at the zero pose.
		// setupAnim overwrites the pivot's rotation every frame, so tilt only sets the built rest
		// pose.
		for (Hung h : hung) {
			parent.addOrReplaceChild(h.name(), CubeListBuilder.create(),
					PartPose.offsetAndRotation(h.x(), h.y(), h.z(), -tilt, 0, 0))
				.addOrReplaceChild("plane", plane(h.plane(), h.mirror()), PartPose.ZERO);
		}
	}

	/**
	 * A crest tuft: a pivot that cancels the part's tilt, carrying two crossed planes that lean back
	 * and twist in opposite directions.
	 */
	private static void tuft(PartDefinition parent, Tuft t, float tilt) {
		// The pivot cancels the parent's tilt, so the tuft's lean is measured from upright.
		PartDefinition root = parent.addOrReplaceChild(t.name(), CubeListBuilder.create(),
				PartPose.offsetAndRotation(t.x(), t.y(), t.z(), -tilt, 0, 0));
		for (int k = 0; k < 2; k++) {
			CubeListBuilder b = CubeListBuilder.create().mirror(k == 1);
			b = t.kind() == 0
				? b.texOffs(64, 40).addBox(-6, -8, 0, 12, 8, 0)
				: b.texOffs(88, 40).addBox(-5, -6, 0, 10, 6, 0);
			// Worked for crest_0 (lean 0.8, twist 0.1): plane a gets pitch -0.8, yaw 0.55 and roll
			// 0.1. Plane b, mirrored, gets pitch -0.65, yaw -0.55 and roll -0.15, so the two
			// sheets cross.
			root.addOrReplaceChild(k == 0 ? "a" : "b", b,
					PartPose.offsetAndRotation(0, 0, 0, -t.lean() + (k == 0 ? 0.0F : 0.15F),
						(k == 0 ? 0.45F : -0.65F) + t.twist(), t.twist() * (k == 0 ? 1.0F : -1.5F)));
		}
	}

	/**
	 * Names given here are the keys the constructor reads.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		// Hips and abdomen both hang off the root, not off each other, which is why setupAnim
		// shifts both by the same drop.
		PartDefinition hips = root.addOrReplaceChild("hips", CubeListBuilder.create()
				.texOffs(0, 0).addBox(-5, -3, -3, 10, 6, 6),
			PartPose.offset(0, 9, 5));
		// waist rags, front and back
		hips.addOrReplaceChild("rag_front", CubeListBuilder.create().texOffs(108, 40).addBox(-6, 0, 0, 12, 8, 0),
			PartPose.offsetAndRotation(0, 2, -3.2F, -0.15F, 0, 0));
		hips.addOrReplaceChild("rag_back", CubeListBuilder.create().texOffs(108, 40).mirror().addBox(-6, 0, 0, 12, 8, 0),
			PartPose.offsetAndRotation(0, 2, 3.2F, 0.2F, 0, 0));
		// The tilt is 0 because the hips carry no rest rotation.
		hang(hips, FROM_HIPS, 0);

		// The abdomen's offset (0, 7, 4.5) and its pitch are the pivot values setupAnim rotates
		// the shoulder point through.
		PartDefinition abdomen = root.addOrReplaceChild("abdomen", CubeListBuilder.create()
				.texOffs(32, 0).addBox(-5, -8, -3.5F, 10, 8, 7)
				// stud on the back
				.texOffs(240, 0).addBox(-1, -5, 3.2F, 2, 2, 2),
			PartPose.offsetAndRotation(0, 7, 4.5F, ABDOMEN, 0, 0));
		abdomen.addOrReplaceChild("back_hair", CubeListBuilder.create().texOffs(178, 40)
				.addBox(-5, 0, 0, 10, 14, 0),
			PartPose.offsetAndRotation(0, -8.2F, 3.65F, 0.08F, 0, 0));
		// The belly planes and tuft only need to cancel the abdomen's own pitch, since the abdomen
		// hangs straight off the root.
		hang(abdomen, FROM_BELLY, ABDOMEN);
		tuft(abdomen, CREST_BELLY, ABDOMEN);

		// The chest pivot sits 7.5 above the abdomen pivot and adds CHEST on top of ABDOMEN; the
		// shoulder carry in setupAnim relies on this y of -7.5.
		PartDefinition chest = abdomen.addOrReplaceChild("chest", CubeListBuilder.create()
				.texOffs(0, 16).addBox(-8, -11, -5.5F, 16, 11, 11)
				// hump over the shoulders
				.texOffs(66, 0).addBox(-6.5F, -13.5F, -1, 13, 3, 6)
				// studs down the spine
				.texOffs(240, 0).addBox(-1, -4, 5.2F, 2, 2, 2)
				.texOffs(240, 0).addBox(-1, -8, 5.2F, 2, 2, 2),
			PartPose.offsetAndRotation(0, -7.5F, 0, CHEST, 0, 0));
		chest.addOrReplaceChild("back_hair", CubeListBuilder.create().texOffs(150, 40)
				.addBox(-7, 0, 0, 14, 16, 0),
			PartPose.offsetAndRotation(0, -13.2F, 5.65F, 0.06F, 0, 0));
		// the chest sits under both the abdomen and chest tilts
		hang(chest, FROM_CHEST, 1.05F);
		// 1.05 is ABDOMEN + CHEST, the chest's total pitch at rest.
		for (Tuft t : CREST_CHEST) tuft(chest, t, 1.05F);

		PartDefinition neck = chest.addOrReplaceChild("neck", CubeListBuilder.create()
				.texOffs(104, 0).addBox(-2.5F, -5, -2.5F, 5, 5, 5),
			PartPose.offsetAndRotation(0, -11, -1.5F, NECK, 0, 0));

		// NEEDLE shrinks each 1-wide tooth box by 0.28 on every side, leaving it 1 - 2 × 0.28 =
		// 0.44 wide.
		PartDefinition head = neck.addOrReplaceChild("head", CubeListBuilder.create()
				.texOffs(124, 0).addBox(-3.5F, -7.5F, -4.5F, 7, 7, 7) // cranium
				.texOffs(152, 0).addBox(-4, -6.6F, -5.3F, 8, 2, 2)    // brow
				.texOffs(180, 0).addBox(-2.5F, -1.5F, -5, 5, 2, 3)    // upper snout
				.texOffs(218, 0).addBox(-2.5F, -0.6F, -4.2F, 5, 2, 4) // lower snout
				// upper teeth
				.texOffs(180, 8).addBox(-2.4F, 0.1F, -5.1F, 1, 3, 1, NEEDLE)
				.texOffs(186, 8).addBox(-1.3F, 0.2F, -5.1F, 1, 2, 1, NEEDLE)
				.texOffs(180, 8).addBox(-0.3F, 0.3F, -5.1F, 1, 3, 1, NEEDLE)
				.texOffs(186, 8).addBox(0.6F, 0.1F, -5.1F, 1, 2, 1, NEEDLE)
				.texOffs(180, 8)
				.addBox(1.5F, 0, -5.1F, 1, 3, 1, NEEDLE),
			PartPose.offsetAndRotation(0, -4.5F, 0, HEAD, 0, 0));

		PartDefinition jaw = head.addOrReplaceChild("jaw", CubeListBuilder.create()
				.texOffs(196, 0).addBox(-3, 0, -5.5F, 6, 2, 5)
				// lower teeth
				.texOffs(186, 8).addBox(-2.3F, -1.7F, -5.3F, 1, 2, 1, NEEDLE)
				.texOffs(180, 8).addBox(-0.8F, -2.6F, -5.3F, 1, 3, 1, NEEDLE)
				.texOffs(186, 8)
				.addBox(1.2F, -1.8F, -5.3F, 1, 2, 1, NEEDLE),
			PartPose.offsetAndRotation(0, -0.5F, 0.5F, JAW, 0, 0));
		// Pitch -JAW cancels the jaw's rest opening, so the chin hangs straight down.
		jaw.addOrReplaceChild("chin", CubeListBuilder.create().texOffs(46, 40)
				.addBox(-2.5F, 0, 0, 5, 6, 0),
			PartPose.offsetAndRotation(0, 2, -5, -JAW, 0, 0));

		head.addOrReplaceChild("cheek_right", CubeListBuilder.create()
			.texOffs(56, 40).addBox(0, 0, -4, 0, 5, 4),
			PartPose.offsetAndRotation(-2.6F, -1.4F, -0.8F, 0, 0, 0.05F));
		head.addOrReplaceChild("cheek_left", CubeListBuilder.create()
			.texOffs(56, 40).mirror().addBox(0, 0, -4, 0, 5, 4),
			PartPose.offsetAndRotation(2.6F, -1.4F, -0.8F, 0, 0, -0.05F));

		// hair: a back sheet, two front locks, two side sheets and a fringe
		head.addOrReplaceChild("hair_back", CubeListBuilder.create()
			.texOffs(0, 40).addBox(-4, 0, 0, 8, 18, 0),
			PartPose.offsetAndRotation(0, -7.6F, 2.6F, 0.12F, 0, 0));
		head.addOrReplaceChild("lock_right", CubeListBuilder.create().texOffs(198, 40).addBox(-2, 0, 0, 4, 16, 0),
			PartPose.offsetAndRotation(-4.3F, -7.2F, -3.4F, 0, 0.3F, 0.08F));
		head.addOrReplaceChild("lock_left", CubeListBuilder.create().texOffs(198, 40).mirror().addBox(-2, 0, 0, 4, 16, 0),
			PartPose.offsetAndRotation(4.3F, -7.2F, -3.4F, 0, -0.3F, -0.08F));
		// One builder serves both side sheets; they differ only in pivot x and roll sign, and
		// neither is mirrored.
		CubeListBuilder side = CubeListBuilder.create().texOffs(16, 40).addBox(0, 0, -7, 0, 16, 7);
		head.addOrReplaceChild("hair_right", side,
			PartPose.offsetAndRotation(-3.75F, -7.3F, 2.6F, 0, 0, 0.1F));
		head.addOrReplaceChild("hair_left", side,
			PartPose.offsetAndRotation(3.75F, -7.3F, 2.6F, 0, 0, -0.1F));
		head.addOrReplaceChild("fringe", CubeListBuilder.create().texOffs(30, 40)
				.addBox(-4, 0, 0, 8, 4, 0),
			PartPose.offsetAndRotation(0, -7.7F, -5.45F, -0.1F, 0, 0));
		// the head sits under the summed abdomen, chest, neck and head tilts
		tuft(head, CREST_HEAD, 0.14999986F);

		// x is -1 for the right side and 1 for the left. It flips offsets, roll signs and the
		// thumb's side, so the two limbs are mirror images.
		for (int s = 0; s < 2; s++) {
			float x = s == 0 ? -1 : 1;
			boolean mirror = s == 1;
			// The arm is a root child placed at the shoulder's rest position. setupAnim replaces
			// its y and z every frame with the carried shoulder point.
			PartDefinition upper = root.addOrReplaceChild(s == 0 ? "right_arm" : "left_arm", CubeListBuilder.create()
					.texOffs(54, 16).mirror(mirror).addBox(-3.5F, -2, -3.5F, 7, 13, 7),
				PartPose.offsetAndRotation(x * SHOULDER_X, -2.5F, -6, UPPER, 0, -x * UPPER_OUT));
			// shoulder hair, its pivot cancelling the arm's rest pose
			upper.addOrReplaceChild("hair", CubeListBuilder.create(), PartPose.offsetAndRotation(x * 3.7F, -2, 0, -UPPER, 0, x * UPPER_OUT))
				.addOrReplaceChild("plane", plane(4, mirror), PartPose.ZERO);

			// The forearm hinges 11 below the shoulder pivot, at the bottom of the 13-tall
			// upper-arm box that starts at -2.
			PartDefinition fore = upper.addOrReplaceChild("forearm", CubeListBuilder.create()
					.mirror(mirror).texOffs(82, 16).addBox(-2.5F, -0.5F, -2.5F, 5, 7, 5)
					.texOffs(102, 16).addBox(-2, 6, -2, 4, 6, 4),
				PartPose.offsetAndRotation(0, 11, 0, FORE, 0, x * FORE_IN));
			// rags hanging off the forearm
			fore.addOrReplaceChild("hang_0", CubeListBuilder.create(), PartPose.offset(0, 1.5F, 2.6F))
				.addOrReplaceChild("plane", CubeListBuilder.create().texOffs(132, 40).mirror(mirror)
					.addBox(-3, 0, 0, 6, 6, 0), PartPose.ZERO);
			// The hangers get no rest rotation here; setupAnim sets them from the arm's summed
			// tilt.
			fore.addOrReplaceChild("hang_1", CubeListBuilder.create(), PartPose.offset(x * 1.6F, 6, 2.1F))
				.addOrReplaceChild("plane", CubeListBuilder.create().texOffs(144, 40).mirror(mirror)
					.addBox(-1.5F, 0, 0, 3, 10, 0), PartPose.ZERO);
			// s == 1 is the left side, the same one the constructor reads the chain from.
			if (s == 1) {
				// the left wrist carries a cuff with a hanging chain
				fore.addOrReplaceChild("cuff", CubeListBuilder.create().texOffs(200, 16)
					.addBox(-2.5F, 8.5F, -2.5F, 5, 2, 5), PartPose.ZERO);
				fore.addOrReplaceChild("chain", CubeListBuilder.create(), PartPose.offset(0, 10, 2.6F))
					.addOrReplaceChild("plane", CubeListBuilder.create().texOffs(220, 16).addBox(-1, 0, 0, 2, 6, 0), PartPose.ZERO);
			}

			PartDefinition hand = fore.addOrReplaceChild("hand", CubeListBuilder.create()
					.texOffs(118, 16).mirror(mirror).addBox(-2.5F, -0.5F, -1.5F, 5, 3, 3),
				PartPose.offsetAndRotation(0, 12, 0, HAND, 0, 0));
			// For k = 0..3 the fingers sit at x -1.8, -0.6, 0.6 and 1.8, with yaws (k - 1.5) ×
			// 0.14, that is ±0.07 and ±0.21. setupAnim starts its fan from the same values.
			for (int k = 0; k < 4; k++) {
				// four three-segment fingers fanned across the hand, thinning toward the claw
				PartDefinition finger = hand.addOrReplaceChild("finger_" + k, CubeListBuilder.create()
						.texOffs(152, 8).addBox(-0.5F, -0.5F, -3.5F, 1, 1, 4, new CubeDeformation(0.2F)),
					PartPose.offsetAndRotation(-1.8F + k * 1.2F, 2.2F, -1, 0, (k - 1.5F) * 0.14F, 0));
				// Inflations of 0.2, 0.12 and -0.04 make the proximal, middle and claw segments
				// thinner in turn from the same 1 by 1 section.
				PartDefinition middle = finger.addOrReplaceChild("middle", CubeListBuilder.create()
						.texOffs(162, 8).addBox(-0.5F, -0.5F, -2.6F, 1, 1, 3, new CubeDeformation(0.12F)),
					PartPose.offsetAndRotation(0, 0, -3.3F, FINGER, 0, 0));
				middle.addOrReplaceChild("claw", CubeListBuilder.create()
						.texOffs(170, 8).addBox(-0.5F, -0.5F, -2.8F, 1, 1, 3, new CubeDeformation(-0.04F)),
					PartPose.offsetAndRotation(0, 0, -2.4F, CLAW, 0, 0));
			}
			// two-segment thumb on the inner side of the hand
			PartDefinition thumb = hand.addOrReplaceChild("thumb", CubeListBuilder.create()
					.texOffs(162, 8).addBox(-0.5F, -0.5F, -2.6F, 1, 1, 3, new CubeDeformation(0.12F)),
				PartPose.offsetAndRotation(-x * 2.4F, 1.6F, -0.6F, 0.5F, x * 0.55F, 0));
			thumb.addOrReplaceChild("claw", CubeListBuilder.create()
					.texOffs(170, 8).addBox(-0.5F, -0.5F, -2.8F, 1, 1, 3, new CubeDeformation(-0.04F)),
				PartPose.offsetAndRotation(0, 0, -2.4F, 0.9F, 0, 0));

			// the leg: thigh, shin and foot with three toes
			PartDefinition thigh = root.addOrReplaceChild(s == 0 ? "right_leg" : "left_leg", CubeListBuilder.create()
					.texOffs(136, 16).mirror(mirror).addBox(-3, -1, -3, 6, 8, 6),
				PartPose.offsetAndRotation(x * 4.5F, 9.6F, 5, THIGH, 0, 0));
			PartDefinition shin = thigh.addOrReplaceChild("shin", CubeListBuilder.create()
					.texOffs(160, 16).mirror(mirror).addBox(-2.5F, 0, -2.5F, 5, 7, 5),
				PartPose.offsetAndRotation(0, 7, 0, SHIN, 0, 0));
			PartDefinition foot = shin.addOrReplaceChild("foot", CubeListBuilder.create()
					.texOffs(180, 16).mirror(mirror).addBox(-2, -0.5F, -5, 4, 2, 6),
				PartPose.offsetAndRotation(0, 7, 0, FOOT, 0, 0));
			// Three toes sit at x -1.4, 0 and 1.4 with yaw -0.2, 0 and 0.2. The constructor never
			// reads them, so they keep this pose.
			for (int k = 0; k < 3; k++) {
				foot.addOrReplaceChild("toe_" + k, CubeListBuilder.create()
					.texOffs(248, 0).addBox(-0.5F, -0.5F, -3, 1, 1, 3),
					PartPose.offsetAndRotation(-1.4F + k * 1.4F, 1.0F, -4.8F, 0.3F, (k - 1) * 0.2F, 0));
			}
		}
		return LayerDefinition.create(mesh, 256, 128);
	}

	@Override
	public void setupAnim(VandalRenderer.State state) {
		// The superclass call runs first; every value below is then set outright within the frame,
		// and the few += or -= steps adjust a value already assigned a few lines earlier.
		super.setupAnim(state);
		float age = state.ageInTicks;
		// The cap stops walk amplitudes from growing past a full stride.
		float speed = Math.min(1, state.walkAnimationSpeed);
		// The 0.45 factor sets the gait frequency; every leg, arm, bob and sway phase below
		// derives from pos.
		float pos = state.walkAnimationPos * 0.45F;
		// Roar, crouch, rush and rage act as blend weights, each multiplying fixed offsets added
		// to the rest pose.
		float roar = state.roar;
		float crouch = state.crouch;
		float rush = state.rush;
		float rage = state.rage;
		// death collapse over 16 ticks, smoothstepped
		float dying = net.minecraft.util.Mth.clamp(state.deathTime / 16.0F, 0, 1);
		// Smoothstep: at deathTime 8, dying is 0.5 and slump is 0.25 × 2 = 0.5; at 4 ticks, 0.25
		// gives about 0.16, so the collapse eases in and out.
		float slump = dying * dying * (3 - 2 * dying);

		// The breathing rate is 0.07 rad per tick, rising to 0.12 at rage 1.
		float breath = net.minecraft.util.Mth.sin(age * (0.07F + rage * 0.05F));
		float stride = 0.5F + rush * 0.35F;

		// the legs: one gait phase, offset by half a cycle for the pair; the knee lifts only on
		// half of the cycle
		for (int s = 0; s < 2; s++) {
			// The left leg runs half a cycle (π) behind the right.
			float phase = pos + (s == 0 ? 0 : net.minecraft.util.Mth.PI);
			float swing = net.minecraft.util.Mth.cos(phase) * stride * speed;
			// lift is nonzero only while sin(phase) is negative. At phase 3π/2 and full speed it
			// peaks at 0.55, bending the knee on the forward swing only.
			float lift = Math.max(0, -net.minecraft.util.Mth.sin(phase)) * 0.55F * speed;
			thigh[s].xRot = THIGH + swing - crouch * 0.3F + roar * 0.15F - slump * 0.7F;
			// As the body collapses, the legs splay outward in mirrored roll.
			thigh[s].zRot = (s == 0 ? 1 : -1) * slump * 0.3F;
			shin[s].xRot = SHIN + lift + crouch * 0.45F - roar * 0.15F + slump * 1.1F;
			foot[s].xRot = FOOT - lift * 0.6F - crouch * 0.15F - slump * 0.4F;
		}
		// Because of the absolute value, the bob peaks twice per gait cycle, up to 0.7 at full
		// speed.
		float bob = Math.abs(net.minecraft.util.Mth.sin(pos)) * 0.7F * speed;
		// Positive y moves a part down in model space. Crouch, rush and slump lower the body (by
		// 6.5 at full death) and roar raises it.
		float drop = -bob + crouch * 1.0F + rush * 0.8F - roar * 0.6F + slump * 6.5F;
		// The root-level hips, abdomen and thighs take the same drop from their built offsets 9, 7
		// and 9.6, so they move together; the arms follow through the shoulder carry.
		hips.y = 9 + drop;
		abdomen.y = 7 + drop;
		for (int s = 0; s < 2; s++) thigh[s].y = 9.6F + drop;

		// the spine: abdomen and chest pitch, sway with the stride, breath on the chest,
		// and the roar lifting the front up
		abdomen.xRot = ABDOMEN + crouch * 0.15F + rush * 0.1F - roar * 0.35F + slump * 0.2F;
		// Breathing sways the chest by 0.03 rad, growing to 0.05 at rage 1.
		chest.xRot = CHEST + breath * (0.03F + rage * 0.02F) + crouch * 0.2F + rush * 0.1F - roar * 0.3F + slump * 0.35F;
		chest.zRot = net.minecraft.util.Mth.sin(pos) * 0.07F * speed + slump * 0.12F;

		// carry the shoulder pivot through the chest and abdomen rotations so the arms stay on the chest
		float cy = SHOULDER_Y * net.minecraft.util.Mth.cos(chest.xRot) - SHOULDER_Z * net.minecraft.util.Mth.sin(chest.xRot) + chest.y;
		// At rest (chest pitch 0.45, y -7.5; abdomen pitch 0.6, y 7, z 4.5) these give cy ≈ -13.77
		// and cz ≈ -3.30, then shoulderY ≈ -2.50 and shoulderZ ≈ -6.00. These match the arm
		// offsets built in createBodyLayer.
		float cz = SHOULDER_Y * net.minecraft.util.Mth.sin(chest.xRot) + SHOULDER_Z * net.minecraft.util.Mth.cos(chest.xRot) + chest.z;
		// The point is turned by the chest pitch first and then by the abdomen pitch, the same
		// order as the chest being the abdomen's child.
		float shoulderY = cy * net.minecraft.util.Mth.cos(abdomen.xRot) - cz * net.minecraft.util.Mth.sin(abdomen.xRot) + abdomen.y;
		float shoulderZ = cy * net.minecraft.util.Mth.sin(abdomen.xRot) + cz * net.minecraft.util.Mth.cos(abdomen.xRot) + abdomen.z;

		// the arms: swinging against the legs; in the roar they spread out
		for (int s = 0; s < 2; s++) {
			float right = s == 0 ? 1 : -1;
			// The right arm runs at pos + π while the right leg runs at pos, so each arm swings
			// with the opposite leg.
			float armPhase = pos + (s == 0 ? net.minecraft.util.Mth.PI : 0);
			float armSwing = net.minecraft.util.Mth.cos(armPhase) * (stride + 0.05F) * speed;
			// lifted is positive on only half of the arm's cycle, bending the forearm and hand on
			// that half.
			float lifted = Math.max(0, net.minecraft.util.Mth.sin(armPhase)) * speed;
			// At roar 1, free is 0, so walking no longer swings the upper arm or lifts the
			// forearm.
			float free = 1 - roar;
			upper[s].y = shoulderY;
			upper[s].z = shoulderZ;
			upper[s].xRot = UPPER + armSwing * free - roar * 0.7F + crouch * 0.3F + slump * 0.3F;
			// The right sign mirrors the roll, so roar, crouch and slump spread both arms outward
			// alike.
			upper[s].zRot = right * (UPPER_OUT + roar * 0.85F + crouch * 0.2F + slump * 1.0F);
			fore[s].xRot = FORE - lifted * 0.5F * free + roar * 0.65F - crouch * 0.35F + slump * 0.25F;
			fore[s].zRot = -right * (FORE_IN + roar * 0.45F + slump * 1.2F);
			hand[s].xRot = HAND + lifted * 0.3F + roar * 0.2F - slump * 0.3F;

			// fingers curl with the arm swing and crouch, and open in a roar or an attack
			float open = roar;
			float curl = lifted * 0.8F + crouch * 0.4F + slump * 0.5F;
			// A swingAnimation of 0.5 gives swipe 1, raising the right arm by 1.6 rad and opening
			// the hand fully; at 0 or 1 the swipe contributes nothing.
			if (s == 0 && state.swingAnimation > 0) {          // the right arm swipes
				float swipe = net.minecraft.util.Mth.sin(state.swingAnimation * net.minecraft.util.Mth.PI);
				upper[s].xRot -= swipe * 1.6F;
				upper[s].zRot += swipe * 0.4F;
				fore[s].xRot += swipe * 0.7F;
				// The hand opens as far as the larger of roar and swipe.
				open = Math.max(open, swipe);
			}
			// The idle flex fades as speed rises and is gone at full speed; the s × 2.0 term keeps
			// the two hands out of step.
			float flex = net.minecraft.util.Mth.sin(age * 0.06F + s * 2.0F) * 0.06F * (1 - speed);
			for (int k = 0; k < 4; k++) {
				ModelPart[] f = fingers[s][k];
				// A k × 0.7 phase step gives each finger its own small 0.03 rad wobble.
				float own = net.minecraft.util.Mth.sin(age * 0.06F + s * 2.0F + k * 0.7F) * 0.03F;
				f[0].xRot = KNUCKLE + curl * 0.2F - open * 0.45F + flex + own;
				// At open 1 the factor becomes 0.36, so the outer fingers yaw ±0.54 and the inner
				// ones ±0.18.
				f[0].yRot = (k - 1.5F) * (0.14F + open * 0.22F);            // fan widens when open
				f[1].xRot = FINGER + curl * 0.35F - open * 0.6F + flex;
				f[2].xRot = CLAW + curl * 0.3F - open * 0.35F + flex;
			}
			// The rest values 0.5 and 0.9 repeat the thumb's built pitches.
			thumbs[s][0].xRot = 0.5F + curl * 0.3F - open * 0.4F;
			thumbs[s][1].xRot = 0.9F + curl * 0.2F - open * 0.3F;

			// hanging parts cancel the arm's rotation, then sway and trail with speed
			shoulderHair[s].xRot = -upper[s].xRot + net.minecraft.util.Mth.sin(age * 0.08F + s * 2.0F) * 0.05F + speed * 0.25F;
			// Negating the arm's roll keeps the shoulder plane from rolling with the arm.
			shoulderHair[s].zRot = -upper[s].zRot;
			// Adding the upper-arm and forearm angles gives the forearm's total tilt and roll,
			// which the hangers subtract to hang near vertical.
			float tilt = upper[s].xRot + fore[s].xRot;
			float roll = upper[s].zRot + fore[s].zRot;
			for (int h = 0; h < armHung[s].length; h++) {
				// The h × 1.9 phase step sets the hangers apart; on the left arm the chain is
				// index 2 in this loop.
				armHung[s][h].xRot = -tilt + 0.08F + net.minecraft.util.Mth.sin(age * 0.11F + s + h * 1.9F) * 0.08F + speed * 0.3F;
				armHung[s][h].zRot = -roll + net.minecraft.util.Mth.sin(age * 0.09F + h) * 0.05F;
			}
		}

		// head: look yaw split between neck and head; the roar tips the head up; occasional twitches
		float look = net.minecraft.util.Mth.clamp(state.yRot, -60, 60) * net.minecraft.util.Mth.DEG_TO_RAD * (1 - slump);
		// At the 60° clamp, look is about 1.047 rad, giving the neck 0.52 and the head 0.37. Slump
		// fades the look out while dying.
		neck.yRot = look * 0.5F;
		neck.xRot = NECK - roar * 0.45F + crouch * 0.05F + rush * 0.15F + slump * 0.9F;
		head.yRot = look * 0.35F;
		// The head follows 0.4 of the state's pitch, converted from degrees, and also fades with
		// slump.
		head.xRot = HEAD + state.xRot * net.minecraft.util.Mth.DEG_TO_RAD * 0.4F * (1 - slump) + roar * 0.25F - crouch * 0.35F - rush * 0.15F + slump * 0.3F;
		// The product of the two sines seldom passes 0.85, so twitch is usually 0 and spikes to at
		// most (1 - 0.85) × 4 = 0.6.
		float twitch = Math.max(0, net.minecraft.util.Mth.sin(age * 0.23F) * net.minecraft.util.Mth.sin(age * 0.071F) - 0.85F) * 4.0F * (1 - slump);
		head.yRot += twitch * 0.3F;
		head.zRot = net.minecraft.util.Mth.sin(age * 0.045F) * 0.05F + twitch * 0.45F + slump * 0.35F;

		// jaw: idle working plus opening with aggression, rage and roar
		float working = net.minecraft.util.Mth.sin(age * 0.12F) * 0.06F;
		// An aggressive state adds a fixed 0.25 rad gape.
		float gape = state.isAggressive ? 0.25F : 0.0F;
		// The roar opens the jaw by 0.9 plus a fast 0.06 flutter at 1.7 rad per tick.
		jaw.xRot = JAW + working + gape + rage * 0.1F + roar * (0.9F + net.minecraft.util.Mth.sin(age * 1.7F) * 0.06F) + slump * 0.6F;
		// the chin hangs: it cancels the jaw's rotation, then sways and trails with speed
		chin.xRot = -jaw.xRot + net.minecraft.util.Mth.sin(age * 0.1F) * 0.05F + speed * 0.2F;

		// hair sways around its rest angle; the fringe moves less and the other way
		for (int k = 0; k < hair.length; k++) {
			ModelPart lock = hair[k];
			float sway = net.minecraft.util.Mth.sin(age * 0.08F + k * 1.3F) * 0.05F + speed * 0.25F + rush * 0.2F + roar * 0.3F;
			// Rest pitches by index: back 0.12, both locks 0.15, both side sheets 0, fringe -0.1.
			float rest = k == 0 ? 0.12F : k < 3 ? 0.15F : k < 5 ? 0.0F : -0.1F;
			// The fringe, index 5, moves at 0.3 of the sway and in the opposite direction.
			lock.xRot = rest + (k == 5 ? -sway * 0.3F : sway);
		}

		// body rags cancel the trunk's rotation, then sway and trail with speed and rush
		float trunk = abdomen.xRot + chest.xRot;
		// Chest planes cancel both trunk pitches and the chest's stride roll, so they keep hanging
		// down as the chest sways.
		for (int i = 0; i < chestHung.length; i++) {
			chestHung[i].xRot = -trunk + swing(age, i, speed, rush);
			chestHung[i].zRot = net.minecraft.util.Mth.sin(age * 0.07F + i * 2.3F) * 0.04F - chest.zRot;
		}
		for (int i = 0; i < bellyHung.length; i++) {
			// Offsets 7 and 13 give the belly and rump planes phases different from the chest
			// planes with the same index.
			bellyHung[i].xRot = -abdomen.xRot + swing(age, i + 7, speed, rush);
			bellyHung[i].zRot = net.minecraft.util.Mth.sin(age * 0.07F + i * 1.9F) * 0.04F;
		}
		// The hips have no rotation to cancel, so the rump plane only takes a damped swing.
		for (int i = 0; i < hipsHung.length; i++) hipsHung[i].xRot = swing(age, i + 13, speed, rush) * 0.6F;
		// The bases -0.15 and 0.2 repeat the two rags' built pitches; speed pushes them further
		// apart.
		waistRags[0].xRot = -0.15F - speed * 0.3F + net.minecraft.util.Mth.sin(age * 0.1F) * 0.05F; // front: blown back
		waistRags[1].xRot = 0.2F + speed * 0.35F + net.minecraft.util.Mth.sin(age * 0.1F + 1.5F) * 0.05F; // back: trails

		// the crest bristles with roar, rage and aggression, and flattens with speed, rush and death
		float bristle = roar * 0.45F + rage * 0.25F + (state.isAggressive ? 0.1F : 0.0F) + breath * 0.03F - speed * 0.2F - rush * 0.15F - slump * 0.5F;
		// Each tuft cancels the trunk pitch, then leans by bristle.
		for (ModelPart tuft : chestCrest) tuft.xRot = -trunk + bristle;
		bellyCrest.xRot = -abdomen.xRot + bristle;
		// The head tuft cancels the whole chain's pitch, the live counterpart of the 0.15 used
		// when it is built.
		headCrest.xRot = -(trunk + neck.xRot + head.xRot) + bristle * 0.5F;
	}

	/**
	 * Shared sway for body rags: a 0.05 rad wave phased 1.7 rad per index step, plus a backward
	 * trail of 0.3 per unit of speed and 0.25 per unit of rush; at speed 1 and rush 0 the trail
	 * alone is 0.3.
	 */
	private float swing(float age, int i, float speed, float rush) {
		return net.minecraft.util.Mth.sin(age * 0.09F + i * 1.7F) * 0.05F + speed * 0.3F + rush * 0.25F;
	}
}

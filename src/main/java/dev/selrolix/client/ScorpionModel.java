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
 * The infected scorpion: a low flat-backed body carried on four legs per side, two pincered
 * claws that flex when it strikes, and a five-segment tail that curls up over the body and
 * whips when it lunges. Legs animate in a staggered walk gait.
 * Limbs are kept as named fields so the pose code reads in anatomy terms instead of part-tree
 * walks.
 */
public class ScorpionModel extends EntityModel<ScorpionRenderer.State> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(SelroLix.id("infected_scorpion"), "main");

    /** Leg hip Z-offsets from front to back (the same on both sides). */
    private static final float[] LEG_Z = {-2.6F, -0.9F, 0.8F, 2.5F};
    /** Resting leg yaw per leg from front to back, mirrored per side. */
    private static final float[] LEG_SPREAD = {-0.55F, -0.18F, 0.18F, 0.55F};
    /** Tail segment rest pitch: the base curls up off the back, outer segments curl it forward. */
    private static final float TAIL_CURL = 0.9F;
    /**
     * Each later segment adds this to its parent's pitch, so the rest curl compounds: 0.9 + 4 ×
     * 0.45 = 2.7 rad at the fifth segment, plus 0.7 for the sting.
     */
    private static final float TAIL_STEP = 0.45F;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart[] arms = new ModelPart[2];
    private final ModelPart[] fingers = new ModelPart[2];
    /**
     * Side index 0 is right and 1 is left, the same order as the sides array and as i in
     * createBodyLayer.
     */
    private final ModelPart[][] legs = new ModelPart[2][4]; // [side][leg front->back]
    private final ModelPart[] tail = new ModelPart[5];      // base -> tip

    public ScorpionModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        String[] sides = {"right", "left"};
        for (int i = 0; i < 2; i++) {
            this.arms[i] = root.getChild(sides[i] + "_arm");
            this.fingers[i] = this.arms[i].getChild("claw").getChild("finger");
            for (int s = 0; s < 4; s++) {
                this.legs[i][s] = root.getChild(sides[i] + "_leg_" + s);
            }
        }
        // The tail is a chain of children all named "next". The walk stops at the fifth segment
        // because the tip holds only "sting".
        ModelPart t = root.getChild("tail");
        for (int seg = 0; seg < 5; seg++) {
            this.tail[seg] = t;
            if (seg < 4) {
                t = t.getChild("next");
            }
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Flat body, long axis z.
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-3.0F, -1.5F, -4.5F, 6.0F, 3.0F, 9.0F),
                PartPose.offset(0.0F, 21.2F, 0.5F));
        // Head, arms, legs and tail are root children rather than body children, so the body bob
        // in setupAnim moves only the body box.
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(30, 0)
                        .addBox(-2.5F, -1.0F, -3.0F, 5.0F, 2.0F, 3.0F),
                PartPose.offset(0.0F, 21.4F, -4.0F));

        for (int i = 0; i < 2; i++) {
            float side = i == 0 ? -1 : 1;
            boolean mirror = i == 1;

            // Arm: two-bar pincer; the finger yaws inward to pinch.
            PartDefinition arm = root.addOrReplaceChild(i == 0 ? "right_arm" : "left_arm", CubeListBuilder.create()
                            .texOffs(46, 0).mirror(mirror).addBox(-1.0F, -1.0F, -4.0F, 2.0F, 2.0F, 4.0F, new CubeDeformation(-0.25F)),
                    PartPose.offsetAndRotation(side * 2.2F, 21.2F, -5.0F, -0.1F, side * -0.55F, 0.0F));
            PartDefinition claw = arm.addOrReplaceChild("claw", CubeListBuilder.create()
                            .texOffs(30, 6).mirror(mirror).addBox(-1.5F, -1.0F, -3.0F, 3.0F, 2.0F, 3.0F),
                    PartPose.offsetAndRotation(0.0F, 0.0F, -3.6F, 0.0F, side * 0.75F, 0.0F));
            claw.addOrReplaceChild("finger", CubeListBuilder.create()
                            .texOffs(42, 6).mirror(mirror).addBox(-0.5F, -0.5F, -3.0F, 1.0F, 1.0F, 3.0F),
                    PartPose.offsetAndRotation(side * -1.0F, 0.0F, -2.6F, 0.0F, side * -0.35F, 0.0F));

            // Four legs: bar pivoted at the body edge extends outward; the pivot is the hip.
            for (int s = 0; s < 4; s++) {
                CubeListBuilder bar = CubeListBuilder.create()
                        .texOffs(0, 12).mirror(mirror).addBox(side < 0 ? -6.0F : 0.0F, -0.5F, -0.5F, 6.0F, 1.0F, 1.0F,
                                new CubeDeformation(-0.1F));
                root.addOrReplaceChild((i == 0 ? "right_leg_" : "left_leg_") + s, bar,
                        PartPose.offsetAndRotation(side * 2.8F, 21.6F, LEG_Z[s], 0.0F, side * LEG_SPREAD[s], side * 0.5F));
            }
        }

        // Tail: five tapering segments, each pitched further up, stinger last.
        float z = 4.6F;
        PartDefinition seg = root.addOrReplaceChild("tail", CubeListBuilder.create()
                        .texOffs(14, 12).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 3.0F, new CubeDeformation(0.1F)),
                PartPose.offsetAndRotation(0.0F, 20.6F, z, TAIL_CURL, 0.0F, 0.0F));
        for (int s = 1; s < 5; s++) {
            float taper = -0.05F * s;
            seg = seg.addOrReplaceChild("next", CubeListBuilder.create()
                            .texOffs(14, 12).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 3.0F, new CubeDeformation(taper)),
                    PartPose.offsetAndRotation(0.0F, 0.0F, 2.6F, TAIL_STEP, 0.0F, 0.0F));
        }
        seg.addOrReplaceChild("sting", CubeListBuilder.create()
                        .texOffs(24, 12).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 2.0F, new CubeDeformation(-0.05F)),
                PartPose.offsetAndRotation(0.0F, 0.2F, 2.6F, 0.7F, 0.0F, 0.0F));

        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(ScorpionRenderer.State s) {
        // Restores every part to its baked pose, so parts left unset below, such as the sting,
        // keep their layer values.
        super.setupAnim(s);
        float time = s.ageInTicks;
        float phase = s.walkAnimationPos;
        float amt = Math.min(1.0F, s.walkAnimationSpeed);

        // Walk gait: each leg runs a quarter cycle behind the one in front of it, the two
        // sides half a cycle apart, and legs lift (outward bend) only in the recovery phase
        for (int side = 0; side < 2; side++) {
            float dir = side == 0 ? -1 : 1;
            for (int seg = 0; seg < 4; seg++) {
                // Leg offsets are 0, π/2, π, 3π/2 on the right and π to 5π/2 on the left. Right
                // leg 0 therefore moves with left leg 2, and right leg 1 with left leg 3.
                float stride = phase * 1.8F + seg * (float) (Math.PI / 2.0) + (side == 0 ? 0.0F : (float) Math.PI);
                legs[side][seg].yRot = dir * LEG_SPREAD[seg] + Mth.cos(stride) * 0.4F * amt;
                // Roll falls from 0.5 to 0.15 at full speed, and only during the positive half of
                // the sine.
                legs[side][seg].zRot = dir * (0.5F - Math.max(0.0F, Mth.sin(stride)) * 0.35F * amt);
            }
        }
        // 21.2 repeats the layer offset. Model y points down, so this lifts the body by up to
        // 0.25, twice per stride because of the abs.
        this.body.y = 21.2F - Math.abs(Mth.sin(phase * 1.8F)) * 0.25F * amt;

        // Claws: idle flexing, spreading further and raising during a strike
        float snap = s.strike > 0.0F ? Mth.sin(s.strike * (float) Math.PI) : 0.0F;
        for (int i = 0; i < 2; i++) {
            float side = i == 0 ? -1 : 1;
            float open = 0.2F + Mth.sin(time * 0.2F + i) * 0.15F + snap * 0.4F;
            this.fingers[i].yRot = side * -open;
            this.arms[i].xRot = -0.1F - snap * 0.3F + Mth.sin(time * 0.07F + i * 2.0F) * 0.05F;
        }

        // Tail: constant watchful sway; the strike curls it further over the body
        this.tail[0].yRot = Mth.sin(time * 0.06F) * 0.12F;
        for (int seg = 0; seg < 5; seg++) {
            float rest = seg == 0 ? TAIL_CURL : TAIL_STEP;
            // The -0.6 per segment makes the ripple lag toward the tip. Because pitches compound,
            // a full strike adds 2 × 0.25 + 3 × 0.12 = 0.86 rad at the tip.
            this.tail[seg].xRot = rest + Mth.sin(time * 0.09F - seg * 0.6F) * 0.04F + snap * (seg < 2 ? 0.25F : 0.12F);
        }
        this.head.xRot = s.xRot * Mth.DEG_TO_RAD * 0.3F;
    }
}

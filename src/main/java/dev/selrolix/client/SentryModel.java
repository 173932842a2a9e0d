/*
 * Builds and poses a large two-armed, two-legged golem model from the sentry render state.
 * createBodyLayer builds a part tree: the chest carries a pack with an antenna, each arm chains to
 * a forearm and fist, each leg chains to a shin and foot, and a waist sits unanimated under the
 * root. The constructor caches the posed parts by name. Each frame, setupAnim turns the head from
 * the look angles and drives legs, arms, chest and antenna from one shared gait scaled by walk
 * speed. A running attack replaces the arm swing with an overhead slam, and otherwise aiming takes
 * over the right arm.
 */
package dev.selrolix.client;

import dev.selrolix.SelroLix;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * The sentry golem: a hulking block-jointed body that turns its head to track its target, swings its arms broadly when walking and overhead-hammers on attack,
 * with a antenna swaying on the rear pack. Limbs are kept as named fields so the pose code reads in anatomy terms instead of part-tree walks.
 */
public class SentryModel extends EntityModel<SentryRenderer.State> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(SelroLix.id("sentry_golem"), "main");

    private final ModelPart chest;
    private final ModelPart head;
    private final ModelPart antenna;
    /**
     * In each array, index 0 is the right (-x) side and index 1 the left (+x) side, the order that
     * the constructor's sides array fills and that the side loops in setupAnim assume.
     */
    private final ModelPart[] arm = new ModelPart[2];
    private final ModelPart[] forearm = new ModelPart[2];
    private final ModelPart[] fist = new ModelPart[2];
    private final ModelPart[] leg = new ModelPart[2];
    private final ModelPart[] shin = new ModelPart[2];
    private final ModelPart[] foot = new ModelPart[2];

    /**
     * Looks up each posed part by the child name createBodyLayer gives it, so renaming a part
     * there means renaming it here too. The waist and pack are not kept, and the antenna is
     * reached through the pack.
     */
    public SentryModel(ModelPart root) {
        super(root);
        this.chest = root.getChild("chest");
        this.antenna = this.chest.getChild("pack").getChild("antenna");
        this.head = root.getChild("head");
        String[] sides = {"right", "left"};
        for (int i = 0; i < 2; i++) {
            this.arm[i] = root.getChild(sides[i] + "_arm");
            this.forearm[i] = this.arm[i].getChild(sides[i] + "_forearm");
            this.fist[i] = this.forearm[i].getChild(sides[i] + "_fist");
            this.leg[i] = root.getChild(sides[i] + "_leg");
            this.shin[i] = this.leg[i].getChild(sides[i] + "_shin");
            this.foot[i] = this.shin[i].getChild(sides[i] + "_foot");
        }
    }

    /**
     * Each arm hangs from a shoulder pivot at x ±12, y -14, with its forearm 11 below and its fist
     * 12 below that. Each leg pivots at x ±5, y 5, with the shin 9 below and the foot 8 below
     * that. A rotation on an upper part therefore carries every part under it. The right forearm
     * has a plate, piston rod and spike that the left lacks.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The waist is added to the root but never looked up, so no animation moves it.
        root.addOrReplaceChild("waist", CubeListBuilder.create()
                        .texOffs(120, 42).addBox(-5.0F, 0.0F, -3.5F, 10.0F, 6.0F, 7.0F)    // belly
                        .texOffs(72, 42).addBox(-7.5F, 5.0F, -4.5F, 15.0F, 5.0F, 9.0F)    // broad waist
                        .texOffs(42, 68).addBox(-3.0F, 6.0F, -5.5F, 6.0F, 4.0F, 1.0F)    // waist rune
                        .texOffs(28, 42).addBox(-10.0F, 6.0F, -4.0F, 2.0F, 7.0F, 8.0F)
                        .texOffs(48, 42).addBox(8.0F, 6.0F, -4.0F, 2.0F, 7.0F, 8.0F),
                PartPose.offset(0.0F, -3.0F, 0.0F));

        PartDefinition chest = root.addOrReplaceChild("chest", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-10.0F, -14.0F, -6.0F, 20.0F, 14.0F, 12.0F)     // barrel chest
                        .texOffs(58, 57).addBox(-7.0F, -12.5F, -7.0F, 14.0F, 9.0F, 1.0F)      // chest rune
                        .texOffs(0, 57).addBox(-6.0F, -15.5F, -5.0F, 12.0F, 2.0F, 9.0F)       // collar
                        .texOffs(226, 42).addBox(-11.0F, -10.0F, -3.0F, 1.0F, 6.0F, 6.0F)     // -x shoulder plate
                        .texOffs(240, 42).addBox(10.0F, -10.0F, -3.0F, 1.0F, 6.0F, 6.0F),     //+x shoulder plate
                PartPose.offset(0.0F, -3.0F, 0.0F));

        // Rear pack carrying the antenna.
        PartDefinition pack = chest.addOrReplaceChild("pack", CubeListBuilder.create()
                        .texOffs(206, 0).addBox(-6.5F, -5.0F, 0.0F, 13.0F, 12.0F, 5.0F)
                        .texOffs(14, 68).addBox(-6.0F, -10.0F, 1.0F, 2.0F, 5.0F, 2.0F)         // -x coil
                        .texOffs(22, 68).addBox(4.0F, -10.0F, 1.0F, 2.0F, 5.0F, 2.0F)          // +x coil
                        .texOffs(102, 57).addBox(-5.0F, -3.0F, 5.0F, 1.0F, 8.0F, 2.0F)        // strut
                        .texOffs(108, 57).addBox(-0.5F, -3.0F, 5.0F, 1.0F, 8.0F, 2.0F)
                        .texOffs(114, 57).addBox(4.0F, -3.0F, 5.0F, 1.0F, 8.0F, 2.0F),
                PartPose.offset(0.0F, -8.0F, 6.0F));
        // The antenna's box runs from y -14 up to its pivot at 0, so a rotation tilts the whole
        // mast about its base on the pack.
        pack.addOrReplaceChild("antenna", CubeListBuilder.create()
                        .texOffs(68, 42).addBox(-0.5F, -14.0F, -0.5F, 1.0F, 14.0F, 1.0F)
                        .texOffs(142, 68).addBox(-1.0F, -15.0F, -1.0F, 2.0F, 1.0F, 2.0F),
                PartPose.offset(3.5F, -5.0F, 3.0F));

        root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(120, 0).addBox(-5.0F, -9.0F, -5.0F, 10.0F, 9.0F, 9.0F)        // faceplate
                        .texOffs(192, 57).addBox(-5.5F, -9.5F, -7.5F, 11.0F, 3.0F, 4.0F)      // crest
                        .texOffs(222, 57).addBox(-4.0F, -6.5F, -5.5F, 8.0F, 6.0F, 1.0F)       // visor recess shadow
                        .texOffs(80, 68).addBox(-4.5F, -1.0F, -6.5F, 9.0F, 2.0F, 2.0F)        // jaw
                        .texOffs(30, 68).addBox(-6.0F, -6.0F, -6.0F, 1.0F, 5.0F, 2.0F)        //-x vent plate
                        .texOffs(36, 68).addBox(5.0F, -6.0F, -6.0F, 1.0F, 5.0F, 2.0F)         //+x vent plate
                        .texOffs(172, 57).addBox(-6.0F, -7.0F, -2.0F, 1.0F, 4.0F, 4.0F)       // ear units
                        .texOffs(182, 57).addBox(5.0F, -7.0F, -2.0F, 1.0F, 4.0F, 4.0F),
                PartPose.offset(0.0F, -15.0F, -1.5F));

        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                        .texOffs(0, 26).addBox(-5.0F, -4.0F, -5.0F, 9.0F, 6.0F, 10.0F)        // shoulder mass
                        .texOffs(158, 0).addBox(-3.0F, -1.0F, -3.0F, 6.0F, 12.0F, 6.0F),      // arm
                PartPose.offset(-12.0F, -14.0F, 0.0F));

        PartDefinition rightForearm = rightArm.addOrReplaceChild("right_forearm", CubeListBuilder.create()
                        .texOffs(132, 57).addBox(-2.5F, -1.5F, -2.5F, 5.0F, 3.0F, 5.0F)      // elbow joint
                        .texOffs(64, 0).addBox(-3.5F, 0.0F, -3.5F, 7.0F, 12.0F, 7.0F)        // forearm
                        .texOffs(144, 26).addBox(-7.5F, 1.0F, -2.0F, 4.0F, 12.0F, 4.0F)      // outboard armor plate
                        .texOffs(120, 57).addBox(-7.0F, 13.0F, -1.5F, 3.0F, 6.0F, 3.0F)      // piston rod
                        .texOffs(88, 57).addBox(-9.5F, 4.0F, -2.5F, 2.0F, 5.0F, 5.0F),        // outer spike
                PartPose.offset(0.0F, 11.0F, 0.0F));

        rightForearm.addOrReplaceChild("right_fist", CubeListBuilder.create()
                        .texOffs(160, 26).addBox(-4.0F, 0.0F, -4.0F, 8.0F, 7.0F, 8.0F)        // hammer block
                        .texOffs(102, 68).addBox(-4.5F, 2.0F, -5.0F, 9.0F, 3.0F, 1.0F),       // face band
                PartPose.offset(0.0F, 12.0F, 0.0F));

        PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                        .texOffs(38, 26).addBox(-4.0F, -4.0F, -5.0F, 9.0F, 6.0F, 10.0F)       // shoulder mass
                        .texOffs(182, 0).addBox(-3.0F, -1.0F, -3.0F, 6.0F, 12.0F, 6.0F),      // arm
                PartPose.offset(12.0F, -14.0F, 0.0F));

        PartDefinition leftForearm = leftArm.addOrReplaceChild("left_forearm", CubeListBuilder.create()
                        .texOffs(152, 57).addBox(-2.5F, -1.5F, -2.5F, 5.0F, 3.0F, 5.0F)      // elbow joint
                        .texOffs(92, 0).addBox(-3.5F, 0.0F, -3.5F, 7.0F, 12.0F, 7.0F)        // forearm
                        .texOffs(124, 26).addBox(3.5F, 1.0F, -4.0F, 2.0F, 8.0F, 8.0F),       // outboard armor plate
                PartPose.offset(0.0F, 11.0F, 0.0F));

        leftForearm.addOrReplaceChild("left_fist", CubeListBuilder.create()
                        .texOffs(192, 26).addBox(-4.0F, 0.0F, -4.0F, 8.0F, 7.0F, 8.0F)        // hammer block
                        .texOffs(122, 68).addBox(-4.5F, 2.0F, -5.0F, 9.0F, 3.0F, 1.0F),       // face band
                PartPose.offset(0.0F, 12.0F, 0.0F));

        PartDefinition rightLeg = root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                        .texOffs(76, 26).addBox(-3.0F, -1.0F, -3.0F, 6.0F, 10.0F, 6.0F),      // thigh
                PartPose.offset(-5.0F, 5.0F, 0.5F));

        PartDefinition rightShin = rightLeg.addOrReplaceChild("right_shin", CubeListBuilder.create()
                        .texOffs(224, 26).addBox(-3.5F, 0.0F, -3.5F, 7.0F, 8.0F, 7.0F)        // knee
                        .texOffs(240, 57).addBox(-3.0F, 0.5F, -4.5F, 6.0F, 6.0F, 1.0F)        // knee rune
                        .texOffs(56, 68).addBox(-2.0F, -2.0F, -4.5F, 4.0F, 3.0F, 2.0F)        // kneecap
                        .texOffs(42, 57).addBox(-1.0F, -5.0F, 3.5F, 2.0F, 9.0F, 2.0F),        // shin strut
                PartPose.offset(0.0F, 9.0F, 0.0F));

        rightShin.addOrReplaceChild("right_foot", CubeListBuilder.create()
                        .texOffs(154, 42).addBox(-4.0F, 0.0F, -5.5F, 8.0F, 2.0F, 10.0F),
                PartPose.offset(0.0F, 8.0F, 0.0F));

        PartDefinition leftLeg = root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                        .texOffs(100, 26).addBox(-3.0F, -1.0F, -3.0F, 6.0F, 10.0F, 6.0F),     // thigh
                PartPose.offset(5.0F, 5.0F, 0.5F));

        PartDefinition leftShin = leftLeg.addOrReplaceChild("left_shin", CubeListBuilder.create()
                        .texOffs(0, 42).addBox(-3.5F, 0.0F, -3.5F, 7.0F, 8.0F, 7.0F)          // knee
                        .texOffs(0, 68).addBox(-3.0F, 0.5F, -4.5F, 6.0F, 6.0F, 1.0F)          // knee rune
                        .texOffs(68, 68).addBox(-2.0F, -2.0F, -4.5F, 4.0F, 3.0F, 2.0F)        // kneecap
                        .texOffs(50, 57).addBox(-1.0F, -5.0F, 3.5F, 2.0F, 9.0F, 2.0F),        // shin strut
                PartPose.offset(0.0F, 9.0F, 0.0F));

        leftShin.addOrReplaceChild("left_foot", CubeListBuilder.create()
                        .texOffs(190, 42).addBox(-4.0F, 0.0F, -5.5F, 8.0F, 2.0F, 10.0F),
                PartPose.offset(0.0F, 8.0F, 0.0F));

        // The texture is 256 by 128, and each texOffs above must keep its box unwrap inside that
        // area.
        return LayerDefinition.create(mesh, 256, 128);
    }

    @Override
    public void setupAnim(SentryRenderer.State s) {
        super.setupAnim(s);
        float time = s.ageInTicks;
        // Walk speed is capped at 1 so that fast movement cannot push swings past full-stride
        // size. At 0, every walk term drops out.
        float amt = Math.min(1.0F, s.walkAnimationSpeed);
        // A triangle wave between -1 and 1 that repeats every 13 units of walk position. Legs,
        // arms, chest bob and antenna all share it, so they stay in step.
        float gait = Mth.triangleWave(s.walkAnimationPos, 13.0F);

        // Look angles are clamped in degrees before conversion, so a yaw of 90 turns the head only
        // 60 degrees, about 1.047 radians. The aim pose below reads these clamped values.
        this.head.yRot = Mth.clamp(s.yRot, -60.0F, 60.0F) * Mth.DEG_TO_RAD;
        this.head.xRot = Mth.clamp(s.xRot, -30.0F, 35.0F) * Mth.DEG_TO_RAD;

        for (int side = 0; side < 2; side++) {
            // The two sides get opposite signs, so one leg swings forward while the other swings
            // back. At gait 1 and full speed, the right leg is at -0.9 radians and the left at
            // 0.9.
            float swing = (side == 0 ? -1.0F : 1.0F) * 0.9F * gait * amt;
            this.leg[side].xRot = swing;
            this.shin[side].xRot = Math.max(0.0F, swing) * 0.9F; // knee bends only on the backswing
            // The foot cancels the summed thigh and shin pitch so it stays level with the body. A
            // swing of 0.5 gives shin 0.45 and foot -0.95, while a swing of -0.5 gives shin 0 and
            // foot 0.5.
            this.foot[side].xRot = -(this.leg[side].xRot + this.shin[side].xRot);
        }

        // The lean is assigned outright, going from 0.06 at rest to 0.11 at full speed.
        this.chest.xRot = 0.06F + 0.05F * amt; // walking leans the torso forward
        // The chest height is added to rather than assigned, so it relies on the chest y being
        // back at its layer value when this runs. With y pointing down, the chest dips up to 0.8
        // at each extreme of the gait and sits highest as the gait passes 0.
        this.chest.y += Math.abs(gait) * 0.8F * amt;

        // The remaining attack ticks choose the branch below: any positive count runs the slam on
        // both arms, and zero or less runs the walk swing.
        float up = s.attackTicksRemaining;
        for (int side = 0; side < 2; side++) {
            // toward is +1 for the right arm and -1 for the left. It tilts both arms slightly
            // inward by 0.06 about z. In the walk branch, each arm swings opposite to the leg on
            // its side, because the legs use the reverse sign.
            float toward = side == 0 ? 1.0F : -1.0F;
            this.arm[side].zRot = toward * 0.06F;
            // Yaw is set to zero every frame so the right arm keeps no aim yaw in frames where the
            // aiming block is skipped.
            this.arm[side].yRot = 0.0F;
            if (up > 0.0F) {
                // Overhead slam.
                this.arm[side].xRot = -2.0F + 1.5F * Mth.triangleWave(up, 10.0F);
                this.forearm[side].xRot = -0.1F;
            } else {
                // The whole swing is scaled by amt, so at rest the arm sits at pitch 0 rather than
                // -0.1. The forearm keeps a -0.25 bend that deepens to -0.35 at full speed.
                this.arm[side].xRot = (-0.1F + toward * 1.1F * gait) * amt;
                this.forearm[side].xRot = -0.25F - 0.1F * amt;
            }
            this.fist[side].xRot = 0.0F;
        }

        // This runs after the loop so it overrides only the right arm, index 0. It is skipped
        // while an attack runs, so the slam takes priority over aiming.
        if (s.aiming && up <= 0.0F) {
            // Cannon arm: aim, don't walk, don't hammer.
            this.arm[0].xRot = -1.45F + this.head.xRot;
            this.arm[0].yRot = this.head.yRot * 0.7F;
            this.forearm[0].xRot = 0.0F;
            this.fist[0].xRot = 0.0F;
            this.arm[0].zRot = 0.0F;
        }

        // The idle sway is 0.05 radians with a period of about 57 ticks (2π/0.11). While walking,
        // up to 0.12 more is added in step with the gait.
        this.antenna.zRot = Mth.sin(time * 0.11F) * 0.05F + gait * 0.12F * amt;
        // The antenna sits under the chest, so this pitch partly offsets the chest's forward lean.
        // At full speed it leaves a net 0.07 relative to the root.
        this.antenna.xRot = -0.04F * amt;
    }
}

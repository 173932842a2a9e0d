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
 * The Sewer Bloom: a stalk with a bulb on top, four petals that open around a
 * toothed mouth, and four vines of three segments each.
 *
 * <p>The parts that are animated are looked up once in the constructor and held
 * in fields.
 */
public class BloomModel extends EntityModel<BloomRenderer.State> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(SelroLix.id("sewer_bloom"), "main");

    private final ModelPart stalk;
    private final ModelPart bulb;
    private final ModelPart[] petals = new ModelPart[4];
    // [vine][segment]: 0 is attached to the root, 2 is the tip
    private final ModelPart[][] vines = new ModelPart[4][3];

    /**
     * The names looked up here must match those built in createBodyLayer, or baking the model
     * fails.
     */
    public BloomModel(ModelPart root) {
        super(root);
        this.stalk = root.getChild("stalk");
        this.bulb = stalk.getChild("bulb");
        for (int i = 0; i < 4; i++) {
            petals[i] = bulb.getChild("petal_" + i);
            ModelPart part = root.getChild("vine_" + i);
            // Segment 0 is vine_i and each later one is the "next" child of the one before. The
            // tip has no "next", so the walk stops descending after segment 1.
            for (int j = 0; j < 3; j++) {
                vines[i][j] = part;
                if (j < 2) {
                    part = part.getChild("next");
                }
            }
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Five roots splayed around the stalk's foot, alternating in thickness.
        for (int i = 0; i < 5; i++) {
            // The roots sit 2π/5 (about 1.257 rad) apart, starting at 0.3 rad. Odd roots are
            // shrunk by 0.3 so the thickness alternates.
            float yaw = Mth.TWO_PI * i / 5f + 0.3f;
            root.addOrReplaceChild("root_" + i,
                    CubeListBuilder.create()
                            .texOffs(24, 0)
                            .addBox(-1.5f, -2f, -8f, 3f, 2f, 8f,
                                    new CubeDeformation(i % 2 == 0 ? 0f : -0.3f)),
                    PartPose.offsetAndRotation(0f, 24f, 0f, -0.08f, yaw, 0f));
        }

        // Up out of the ground.
        PartDefinition stalk = root.addOrReplaceChild("stalk",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-3f, -14f, -3f, 6f, 14f, 6f),
                PartPose.offset(0f, 24f, 0f));

        // Its pivot is the top of the stalk, so tipping it tips the mouth and petals too.
        PartDefinition bulb = stalk.addOrReplaceChild("bulb",
                CubeListBuilder.create()
                        .texOffs(0, 20)
                        .addBox(-7f, -6f, -7f, 14f, 6f, 14f),
                PartPose.offset(0f, -13f, 0f));

        // The throat, shown when the petals open.
        PartDefinition mouth = bulb.addOrReplaceChild("mouth",
                CubeListBuilder.create()
                        .texOffs(56, 20)
                        .addBox(-6f, -1f, -6f, 12f, 1f, 12f),
                PartPose.offset(0f, -5.5f, 0f));
        // The ten teeth sit on a ring of radius 4.8. Each tilts 0.5 rad, split between x and z by
        // its angle. The first one, at angle 0, sits at (0, -0.8, 4.8) with xRot 0.5.
        for (int i = 0; i < 10; i++) {
            float a = Mth.TWO_PI * i / 10f;
            mouth.addOrReplaceChild("tooth_" + i,
                    CubeListBuilder.create()
                            .texOffs(26, 40)
                            .addBox(-0.5f, -3f, -0.5f, 1f, 3f, 1f),
                    PartPose.offsetAndRotation(Mth.sin(a) * 4.8f, -0.8f,
                            Mth.cos(a) * 4.8f, Mth.cos(a) * 0.5f, 0f, Mth.sin(a) * -0.5f));
        }

        // Four petals, hinged at the bulb's edges.
        for (int i = 0; i < 4; i++) {
            // The yaws are 0, -π/2, -π and -3π/2. Petal 0 sits at (0, -6, -7), the bulb's top
            // edge. The -0.42 tilt is the shut pose that setupAnim starts from.
            float yaw = -Mth.HALF_PI * i;
            bulb.addOrReplaceChild("petal_" + i,
                    CubeListBuilder.create()
                            .texOffs(0, 40)
                            .addBox(-6f, -12f, 0f, 12f, 12f, 1f),
                    PartPose.offsetAndRotation(-Mth.sin(yaw) * 7f, -6f, -Mth.cos(yaw) * 7f,
                            -0.42f, yaw, 0f));
        }

        // Four vines from the stalk, set diagonally between the petals.
        for (int i = 0; i < 4; i++) {
            // The yaws are -π/4, -3π/4 and so on, 2.5 out from the centre at y 15, which is
            // partway up the stalk.
            float yaw = -(Mth.HALF_PI * i + Mth.HALF_PI * 0.5f);
            PartDefinition part = root.addOrReplaceChild("vine_" + i,
                    CubeListBuilder.create()
                            .texOffs(48, 0)
                            .addBox(-1f, -1f, -7f, 2f, 2f, 7f),
                    PartPose.offsetAndRotation(-Mth.sin(yaw) * 2.5f, 15f, -Mth.cos(yaw) * 2.5f,
                            0.55f, yaw, 0f));
            // Each segment hangs from the last.
            part = part.addOrReplaceChild("next",
                    CubeListBuilder.create()
                            .texOffs(48, 0)
                            .addBox(-1f, -1f, -7f, 2f, 2f, 7f, new CubeDeformation(-0.2f)),
                    PartPose.offsetAndRotation(0f, 0f, -6.5f, -0.32f, 0f, 0f));
            // The thin tip.
            part.addOrReplaceChild("next",
                    CubeListBuilder.create()
                            .texOffs(66, 0)
                            .addBox(-0.5f, -0.5f, -5f, 1f, 1f, 5f),
                    PartPose.offsetAndRotation(0f, 0f, -6.5f, -0.32f, 0f, 0f));
        }

        // Every texOffs above has to fit inside this 128 by 64 texture.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(BloomRenderer.State state) {
        super.setupAnim(state);
        float t = state.ageInTicks;
        float open = state.openness;
        // bite goes 0 to 1 and back to 0 as swing runs 0 to 1. For example, swing 0.5 gives 1.
        float bite = state.swing > 0f ? Mth.sin(state.swing * Mth.PI) : 0f;
        // Now and then the shut petals lift a little, as if peeking.
        float eye = (float) Math.pow(Math.max(0f, Mth.sin(t * 0.045f)), 6) * 0.18f * (1f - open);

        for (int i = 0; i < 4; i++) {
            // The petals tremble most when half open.
            float tremble = Mth.sin(t * 0.3f + i * 1.7f) * 0.03f * (1f - Math.abs(open - 0.5f) * 2f + 0.3f);
            // The petals run from -0.42 when shut, the mesh pose, to 1.3 when open. The tremble
            // factor is 1.3 at half open and 0.3 when fully shut or open. At full bite a lash
            // pulls them in by about 1.03 rad.
            petals[i].xRot = Mth.lerp(open, -0.42f, 1.3f) + tremble
                    + Mth.sin(t * 0.05f + i) * 0.04f * open
                    + eye
                    // A lash snaps the petals inward
                    - (state.lash ? bite * 1.7199999f * 0.6f : 0f);
        }
        // The bulb tips back up to 0.75 rad when open, and further during a lash.
        bulb.xRot = open * 0.75f + (state.lash ? bite * 0.35f : 0f) + Mth.sin(t * 0.04f - 0.6f) * 0.03f;

        // It breathes.
        float breath = 1f + Mth.sin(t * 0.06f) * 0.06f;
        // Breath is between 0.94 and 1.06. Only width and depth change, so the height stays fixed.
        bulb.xScale = breath;
        bulb.zScale = breath;
        stalk.xRot = Mth.sin(t * 0.023f) * 0.03f;
        stalk.zRot = Mth.cos(t * 0.031f) * 0.03f;

        for (int i = 0; i < 4; i++) {
            // Idle sway, out of phase from vine to vine.
            float sway = Mth.sin(t * (0.05f + 0.04f * open) + i * 1.9f);
            // When lashing, the two front vines strike; when throwing, only the first swings.
            boolean front = i == 0 || i == 3;
            // Lash uses vines 0 and 3, and a throw uses vine 0 alone. Both are scaled by bite, so
            // they are zero between swings.
            float lash = state.lash && front ? bite : 0f;
            float thrown = !state.lash && i == 0 ? bite : 0f;
            // 0.55 is the mesh pose. At full bite a lash brings this to about -1.35 before sway
            // and openness.
            vines[i][0].xRot = 0.55f + sway * 0.12f
                    - lash * 1.9f - thrown * 0.6f
                    - open * 0.25f;
            vines[i][0].zRot = sway * 0.1f;
            // The outer segments curl back against the swing, so the vine whips.
            vines[i][1].xRot = -0.32f + Mth.sin(t * 0.07f + i) * 0.15f + lash * 0.9f + thrown * 0.3f;
            vines[i][2].xRot = -0.32f + Mth.sin(t * 0.09f + i * 2) * 0.2f + lash * 0.6f + thrown * 0.3f;
        }
    }
}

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
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.util.Mth;

/**
 * The infected rat: a low hunched body, a pointed head with round ears, four short legs that
 * scurry in diagonal pairs, and a three-segment tail that drags and lashes behind it.
 * Limbs are kept as named fields so the pose code reads in anatomy terms instead of part-tree
 * walks.
 */
public class RatModel extends EntityModel<LivingEntityRenderState> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(SelroLix.id("infected_rat"), "main");

    /** Resting tail pitch: the base droops, the later segments lift it off the ground. */
    private static final float TAIL_DROOP = -0.25F;
    private static final float TAIL_STEP = 0.12F;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart[] ears = new ModelPart[2];
    /** Index 0 is the right side and 1 the left; [side][front, hind]. */
    private final ModelPart[][] legs = new ModelPart[2][2];
    private final ModelPart[] tail = new ModelPart[3]; // base -> tip

    public RatModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        String[] sides = {"right", "left"};
        for (int i = 0; i < 2; i++) {
            this.ears[i] = this.head.getChild(sides[i] + "_ear");
            this.legs[i][0] = root.getChild(sides[i] + "_front_leg");
            this.legs[i][1] = root.getChild(sides[i] + "_hind_leg");
        }
        // The tail is a chain of children all named "next", like the scorpion's.
        ModelPart t = root.getChild("tail");
        for (int seg = 0; seg < 3; seg++) {
            this.tail[seg] = t;
            if (seg < 2) {
                t = t.getChild("next");
            }
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Hunched body, long axis z, its top 3 above the pivot so the back arches over the legs.
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-2.0F, -1.5F, -3.5F, 4.0F, 3.0F, 7.0F),
                PartPose.offsetAndRotation(0.0F, 20.5F, 0.5F, -0.08F, 0.0F, 0.0F));
        // Head and legs are root children, so the body's scurry bob leaves them planted.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 10)
                        .addBox(-1.5F, -1.5F, -3.0F, 3.0F, 3.0F, 3.0F)
                        .texOffs(12, 10).addBox(-0.5F, -0.5F, -4.2F, 1.0F, 1.0F, 1.2F),  // snout
                PartPose.offset(0.0F, 20.8F, -3.0F));
        for (int i = 0; i < 2; i++) {
            float side = i == 0 ? -1 : 1;
            boolean mirror = i == 1;
            // Round ears, thin plates standing up behind the eyes.
            head.addOrReplaceChild(i == 0 ? "right_ear" : "left_ear", CubeListBuilder.create()
                            .texOffs(18, 10).mirror(mirror).addBox(-0.75F, -1.5F, 0.0F, 1.5F, 1.5F, 0.0F),
                    PartPose.offsetAndRotation(side * 1.1F, -1.4F, -0.8F, 0.0F, side * -0.3F, side * 0.25F));
            // Short legs: the pivot is the hip, the box hangs down to the ground at 24.
            root.addOrReplaceChild(i == 0 ? "right_front_leg" : "left_front_leg", CubeListBuilder.create()
                            .texOffs(22, 0).mirror(mirror).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 2.5F, 1.0F),
                    PartPose.offset(side * 1.4F, 21.5F, -2.0F));
            root.addOrReplaceChild(i == 0 ? "right_hind_leg" : "left_hind_leg", CubeListBuilder.create()
                            .texOffs(22, 4).mirror(mirror).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 2.5F, 1.0F, new CubeDeformation(0.1F)),
                    PartPose.offset(side * 1.4F, 21.5F, 2.8F));
        }

        // Tail: three thin tapering segments trailing from the rump.
        PartDefinition seg = root.addOrReplaceChild("tail", CubeListBuilder.create()
                        .texOffs(0, 16).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 20.8F, 3.9F, TAIL_DROOP, 0.0F, 0.0F));
        for (int s = 1; s < 3; s++) {
            seg = seg.addOrReplaceChild("next", CubeListBuilder.create()
                            .texOffs(0, 16).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 3.0F, new CubeDeformation(-0.1F * s)),
                    PartPose.offsetAndRotation(0.0F, 0.0F, 2.8F, TAIL_STEP, 0.0F, 0.0F));
        }

        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void setupAnim(LivingEntityRenderState s) {
        // Restores every part to its baked pose first.
        super.setupAnim(s);
        float time = s.ageInTicks;
        float phase = s.walkAnimationPos;
        float amt = Math.min(1.0F, s.walkAnimationSpeed);

        // Scurry: diagonal pairs together (right front with left hind), quick short strides.
        for (int side = 0; side < 2; side++) {
            for (int end = 0; end < 2; end++) {
                boolean pairA = (side == 0) == (end == 0);
                this.legs[side][end].xRot = Mth.cos(phase * 2.2F + (pairA ? 0.0F : Mth.PI)) * 1.1F * amt;
            }
        }
        // 20.5 repeats the layer offset; the back bobs twice per stride.
        this.body.y = 20.5F - Math.abs(Mth.sin(phase * 2.2F)) * 0.3F * amt;

        // Head: looks where the entity looks, sniffs at rest.
        this.head.yRot = s.yRot * Mth.DEG_TO_RAD;
        this.head.xRot = s.xRot * Mth.DEG_TO_RAD + Mth.sin(time * 0.6F) * 0.04F * (1.0F - amt);
        for (int i = 0; i < 2; i++) {
            float side = i == 0 ? -1 : 1;
            // Ears flatten back while it runs.
            this.ears[i].xRot = amt * 0.5F;
            this.ears[i].zRot = side * (0.25F - amt * 0.15F);
        }

        // Tail: a slow idle sway, and a faster lash that follows the stride while running; the
        // base lifts as it runs, the later segments keep their baked pitch.
        for (int seg = 0; seg < 3; seg++) {
            this.tail[seg].yRot = Mth.sin(time * 0.1F - seg * 0.7F) * 0.15F + Mth.sin(phase * 2.2F - seg * 0.9F) * 0.3F * amt;
        }
        this.tail[0].xRot = TAIL_DROOP + amt * 0.2F;
    }
}

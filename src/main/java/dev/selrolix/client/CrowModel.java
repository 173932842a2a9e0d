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
 * The Capital Crow: a sleek body with a fanned tail, a head with a long beak, and two-jointed
 * wings that beat while it circles. The crow never lands, so the legs stay tucked under the body.
 * Limbs are kept as named fields so the pose code reads in anatomy terms instead of part-tree
 * walks.
 */
public class CrowModel extends EntityModel<LivingEntityRenderState> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(SelroLix.id("capital_crow"), "main");

    /** Resting wing roll: the wings held out slightly above level. */
    private static final float WING_SPREAD = 0.15F;
    /** The outer wing trails the inner one by this fraction of a beat. */
    private static final float TIP_LAG = 0.6F;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart tail;
    /** Index 0 is the right side and 1 the left in every wing array. */
    private final ModelPart[] wing = new ModelPart[2];
    private final ModelPart[] tip = new ModelPart[2];

    public CrowModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        // Head, wings and tail hang from the body, so its bob carries them all.
        this.head = this.body.getChild("head");
        this.tail = this.body.getChild("tail");
        String[] sides = {"right", "left"};
        for (int i = 0; i < 2; i++) {
            this.wing[i] = this.body.getChild(sides[i] + "_wing");
            this.tip[i] = this.wing[i].getChild(sides[i] + "_wing_tip");
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Body, long axis z; the pivot is its centre.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-1.5F, -1.5F, -3.0F, 3.0F, 3.0F, 6.0F),
                PartPose.offset(0.0F, 19.0F, 0.0F));
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 9)
                        .addBox(-1.0F, -2.0F, -2.5F, 2.0F, 2.0F, 2.5F),
                PartPose.offset(0.0F, -0.5F, -3.0F));
        // The beak juts forward and a little down, the crow's long bill.
        head.addOrReplaceChild("beak", CubeListBuilder.create().texOffs(9, 9)
                        .addBox(-0.5F, -0.5F, -2.0F, 1.0F, 1.0F, 2.0F, new CubeDeformation(-0.1F)),
                PartPose.offsetAndRotation(0.0F, -0.8F, -2.5F, 0.15F, 0.0F, 0.0F));
        // A fanned tail: a thin plate spreading behind the body.
        body.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(0, 14)
                        .addBox(-1.5F, 0.0F, 0.0F, 3.0F, 0.0F, 4.0F),
                PartPose.offsetAndRotation(0.0F, -0.5F, 3.0F, -0.1F, 0.0F, 0.0F));
        // Tucked legs, never posed.
        body.addOrReplaceChild("legs", CubeListBuilder.create().texOffs(16, 0)
                        .addBox(-1.0F, 0.0F, -0.5F, 2.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 1.5F, 1.0F, 0.8F, 0.0F, 0.0F));

        for (int i = 0; i < 2; i++) {
            float side = i == 0 ? -1 : 1;
            boolean mirror = i == 1;
            String name = i == 0 ? "right_wing" : "left_wing";
            // Inner wing: a flat plate out from the shoulder; the outer wing hangs from its edge.
            PartDefinition wing = body.addOrReplaceChild(name, CubeListBuilder.create().texOffs(0, 18).mirror(mirror)
                            .addBox(side < 0 ? -4.0F : 0.0F, 0.0F, -1.5F, 4.0F, 0.0F, 4.0F),
                    PartPose.offsetAndRotation(side * 1.5F, -1.0F, -0.5F, 0.0F, 0.0F, side * -WING_SPREAD));
            wing.addOrReplaceChild(name + "_tip", CubeListBuilder.create().texOffs(0, 22).mirror(mirror)
                            .addBox(side < 0 ? -4.0F : 0.0F, 0.0F, -1.0F, 4.0F, 0.0F, 3.5F),
                    PartPose.offset(side * 4.0F, 0.0F, 0.0F));
        }

        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void setupAnim(LivingEntityRenderState s) {
        // Restores every part to its baked pose first.
        super.setupAnim(s);
        float time = s.ageInTicks;

        // The body bobs with each beat while circling.
        float beat = Mth.sin(time * 1.1F);
        this.body.y = 19.0F + beat * 0.4F;
        this.head.yRot = s.yRot * Mth.DEG_TO_RAD;

        // A full beat, the tip trailing.
        float flap = beat * 0.9F;
        for (int i = 0; i < 2; i++) {
            float side = i == 0 ? -1 : 1;
            this.wing[i].zRot = side * (-WING_SPREAD - flap);
            this.tip[i].zRot = side * -Mth.sin(time * 1.1F - TIP_LAG) * 0.5F;
        }
        // The tail fans and steers.
        this.tail.xRot = -0.1F + Mth.sin(time * 0.2F) * 0.05F;
    }
}

// Stand-in (stubs/): net.minecraft.client.model.BatModel, the bat's model for the vanilla bat renderer the mod reuses.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.BatRenderState;
import net.minecraft.util.Mth;

/** Head, body and two wings that beat in flight and fold while it hangs resting. */
public class BatModel extends EntityModel<BatRenderState> {
    private final ModelPart head, body, rightWing, leftWing;

    public BatModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightWing = body.getChild("right_wing");
        leftWing = body.getChild("left_wing");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-2, -3, -2, 4, 3, 4), PartPose.offset(0, 17, 0));
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 7).addBox(-1.5F, 0, -1, 3, 5, 2), PartPose.offset(0, 17, 0));
        body.addOrReplaceChild("right_wing", CubeListBuilder.create().texOffs(12, 0).addBox(-6, 0, 0, 6, 6, 0), PartPose.offset(-1.5F, 0, 0));
        body.addOrReplaceChild("left_wing", CubeListBuilder.create().texOffs(12, 7).addBox(0, 0, 0, 6, 6, 0), PartPose.offset(1.5F, 0, 0));
        return LayerDefinition.create(mesh, 32, 32);
    }

    /**
     * In this stub the wings only fold to fixed angles or beat on a cosine. The game's BatModel
     * plays keyframe flying and resting animations on a model with more parts, such as feet.
     */
    @Override
    public void setupAnim(BatRenderState state) {
        super.setupAnim(state);
        head.xRot = state.xRot * Mth.DEG_TO_RAD;
        head.yRot = state.yRot * Mth.DEG_TO_RAD;
        if (state.isResting) {
            rightWing.yRot = -0.3F;
            leftWing.yRot = 0.3F;
        } else {
            float beat = Mth.cos(state.ageInTicks * 1.3F) * Mth.PI * 0.3F;
            rightWing.yRot = beat;
            leftWing.yRot = -beat;
            body.xRot = Mth.PI / 4 + Mth.cos(state.ageInTicks * 0.1F) * 0.15F;
        }
    }
}

// Stand-in (stubs/): net.minecraft.client.model.QuadrupedModel, the four-legged model the stand-in's animal renderers share.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.util.Mth;

/** Head, body and four legs that step in diagonal pairs. */
public class QuadrupedModel<S extends LivingEntityRenderState> extends EntityModel<S> {
    protected final ModelPart head;
    protected final ModelPart body;
    protected final ModelPart rightHindLeg, leftHindLeg, rightFrontLeg, leftFrontLeg;

    public QuadrupedModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightHindLeg = root.getChild("right_hind_leg");
        leftHindLeg = root.getChild("left_hind_leg");
        rightFrontLeg = root.getChild("right_front_leg");
        leftFrontLeg = root.getChild("left_front_leg");
    }

    /** A body {@code width} x {@code length} on legs {@code legHeight} high, a head of {@code headSize}. */
    public static LayerDefinition createBodyLayer(float width, float length, float bodyHeight, float legHeight, float headSize) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        float top = 24 - legHeight - bodyHeight;
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-width / 2, 0, -length / 2, width, bodyHeight, length), PartPose.offset(0, top, 0));
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-headSize / 2, -headSize, -headSize, headSize, headSize, headSize), PartPose.offset(0, top + 2, -length / 2));
        String[] names = {"right_hind_leg", "left_hind_leg", "right_front_leg", "left_front_leg"};
        for (int i = 0; i < 4; i++) {
            float x = (i % 2 == 0 ? -1 : 1) * (width / 2 - 1.5F);
            float z = (i < 2 ? 1 : -1) * (length / 2 - 1.5F);
            // Every box here takes texture offset 0,0, so head, body and legs all sample the same
            // corner of the texture. The game's quadruped maps body and legs to their own texture
            // areas.
            root.addOrReplaceChild(names[i], CubeListBuilder.create().texOffs(0, 0).mirror(i % 2 == 1)
                    .addBox(-1.5F, 0, -1.5F, 3, legHeight, 3), PartPose.offset(x, 24 - legHeight, z));
        }
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(S state) {
        super.setupAnim(state);
        head.xRot = state.xRot * Mth.DEG_TO_RAD;
        head.yRot = state.yRot * Mth.DEG_TO_RAD;
        float pos = state.walkAnimationPos, speed = state.walkAnimationSpeed;
        rightHindLeg.xRot = Mth.cos(pos * 0.6662F) * 1.4F * speed;
        leftHindLeg.xRot = Mth.cos(pos * 0.6662F + Mth.PI) * 1.4F * speed;
        rightFrontLeg.xRot = Mth.cos(pos * 0.6662F + Mth.PI) * 1.4F * speed;
        leftFrontLeg.xRot = Mth.cos(pos * 0.6662F) * 1.4F * speed;
    }
}

// Stand-in (stubs/): net.minecraft.client.model.monster.zombie.ZombieModel, only the members the mod calls.
package net.minecraft.client.model.monster.zombie;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.util.Mth;

/** The humanoid with its arms held out in front, raised higher while it is aggressive. */
public class ZombieModel<S extends ZombieRenderState> extends HumanoidModel<S> {
    public ZombieModel(ModelPart root) { super(root); }

    public static LayerDefinition createBodyLayer() { return LayerDefinition.create(createMesh(CubeDeformation.NONE, 0), 64, 64); }

    @Override
    public void setupAnim(S state) {
        super.setupAnim(state);
        // These arm angles come from this stub's own formula, not from the game's zombie arm
        // animation, so the raised-arm pose differs from the real model.
        float reach = state.isAggressive ? 1.5F : 1.2F;
        float sway = Mth.sin(state.ageInTicks * 0.067F) * 0.05F;
        float attack = Mth.sin(state.swingAnimation * Mth.PI) * 0.6F;
        rightArm.xRot = -reach + sway - attack;
        leftArm.xRot = -reach - sway - attack;
        rightArm.zRot = Mth.cos(state.ageInTicks * 0.09F) * 0.05F + 0.05F;
        leftArm.zRot = -rightArm.zRot;
    }
}

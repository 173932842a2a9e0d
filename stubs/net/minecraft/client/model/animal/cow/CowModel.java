// Stand-in (stubs/): net.minecraft.client.model.animal.cow.CowModel, only the members the mod calls.
package net.minecraft.client.model.animal.cow;

import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/** The cow: a broad body on four legs. */
public class CowModel extends QuadrupedModel<LivingEntityRenderState> {
    public CowModel(ModelPart root) { super(root); }

    public static LayerDefinition createBodyLayer() { return createBodyLayer(12, 18, 10, 12, 8); }
}

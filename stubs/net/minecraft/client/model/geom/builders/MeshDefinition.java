// Stand-in (stubs/): net.minecraft.client.model.geom.builders.MeshDefinition, only the members the mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.List;
import net.minecraft.client.model.geom.PartPose;

/** A model's part tree under its root. */
public final class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of(), PartPose.ZERO);

    public PartDefinition getRoot() { return root; }
}

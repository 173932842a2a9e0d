// Stand-in (stubs/): net.minecraft.client.model.geom.builders.PartDefinition, only the members the mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/** The definition of one part: its boxes, its pose and its named children; baked into a ModelPart. */
public final class PartDefinition {
    private final List<ModelPart.Cube> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<ModelPart.Cube> cubes, PartPose pose) {
        this.cubes = List.copyOf(cubes);
        this.pose = pose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes.cubes(), pose);
        children.put(name, child);
        return child;
    }

    /** A fresh ModelPart tree; the texture size only checks that every box's texture offset lies inside it. */
    public ModelPart bake(int textureWidth, int textureHeight) {
        for (ModelPart.Cube cube : cubes) {
            if (cube.u() < 0 || cube.v() < 0 || cube.u() >= textureWidth || cube.v() >= textureHeight) {
                throw new IllegalStateException("Texture offset " + cube.u() + "," + cube.v() + " outside " + textureWidth + "x" + textureHeight);
            }
        }
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, child) -> baked.put(name, child.bake(textureWidth, textureHeight)));
        ModelPart part = new ModelPart(cubes, baked);
        part.setInitialPose(pose);
        return part;
    }
}

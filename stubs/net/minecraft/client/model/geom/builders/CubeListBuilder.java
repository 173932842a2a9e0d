// Stand-in (stubs/): net.minecraft.client.model.geom.builders.CubeListBuilder, only the members the mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

/** Collects the boxes of one part with their texture offsets and mirroring. */
public final class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int u, v;
    private boolean mirror;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder mirror() { return mirror(true); }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        return addBox(x, y, z, w, h, d, CubeDeformation.NONE);
    }

    /**
     * Here the growth goes straight into the bounds. The game also keeps the ungrown size, and
     * that size sets the box's texture area.
     */
    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        cubes.add(new ModelPart.Cube(x - grow.growX(), y - grow.growY(), z - grow.growZ(),
                x + w + grow.growX(), y + h + grow.growY(), z + d + grow.growZ(), u, v, mirror));
        return this;
    }

    List<ModelPart.Cube> cubes() { return cubes; }
}

// Stand-in (stubs/): net.minecraft.client.model.geom.builders.CubeDeformation, only the members the mod calls.
package net.minecraft.client.model.geom.builders;

/** Grows (or shrinks) a box by this much on every side, keeping its texture. */
public record CubeDeformation(float growX, float growY, float growZ) {
    public static final CubeDeformation NONE = new CubeDeformation(0.0F);

    public CubeDeformation(float grow) { this(grow, grow, grow); }

    public CubeDeformation extend(float more) { return new CubeDeformation(growX + more, growY + more, growZ + more); }
}

// Stand-in (stubs/): Minecraft's ClipContext (a ray to trace through blocks), only the members the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public enum Block { COLLIDER, OUTLINE, VISUAL }

    public enum Fluid { NONE, SOURCE_ONLY, ANY }

    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    /** A ray asked for by a collision context (an entity, or nobody). */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, net.minecraft.world.phys.shapes.CollisionContext context) {
        this(from, to, block, fluid, context.entity());
    }

    public Vec3 getFrom() { return from; }

    public Vec3 getTo() { return to; }

    public Block block() { return block; }
}

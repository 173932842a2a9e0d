// Stand-in (stubs/): net.minecraft.world.phys.shapes.CollisionContext, only the members the mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Who asks for a collision shape: an entity, or nobody. */
public interface CollisionContext {
    Entity entity();

    static CollisionContext empty() { return () -> null; }
}

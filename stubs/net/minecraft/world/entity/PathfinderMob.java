// Stand-in (stubs/): net.minecraft.world.entity.PathfinderMob, only the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that walks to places with its navigation. */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

}

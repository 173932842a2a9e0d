// Stand-in (stubs/): net.minecraft.world.entity.PathfinderMob, only the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** A mob that walks to places with its navigation. */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public float getWalkTargetValue(BlockPos pos) { return 0.0F; }
    public boolean isPathFinding() { return !getNavigation().isDone(); }
}

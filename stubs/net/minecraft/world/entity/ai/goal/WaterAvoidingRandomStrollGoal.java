// Stand-in (stubs/): net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal, only the members the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** A random stroll that never picks a spot in water. */
public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) {
        super(mob, speed);
    }

    @Override
    protected boolean standable(Level level, BlockPos at) {
        return super.standable(level, at) && !level.getFluidState(at).is(FluidTags.WATER);
    }
}

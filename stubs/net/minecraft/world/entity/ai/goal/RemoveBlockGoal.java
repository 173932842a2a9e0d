// Stand-in (stubs/): net.minecraft.world.entity.ai.goal.RemoveBlockGoal, only the members the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;

/** Walks to the nearest block of a kind (with room above it) and breaks it. */
public class RemoveBlockGoal extends MoveToBlockGoal {
    private final Block blockToRemove;
    private int ticksSinceReachedGoal;

    /**
     * There is no canUse override, so this stub ignores the mob-griefing game rule, which in the
     * game keeps this goal from starting.
     */
    public RemoveBlockGoal(Block block, PathfinderMob mob, double speed, int verticalSearchRange) {
        super(mob, speed, 24, verticalSearchRange);
        this.blockToRemove = block;
    }

    @Override
    protected boolean isValidTarget(LevelReader level, BlockPos pos) {
        return level.getBlockState(pos).is(blockToRemove) && level.getBlockState(pos.above()).isAir() && level.getBlockState(pos.above(2)).isAir();
    }

    @Override public void start() {
        super.start();
        ticksSinceReachedGoal = 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (isReachedTarget() && ++ticksSinceReachedGoal > 60) {
            Level level = mob.level();
            if (level.getBlockState(blockPos).is(blockToRemove)) level.destroyBlock(blockPos, false);
            nextStartTick = 200;
        }
    }
}

// Stand-in (stubs/): net.minecraft.world.entity.ai.goal.MoveToBlockGoal, only the members the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.LevelReader;

/** Every so often looks for the nearest wanted block in range and walks onto it. */
public abstract class MoveToBlockGoal extends Goal {
    protected final PathfinderMob mob;
    public final double speedModifier;
    protected int nextStartTick, tryTicks;
    protected BlockPos blockPos = BlockPos.ZERO;
    private boolean reachedTarget;
    private final int searchRange, verticalSearchRange;

    public MoveToBlockGoal(PathfinderMob mob, double speed, int searchRange, int verticalSearchRange) {
        this.mob = mob;
        this.speedModifier = speed;
        this.searchRange = searchRange;
        this.verticalSearchRange = verticalSearchRange;
        setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    protected abstract boolean isValidTarget(LevelReader level, BlockPos pos);

    @Override
    public boolean canUse() {
        if (nextStartTick > 0) {
            nextStartTick--;
            return false;
        }
        nextStartTick = reducedTickDelay(200 + mob.getRandom().nextInt(200));
        return findNearestBlock();
    }

    @Override public boolean canContinueToUse() { return tryTicks >= -200 && tryTicks <= 1200 && isValidTarget(mob.level(), blockPos); }

    @Override
    public void start() {
        mob.getNavigation().moveTo(blockPos.getX() + 0.5, blockPos.getY() + 1, blockPos.getZ() + 0.5, speedModifier);
        tryTicks = 0;
    }

    @Override public boolean requiresUpdateEveryTick() { return true; }
    protected boolean isReachedTarget() { return reachedTarget; }
    public double acceptedDistance() { return 1.0; }

    @Override
    public void tick() {
        BlockPos above = blockPos.above();
        if (mob.distanceToSqr(above.getX() + 0.5, above.getY(), above.getZ() + 0.5) > acceptedDistance() * acceptedDistance()) {
            reachedTarget = false;
            tryTicks++;
            if (tryTicks % 40 == 0) mob.getNavigation().moveTo(above.getX() + 0.5, above.getY(), above.getZ() + 0.5, speedModifier);
        } else {
            reachedTarget = true;
            tryTicks--;
        }
    }

    protected boolean findNearestBlock() {
        BlockPos at = mob.blockPosition();
        double best = Double.MAX_VALUE;
        BlockPos found = null;
        for (int dy = -verticalSearchRange; dy <= verticalSearchRange; dy++)
            for (int dx = -searchRange; dx <= searchRange; dx++)
                for (int dz = -searchRange; dz <= searchRange; dz++) {
                    BlockPos p = at.offset(dx, dy - 1, dz);
                    double d = p.distSqr(at);
                    // Unlike the game, this stub does not skip blocks outside the mob's
                    // restriction area.
                    if (d < best && isValidTarget(mob.level(), p)) {
                        best = d;
                        found = p;
                    }
                }
        if (found == null) return false;
        blockPos = found;
        return true;
    }
}

// Stand-in (stubs/): net.minecraft.world.entity.ai.goal.RandomStrollGoal, only the members the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** One time in the interval, walks to a random standing spot within 10 blocks across and 7 up or down. */
public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected int interval;
    protected double wantedX, wantedY, wantedZ;

    public RandomStrollGoal(PathfinderMob mob, double speed) { this(mob, speed, 120); }

    public RandomStrollGoal(PathfinderMob mob, double speed, int interval) {
        this.mob = mob;
        this.speedModifier = speed;
        this.interval = interval;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.isVehicle() || mob.getTarget() != null) return false;
        if (mob.getRandom().nextInt(reducedTickDelay(interval)) != 0) return false;
        Vec3 pos = getPosition();
        if (pos == null) return false;
        wantedX = pos.x;
        wantedY = pos.y;
        wantedZ = pos.z;
        return true;
    }

    /** A random spot the mob could stand on, or null after ten tries. */
    protected @Nullable Vec3 getPosition() {
        // In the game this spot comes from its random-position helper, which also weighs path
        // costs and keeps to the mob's restriction area; this stub only looks for two free blocks
        // over a solid one.
        Level level = mob.level();
        for (int tries = 0; tries < 10; tries++) {
            int x = mob.getBlockX() + mob.getRandom().nextInt(21) - 10;
            int y = mob.getBlockY() + mob.getRandom().nextInt(15) - 7;
            int z = mob.getBlockZ() + mob.getRandom().nextInt(21) - 10;
            for (int dy = 0; dy <= 7; dy++) {
                BlockPos at = new BlockPos(x, y - dy, z);
                if (standable(level, at)) return Vec3.atBottomCenterOf(at);
            }
        }
        return null;
    }

    protected boolean standable(Level level, BlockPos at) {
        return level.getBlockState(at).getCollisionShape(level, at).isEmpty()
                && level.getBlockState(at.above()).getCollisionShape(level, at.above()).isEmpty()
                && !level.getBlockState(at.below()).getCollisionShape(level, at.below()).isEmpty();
    }

    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone() && !mob.isVehicle(); }
    @Override public void start() { mob.getNavigation().moveTo(wantedX, wantedY, wantedZ, speedModifier); }
    @Override public void stop() { mob.getNavigation().stop(); }
}

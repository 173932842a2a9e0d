package dev.selrolix.entity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Following a lead: walks to where the mind's lead points, looks around there
 * for a while, then drops the lead.
 */
public class InvestigateGoal extends Goal {

    /** Close enough to the lead, in blocks. */
    private static final double THERE = 2.5D;
    /** Ticks spent looking around at a lead. */
    public static final int LOOKS_ROUND = 60;
    /**
     * Ticks between path requests. It is also the spacing of glances while looking round.
     */
    private static final int REPATH = 20;

    private final Zombie mob;
    private final Mind mind;
    @Nullable private Vec3 going;
    private int lookingRound;
    private int repathIn;
    /** Failed paths to the lead in a row; after three it looks around where it is instead. */
    private int misses;

    public InvestigateGoal(Zombie mob, Mind mind) {
        this.mob = mob;
        this.mind = mind;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return this.mob.getTarget() == null && this.mind.lead() != null;
    }

    @Override
    public boolean canContinueToUse() {
        return this.canUse();
    }

    @Override
    public void start() {
        // Clearing going makes the first tick treat the lead as new.
        this.going = null;
        this.lookingRound = 0;
        this.repathIn = 0;
    }

    @Override
    public void stop() {
        this.mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        Vec3 to = this.mind.lead();
        if (to == null) {
            return;
        }
        if (!to.equals(this.going)) {
            // a new lead: start over.
            this.going = to;
            this.lookingRound = 0;
            this.repathIn = 0;
            this.misses = 0;
        }
        if (this.lookingRound > 0) {
            // at the lead. look around, the way they do.
            if (--this.lookingRound == 0) {
                this.mind.looked();
            } else if (this.lookingRound % REPATH == 0) {
                double yaw = this.mob.getRandom().nextGaussian() * 6.0D;
                double pitch = this.mob.getRandom().nextGaussian() * 6.0D;
                // glance at a random spot around it, at eye height.
                this.mob.getLookControl().setLookAt(this.mob.getX() + yaw, this.mob.getEyeY(), this.mob.getZ() + pitch);
            }
            return;
        }
        double dx = to.x - this.mob.getX();
        double dz = to.z - this.mob.getZ();
        // the path already finished short of the lead: treat it as arrived.
        boolean arrived = this.misses == 0 && this.repathIn > 0 && this.repathIn < 18 && this.mob.getNavigation().isDone();
        // Distance is horizontal only; height is ignored.
        if (dx * dx + dz * dz < THERE * THERE || arrived) {
            this.mob.getNavigation().stop();
            this.lookingRound = LOOKS_ROUND;
            return;
        }
        // repathIn starts at zero, so the first tick asks for a path at once.
        if (--this.repathIn <= 0) {
            this.repathIn = REPATH;
            if (this.mob.getNavigation().moveTo(to.x, to.y, to.z, 1.0D)) {
                this.misses = 0;
            } else if (++this.misses >= 3) {
                // no path to it: look around here instead.
                this.lookingRound = LOOKS_ROUND;
                return;
            }
        }
        this.mob.getLookControl().setLookAt(to.x, to.y + 1.0D, to.z);
    }
}

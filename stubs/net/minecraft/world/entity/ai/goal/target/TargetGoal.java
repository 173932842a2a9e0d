// Stand-in (stubs/): net.minecraft.world.entity.ai.goal.target.TargetGoal, only the members the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

/** A goal that sets the mob's target and lets go when it is dead, out of range or unseen too long. */
public abstract class TargetGoal extends Goal {
    private static final int UNSEEN_MEMORY = 60;
    protected final Mob mob;
    protected final boolean mustSee;
    protected @Nullable LivingEntity targetMob;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() { return TargetingConditions.followRange(mob); }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null) target = targetMob;
        // Unlike the game, this stub has no team check, so a target on the mob's own team is kept.
        if (target == null || !mob.canAttack(target) || !target.isAlive()) return false;
        if (target instanceof Player player && (player.isCreative() || player.isSpectator())) return false;
        double range = getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) return false;
        if (mustSee) {
            if (mob.getSensing().hasLineOfSight(target)) unseenTicks = 0;
            else if (++unseenTicks > UNSEEN_MEMORY) return false;
        }
        mob.setTarget(target);
        return true;
    }

    @Override
    public void start() { unseenTicks = 0; }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }
}

// Stand-in (stubs/): net.minecraft.world.entity.ai.goal.RangedAttackGoal, only the members the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

import org.jspecify.annotations.Nullable;

/** Keeps the target in sight within a radius and shoots at it between the given intervals. */
public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob rangedAttackMob;
    private final double speedModifier;
    private final int attackIntervalMin, attackIntervalMax;
    private final float attackRadius, attackRadiusSqr;
    private @Nullable LivingEntity target;
    private int attackTime = -1, seeTime;

    public RangedAttackGoal(RangedAttackMob mob, double speed, int attackIntervalMin, int attackIntervalMax, float attackRadius) {
        if (!(mob instanceof Mob asMob)) throw new IllegalArgumentException("ArrowAttackGoal requires Mob implements RangedAttackMob");
        this.rangedAttackMob = mob;
        this.mob = asMob;
        this.speedModifier = speed;
        this.attackIntervalMin = attackIntervalMin;
        this.attackIntervalMax = attackIntervalMax;
        this.attackRadius = attackRadius;
        this.attackRadiusSqr = attackRadius * attackRadius;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.getTarget();
        if (t == null || !t.isAlive()) return false;
        target = t;
        return true;
    }

    @Override public boolean canContinueToUse() { return canUse() || target != null && target.isAlive() && !mob.getNavigation().isDone(); }

    @Override
    public void stop() {
        target = null;
        seeTime = 0;
        attackTime = -1;
    }

    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        if (target == null) return;
        double d = mob.distanceToSqr(target.getX(), target.getY(), target.getZ());
        boolean seen = mob.getSensing().hasLineOfSight(target);
        seeTime = seen ? seeTime + 1 : 0;
        if (d <= attackRadiusSqr && seeTime >= 5) mob.getNavigation().stop();
        else mob.getNavigation().moveTo(target, speedModifier);
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (--attackTime == 0) {
            if (!seen) return;
            float power = (float) Math.sqrt(d) / attackRadius;
            rangedAttackMob.performRangedAttack(target, Math.clamp(power, 0.1F, 1.0F));
            attackTime = (int) Math.floor(power * (attackIntervalMax - attackIntervalMin) + attackIntervalMin);
        } else if (attackTime < 0) {
            attackTime = (int) Math.floor(Math.sqrt(d) / attackRadius * (attackIntervalMax - attackIntervalMin) + attackIntervalMin);
        }
    }
}

// Stand-in (stubs/): net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal, only the members the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/** Targets whoever last hurt the mob. */
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        LivingEntity by = mob.getLastHurtByMob();
        if (by == null || mob.getLastHurtByMobTimestamp() == timestamp) return false;
        for (Class<?> ignored : toIgnoreDamage) if (ignored.isAssignableFrom(by.getClass())) return false;
        return mob.level() instanceof ServerLevel level
                && TargetingConditions.forCombat().ignoreLineOfSight().test(level, mob, by);
    }

    @Override
    public void start() {
        mob.setTarget(mob.getLastHurtByMob());
        targetMob = mob.getTarget();
        timestamp = mob.getLastHurtByMobTimestamp();
        // In the game this start raises the unseen memory to 300 ticks; this stub keeps the fixed
        // 60 from TargetGoal.
        super.start();
    }
}

// Stand-in (stubs/): net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal, only the members the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/** One time in ten, targets the nearest entity of the class within follow range that passes the conditions. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    protected TargetingConditions targetConditions;
    protected @Nullable LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, TargetingConditions.@Nullable Selector selector) {
        this(mob, targetType, 10, mustSee, false, selector);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, TargetingConditions.@Nullable Selector selector) {
        // mustReach is dropped here, unlike the game, where it makes the goal skip targets the mob
        // cannot find a path to.
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = reducedTickDelay(randomInterval);
        setFlags(EnumSet.of(Flag.TARGET));
        this.targetConditions = TargetingConditions.forCombat().range(getFollowDistance()).selector(selector);
        if (!mustSee) targetConditions.ignoreLineOfSight();
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    protected void findTarget() {
        target = null;
        if (!(mob.level() instanceof ServerLevel level)) return;
        double range = getFollowDistance();
        targetConditions.range(range);
        AABB area = mob.getBoundingBox().inflate(range, range / 4.0 > 4 ? range / 4.0 : 4.0, range);
        double best = Double.MAX_VALUE;
        for (LivingEntity candidate : level.getEntitiesOfClass(targetType, area, e -> true)) {
            if (targetType == Player.class || candidate instanceof Player) {
                if (((Player) candidate).isSpectator()) continue;
            }
            if (!targetConditions.test(level, mob, candidate)) continue;
            double d = mob.distanceToSqr(candidate);
            if (d < best) {
                best = d;
                target = candidate;
            }
        }
    }

    @Override
    public void start() {
        mob.setTarget(target);
        targetMob = mob.getTarget();
        super.start();
    }
}

// Stand-in (stubs/): net.minecraft.world.entity.ai.targeting.TargetingConditions, only the members the mod calls.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.jspecify.annotations.Nullable;

/** Who a mob may take as a target: alive, attackable, in range, seen if asked, and passing the selector. */
public class TargetingConditions {
    @FunctionalInterface
    public interface Selector {
        boolean test(LivingEntity target, ServerLevel level);
    }

    private final boolean combat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    private @Nullable Selector selector;

    private TargetingConditions(boolean combat) { this.combat = combat; }

    public static TargetingConditions forCombat() { return new TargetingConditions(true); }

    public TargetingConditions range(double range) { this.range = range; return this; }
    public TargetingConditions ignoreLineOfSight() { this.checkLineOfSight = false; return this; }
    public TargetingConditions selector(@Nullable Selector selector) { this.selector = selector; return this; }

    public boolean test(ServerLevel level, @Nullable LivingEntity looker, LivingEntity target) {
        if (looker == target || !target.canBeSeenAsEnemy() && combat || !target.isAlive()) return false;
        if (selector != null && !selector.test(target, level)) return false;
        if (looker == null) return true;
        // The game also refuses allies and entity types the looker cannot attack.
        if (combat && (!looker.canAttack(target))) return false;
        // The game scales this range by the target's visibility and never lets it drop under 2
        // blocks.
        if (range > 0 && looker.distanceToSqr(target.getX(), target.getY(), target.getZ()) > range * range) return false;
        return !checkLineOfSight || !(looker instanceof Mob mob) || mob.getSensing().hasLineOfSight(target);
    }

    /** The follow range of the mob, the reach of its targeting. */
    public static double followRange(Mob mob) {
        return mob.getAttributes().hasAttribute(Attributes.FOLLOW_RANGE) ? mob.getAttributeValue(Attributes.FOLLOW_RANGE) : 16.0;
    }
}

package dev.selrolix.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;

/**
 * Shared goals and pack behaviour for infected mobs.
 */
public final class Infected {
    /** Radius within which a hunting mob calls others of its kind. */
    public static final double ROUSE = 14;

    /**
     * Replaces the mob's goals with those of a plain melee hunter of players.
     */
    public static void goals(PathfinderMob mob, double charge, double wander) {
        // Clears every goal, so goals added earlier, including inherited ones, are lost.
        mob.goalSelector.removeAllGoals(g -> true);
        mob.targetSelector.removeAllGoals(g -> true);
        mob.goalSelector.addGoal(0, new FloatGoal(mob));
        // The true flag keeps chasing a target that is out of sight.
        mob.goalSelector.addGoal(2, new MeleeAttackGoal(mob, charge, true));
        mob.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(mob, wander));
        mob.goalSelector.addGoal(6, new LookAtPlayerGoal(mob, Player.class, 8));
        mob.goalSelector.addGoal(7, new RandomLookAroundGoal(mob));
        mob.targetSelector.addGoal(1, new HurtByTargetGoal(mob));
        // The true flag needs line of sight to pick a target.
        mob.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(mob, Player.class, true));
    }

    /**
     * Once a second, a mob that sees its player prey sets the same target on idle mobs of its class nearby that can see the
     * player too.
     */
    public static void rouse(ServerLevel level, PathfinderMob mob) {
        // Adding the id spreads the once-a-second check across mobs instead of all mobs firing on
        // the same tick.
        if ((mob.tickCount + mob.getId()) % 20 != 0
                || !(mob.getTarget() instanceof Player prey) || !mob.getSensing().hasLineOfSight(prey)) {
            return;
        }
        // Matches the mob's own runtime class and its subclasses. Idle mobs that cannot see the
        // prey stay idle.
        for (PathfinderMob other : level.getEntitiesOfClass(mob.getClass(), mob.getBoundingBox().inflate(ROUSE),
                o -> o != mob && o.getTarget() == null && o.getSensing().hasLineOfSight(prey))) {
            other.setTarget(prey);
        }
    }

    private Infected() {
    }
}

package dev.selrolix.entity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.ZombieAttackGoal;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Zombie melee attack that, when the path cannot reach the prey, stops and watches it for up
 * to {@link #WAIT} ticks instead of walking, as long as the prey stays near where it was seen.
 */
public class RunnerAttackGoal extends ZombieAttackGoal {

    public static final int WAIT = 100;

    private static final double NEAR = 3.0;

    private final Zombie zombie;

    private int waiting;
    private double fromX;
    private double fromY;
    private double fromZ;

    public RunnerAttackGoal(Zombie zombie) {
        super(zombie, 1.0, false);
        this.zombie = zombie;
    }

    @Override
    public void start() {
        super.start();
        // Clear any countdown left from an earlier run so a fresh start attacks normally instead
        // of holding.
        waiting = 0;
    }

    /**
     * Keeps the goal running while it holds, as long as the prey is alive and in the same level.
     */
    @Override
    public boolean canContinueToUse() {
        LivingEntity prey = zombie.getTarget();
        // Hold the goal while waiting even when super would drop it, for example because the path
        // cannot reach the prey.
        if (waiting > 0 && prey != null && prey.isAlive() && prey.level() == zombie.level()) {
            return true;
        }
        return super.canContinueToUse();
    }

    @Override
    public void tick() {
        LivingEntity prey = zombie.getTarget();
        // Keep waiting only while the prey stays within 2 blocks of where it was seen (squared
        // 4.0) and is still more than NEAR blocks from the zombie (squared 9).
        if (prey != null && waiting > 0 && prey.distanceToSqr(fromX, fromY, fromZ) < 4.0 && zombie.distanceToSqr(prey) > NEAR * NEAR) {
            waiting--;
            zombie.getLookControl().setLookAt(prey, 30.0f, 30.0f);
            return;
        }
        // Any other case ends the hold at once and hands the tick back to the normal attack.
        waiting = 0;
        super.tick();
        Path path = zombie.getNavigation().getPath();
        // Start a hold only when the path stops short of the prey and the prey is not already
        // within NEAR.
        if (prey != null && path != null && !path.canReach() && zombie.distanceToSqr(prey) > NEAR * NEAR) {
            waiting = WAIT;
            fromX = prey.getX();
            fromY = prey.getY();
            fromZ = prey.getZ();
        }
    }

    public boolean waiting() {
        return waiting > 0;
    }
}

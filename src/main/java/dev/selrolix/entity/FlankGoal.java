package dev.selrolix.entity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.phys.Vec3;

/**
 * A {@link Traits.Chase#FLANK flank} dweller's approach: never straight at its quarry, always off to a side.
 *
 * <p>Vanilla zombies commit to the nearest reachable point on the player, which is how a city of them
 * becomes a single-file crocodile. This holds the pack wide: each mob swings out to a side picked by its
 * entity id, so flankers split across both wings without coordination.
 *
 * <p>It stops once within {@link #NEAR} blocks and leaves the rest to other goals.
 */
public class FlankGoal extends Goal {

    /** Within this distance the flank is over. */
    public static final double NEAR = 10; // blocks (squared below)
    /**
     * Beyond 48 blocks the flank doesn't start and ends if running.
     */
    private static final double FAR = 48;
    private static final double WIDE = 10; // how far round they swing

    private static final int REPATH = 20;

    private final Zombie mob;
    private final Mind mind;
    private int repathIn;
    /**
     * Cooldown after a failed path: 100 calls of canUse before it may start again.
     */
    private int failed;

    public FlankGoal(Zombie mob, Mind mind) {
        this.mob = mob;
        this.mind = mind;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mind.traits().chase() != Traits.Chase.FLANK) return false;
        // Counts down only while above zero, and starts again once it reaches zero.
        if (failed > 0 && --failed > 0) return false;
        LivingEntity prey = mob.getTarget();
        if (prey == null) return false;
        double far = mob.distanceToSqr(prey);
        return far > NEAR * NEAR && far < FAR * FAR;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity prey = mob.getTarget();
        if (prey == null || !prey.isAlive() || failed > 0) return false;
        // The two ticks right after a repath are allowed even if navigation reports done.
        double far = mob.distanceToSqr(prey);
        // Closer than NEAR, the flank is over.
        return far > NEAR * NEAR && far < FAR * FAR
                && (repathIn >= REPATH - 2 || !mob.getNavigation().isDone());
    }

    @Override
    public void start() {
        // Zero makes the first tick repath at once.
        repathIn = 0;
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity prey = mob.getTarget();
        if (prey == null || --repathIn > 0) return;
        repathIn = REPATH;

        Vec3 to = side(prey);
        // Any failure makes canContinueToUse end the goal.
        if (!mob.getNavigation().moveTo(to.x, to.y, to.z, 1.0)) failed = REPATH * 5;
        mob.getLookControl().setLookAt(prey, 30, 30);
    }

    /** A point up to {@code WIDE} off to this mob's side of the mob-to-player line, 4 blocks short of them. */
    Vec3 side(LivingEntity prey) {
        // From us to them: the line a head-on approach would sit on.
        Vec3 off = prey.position().subtract(mob.position());
        // Horizontal distance. A prey 20 blocks east with an even id gives a point 4 blocks short
        // of it and 10 blocks south.
        double far = Math.sqrt(off.x * off.x + off.z * off.z);
        // Perpendicular, on the side picked by entity id.
        double sign = (mob.getId() & 1) == 0 ? 1 : -1;
        // Half the distance caps the swing, so it narrows as the mob closes in.
        double wide = Math.min(WIDE, far * 0.5) * sign;
        return new Vec3(
                prey.getX() - off.x / far * 4.0 + (-off.z / far) * wide,
                prey.getY(),
                prey.getZ() - off.z / far * 4.0 + (off.x / far) * wide);
    }
}

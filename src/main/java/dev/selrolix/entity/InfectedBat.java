/*
 * Runs a hostile bat on the server: each AI step it looks for the nearest visible survival player
 * within 16 blocks, makes it the target, and steers toward that player's face, circling overhead
 * until the next bite is due. With no prey it falls back to ordinary bat behaviour. It spawns only
 * in darkness and under the mutated zombie's spawn rules, and it may despawn when far from
 * players.
 */
package dev.selrolix.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * An infected bat that hunts and bites nearby players, circling them between bites.
 */
public class InfectedBat extends Bat implements Quiet, Enemy {
    public static final double HUNT = 16;
    /** Ticks between bites. */
    public static final int BETWEEN_BITES = 30;
    private static final float BITE = 2;

    /**
     * Tick count before which no bite lands; it starts at zero, so the first contact bites at
     * once.
     */
    private int nextBite;

    public InfectedBat(net.minecraft.world.entity.EntityType<? extends Bat> type, Level level) {
        super(type, level);
    }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 6)
                .add(Attributes.ATTACK_DAMAGE, BITE)
                .add(Attributes.FOLLOW_RANGE, HUNT);
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        Player prey = prey(level);
        if (prey == null) {
            super.customServerAiStep(level);
            return;
        }
        // A hunting bat never rests.
        if (isResting()) {
            setResting(false);
        }
        // Fly at the prey's face; between bites, circle above it instead.
        Vec3 aim = prey.getEyePosition().subtract(0.0, 0.3, 0.0);
        // While a bite is pending, the aim moves around a circle of radius 3 blocks, 1.5 above the
        // face; adding the entity id offsets each bat's place on the circle.
        if (tickCount < nextBite) {
            aim = aim.add(Math.sin(getId() + tickCount * 0.2) * 3.0, 1.5, Math.cos(getId() + tickCount * 0.2) * 3.0);
        }
        Vec3 to = aim.subtract(position());
        Vec3 moving = getDeltaMovement();
        // Each axis moves 12% of the way toward ±0.6 per tick, so from rest x becomes 0.072 and
        // settles near 0.6.
        Vec3 next = moving.add(
                (Math.signum(to.x) * 0.6 - moving.x) * 0.12,
                (Math.signum(to.y) * 0.6 - moving.y) * 0.12,
                (Math.signum(to.z) * 0.6 - moving.z) * 0.12);
        setDeltaMovement(next);
        setYRot((float) (Math.atan2(next.z, next.x) * 180 / Math.PI) - 90);
        zza = 0.5F;
        // The box grows by 0.3 so a bite lands on near contact; health is read first so Mind.bit
        // can compare it after the hit.
        if (tickCount >= nextBite && getBoundingBox().inflate(0.3).intersects(prey.getBoundingBox())) {
            float before = prey.getHealth();
            Mind.bit(this.doHurtTarget(level, prey), prey, before);
            nextBite = tickCount + BETWEEN_BITES;
        }
    }

    /** The nearest visible survival player in range, made the target; null on peaceful or when there is none. */
    private @Nullable Player prey(ServerLevel level) {
        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            return null;
        }
        Player near = level.getNearestPlayer(this, HUNT);
        if (near != null && !near.isCreative() && !near.isSpectator() && getSensing().hasLineOfSight(near)) {
            setTarget(near);
            return near;
        }
        return null;
    }

    @Override
    public boolean removeWhenFarAway(double distanceSqr) {
        return true;
    }

    public static boolean checkSpawnRules(net.minecraft.world.entity.EntityType<? extends Mob> type, ServerLevelAccessor level,
            EntitySpawnReason reason, BlockPos pos, net.minecraft.util.RandomSource random) {
        // Light b passes with odds (5−b)/5: light 0 always, light 4 one in five, light 5 or more
        // never.
        return level.getMaxLocalRawBrightness(pos) <= random.nextInt(5) && MutatedZombie.checkSpawnRules(type, level, reason, pos, random);
    }
}

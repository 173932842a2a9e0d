package dev.selrolix.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A crow circling one of the Capital's roosts.
 *
 * <ul>
 *   <li>It flies in a loop around its roost.</li>
 *   <li>Now and then it swoops at a nearby player with open sky over their head and pecks them.</li>
 *   <li>Hurting one scatters the rest of the flock nearby.</li>
 * </ul>
 */
public class CapitalCrow extends AmbientCreature {

    /** How far away a player may be and still be swooped at. */
    public static final double DROP = 20.0;
    /**
     * 260 ticks, or 13 seconds.
     */
    public static final int BETWEEN_DROPS = 20 * 13;

    // The damage of one peck.
    private static final float PECK = 1.5F;

    /**
     * Null until roost() is called. Without a roost the crow just drifts upward.
     */
    private @Nullable BlockPos roost;
    // Shape of the loop around the roost, rolled whenever the roost is set.
    private double radius = 9.0;
    private double height = 4.0;
    private @Nullable Player prey;
    private int nextDrop;
    private int scatter; // ticks of panic after being hit: fly away from the thing that hurt you

    public CapitalCrow(EntityType<? extends CapitalCrow> type, Level level) {
        super(type, level);
        this.setNoGravity(true); // it flies
        // The first swoop comes 100 to 359 ticks after creation.
        this.nextDrop = 100 + getRandom().nextInt(BETWEEN_DROPS);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 4.0)
                .add(Attributes.ATTACK_DAMAGE, PECK)
                .add(Attributes.FOLLOW_RANGE, 20.0);
    }

    /** Sets the roost this crow circles and rolls the size of its loop. */
    public void roost(BlockPos roost) {
        this.roost = roost;
        // Loop radius 6 to 15 blocks, height 1 below to 8 above the roost.
        this.radius = 6 + getRandom().nextDouble() * 9;
        this.height = getRandom().nextDouble() * 9 - 1;
    }

    @Nullable
    public BlockPos roost() { return roost; }

    /** Lets it look for a player to swoop at right away instead of waiting for its timer. */
    public void readyToDrop() { this.nextDrop = this.tickCount; }

    /** Whether it is swooping at a player. */
    public boolean dropping() { return prey != null; }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);

        Vec3 aim;
        double speed;
        if (scatter > 0) {
            scatter--;
            // Keeps to its current heading while climbing. A crow at rest only climbs.
            aim = position().add(getDeltaMovement().normalize().scale(4)).add(0, 3, 0);
            speed = 0.6;
        } else if (prey != null) {
            Player target = prey;
            if (!target.isAlive() || target.isSpectator() || target.isCreative()
                    || distanceToSqr(target) > 32 * 32) {
                prey = null;
                return;
            }
            aim = target.getEyePosition().subtract(0, 0.2, 0);
            speed = 0.7;
            // A touch, with 0.4 blocks of slack, is the peck.
            if (getBoundingBox().inflate(0.4).intersects(target.getBoundingBox())) {
                doHurtTarget(level, target);
                prey = null;
                // The next swoop comes 13 to 26 seconds later.
                nextDrop = tickCount + BETWEEN_DROPS + getRandom().nextInt(BETWEEN_DROPS);
                scatter = 30;
                playSound(SoundEvents.PARROT_AMBIENT, 1.0f, 0.55f);
            }
        } else {
            if (roost == null) aim = position().add(0, 0.5, 0);
            else {
                // Circling the perch, not sitting on it.
                double t = (tickCount + getId() * 37) * (0.018 + (getId() % 7) * 0.002) * (getId() % 2 == 0 ? 1 : -1);
                aim = new Vec3(roost.getX() + 0.5 + Math.cos(t) * radius,
                        roost.getY() + height + Math.sin(t * 2.3) * 1.5,
                        roost.getZ() + 0.5 + Math.sin(t) * radius);
            }
            speed = 0.42;

            // Once its timer is up, look for someone to swoop at once a second; retry in three seconds.
            if (tickCount >= nextDrop && tickCount % 20 == 0) {
                prey = pickPrey(level);
                if (prey == null) nextDrop = tickCount + 60;
            }
        }

        // Accelerate toward the aim point rather than teleporting two blocks a tick: a turn takes
        // distance.
        Vec3 to = aim.subtract(position());
        double len = to.length();
        // Within a block of the aim the wanted speed shrinks with distance: at 0.5 blocks it is
        // half of speed.
        Vec3 want = len < 0.01 ? Vec3.ZERO : to.scale(speed / Math.max(len, 1));
        Vec3 moving = getDeltaMovement();
        // Closes 12% of the gap between current and wanted velocity each tick.
        Vec3 next = moving.add(want.subtract(moving).scale(0.12));
        setDeltaMovement(next);
        if (next.horizontalDistanceSqr() > 1.0E-4) {
            // atan2 measures from +x. Minecraft yaw 0 faces +z, hence the -90.
            float yaw = (float) (Math.atan2(next.z, next.x) * 180.0 / Math.PI) - 90f;
            setYRot(yaw);
            yBodyRot = yaw;
            yHeadRot = yaw;
        }
    }

    /** A visible player below it with open sky overhead, and no more than two crows on one player. */
    private @Nullable Player pickPrey(ServerLevel level) {
        if (level.getDifficulty() == Difficulty.PEACEFUL) return null;
        Player near = level.getNearestPlayer(this, DROP);
        if (near == null || near.isCreative() || near.isSpectator()) return null;
        // A player above the crow is not swooped at.
        if (near.getY() > getY()) return null;
        if (!getSensing().hasLineOfSight(near)) return null;
        if (!level.canSeeSky(near.blockPosition().above())) return null; // a ceiling is enough
        // Crows within 48 blocks already after this player. This crow's prey is null here, so it
        // isn't counted.
        int already = level.getEntitiesOfClass(CapitalCrow.class, getBoundingBox().inflate(48), c -> c.prey == near).size();
        // Even when allowed, only half the checks pick the player.
        return already < 2 && getRandom().nextInt(2) == 0 ? near : null;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(level, source, amount);
        if (hurt) {
            // The rest of the flock nearby drops its prey and scatters.
            for (CapitalCrow other : level.getEntitiesOfClass(CapitalCrow.class, getBoundingBox().inflate(16))) {
                other.prey = null;
                other.scatter = 40 + other.getRandom().nextInt(40);
            }
        }
        return hurt;
    }

    @Override
    public void checkDespawn() {
        // Gone once no player is within 220 blocks; otherwise never idle enough to despawn.
        Player near = level().getNearestPlayer(this, Crows.GONE);
        // Resetting the idle time keeps vanilla's idle despawn from ever firing while a player is
        // near.
        if (near == null) discard(); else setNoActionTime(0);
    }

    @Override public boolean isPushable() { return false; }
    /**
     * It flies, so falls never hurt it.
     */
    @Override protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {}

    @Nullable @Override public SoundEvent getAmbientSound() {
        // Only one ambient call in three makes a sound.
        return getRandom().nextInt(3) == 0 ? SoundEvents.PARROT_AMBIENT : null;
    }
    @Override public int getAmbientSoundInterval() { return 160; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.PARROT_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.PARROT_DEATH; }
    @Override public float getVoicePitch() { return 0.5f + getRandom().nextFloat() * 0.12f; }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // Only the roost is saved. The loop's radius and height are rolled again on load through
        // roost().
        if (roost != null) out.putLong("Roost", roost.asLong());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        in.getLong("Roost").ifPresent(r -> roost(BlockPos.of(r)));
    }
}

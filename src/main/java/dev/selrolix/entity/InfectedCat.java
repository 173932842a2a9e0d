/*
 * Defines a silent, untameable cat built on the vanilla cat. It takes the Infected goals plus its
 * own Leap goal, hisses now and then, and passes each attack to Mind.bit so that a damaging hit on
 * a server player counts as a bite. Leap is a one-tick goal: canUse checks distance, height,
 * footing and line of sight, and start sets the jump velocity in one step. A cooldown in the goal
 * and the public leaps counter are the only state it keeps.
 */
package dev.selrolix.entity;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * An infected cat: hostile, untameable, silent, and able to leap at prey that is
 * above it or behind an obstacle.
 */
public class InfectedCat extends Cat implements Quiet {

    /**
     * Highest point, in blocks above the cat, that Leap will go for. It is also the cap on the
     * rise used in start.
     */
    public static final double LEAP = 4.5D;
    /**
     * Greatest horizontal distance, in blocks, at which Leap can start.
     */
    public static final double LEAP_REACH = 5.0D;
    /** Ticks between leaps. */
    public static final int LEAP_EVERY = 30;

    /**
     * Incremented once per leap in Leap.start; nothing in this class reads it.
     */
    public int leaps;

    public InfectedCat(EntityType<? extends Cat> type, Level world) {
        super(type, world);
    }

    /**
     * Starts from the cat's attributes. A step height of 1.1 lets it walk up full-block rises
     * without jumping.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Cat.createAttributes()
                .add(Attributes.MAX_HEALTH, 8.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.4D)
                .add(Attributes.ATTACK_DAMAGE, 2.0D)
                .add(Attributes.FOLLOW_RANGE, 24.0D)
                .add(Attributes.STEP_HEIGHT, 1.1D);
    }

    @Override
    protected void registerGoals() {
        // Leap is added after the shared goals, at priority 1.
        Infected.goals(this, 1.3D, 0.8D);
        // up fences and onto tables.
        this.goalSelector.addGoal(1, new Leap(this));
    }

    @Override
    protected void reassessTameGoals() {
        // taming is disabled.
    }

    @Override
    public void customServerAiStep(ServerLevel world) {
        // Unlike the camel, this calls the parent step, so the cat's own server AI still runs.
        super.customServerAiStep(world);
        Infected.rouse(world, this);
        // a cat, after all. always threatening.
        if ((this.tickCount + this.getId()) % 120 == 0 && this.getRandom().nextInt(3) == 0) {
            this.hiss();
        }
    }

    @Override
    public boolean doHurtTarget(ServerLevel world, Entity target) {
        // Health is read before the hit so Mind.bit can tell whether the hit did damage. A target
        // that is not a living entity gets Float.MAX_VALUE, and Mind.bit only acts on server
        // players anyway.
        float was = target instanceof LivingEntity living ? living.getHealth() : Float.MAX_VALUE;
        boolean hit = super.doHurtTarget(world, target);
        Mind.bit(hit, target, was);
        return hit;
    }

    @Override
    protected @Nullable SoundEvent getAmbientSound() {
        // no meow.
        return null;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return false;
    }

    @Override
    public boolean canMate(Animal partner) {
        return false;
    }

    @Override
    public @Nullable Cat getBreedOffspring(ServerLevel world, AgeableMob partner) {
        return null;
    }

    @Override
    public boolean removeWhenFarAway(double distanceSquared) {
        // It may despawn unless it has a custom name or has been marked persistent.
        return !this.hasCustomName() && !this.isPersistenceRequired();
    }

    /**
     * A single hissing bound toward the target when it is above the cat or a wall
     * is in the way.
     */
    static final class Leap extends Goal {

        private final InfectedCat cat;
        /**
         * Cooldown, counted down by one on each canUse call rather than in real ticks. It is set
         * to LEAP_EVERY after each leap.
         */
        private int wait;

        Leap(InfectedCat cat) {
            this.cat = cat;
            // JUMP and MOVE keep other goals that use those flags from running alongside it.
            this.setFlags(EnumSet.of(Goal.Flag.JUMP, Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (this.wait > 0) {
                this.wait--;
                return false;
            }
            LivingEntity prey = this.cat.getTarget();
            // It can only take off from the ground, so it never chains a leap while in the air.
            if (prey == null || !prey.isAlive() || !this.cat.onGround()) {
                return false;
            }
            double dx = prey.getX() - this.cat.getX();
            double dz = prey.getZ() - this.cat.getZ();
            double flat = Math.sqrt(dx * dx + dz * dz);
            double up = prey.getY() - this.cat.getY();
            // Example: prey 3 blocks away and 2 up passes this check, since 3 ≤ 5 and -1 ≤ 2 ≤
            // 4.5. Prey more than one block below is never leapt at.
            if (flat > LEAP_REACH || up > LEAP || up < -1.0D) {
                return false;
            }
            // worth the leap: prey above it, or a wall in the way.
            boolean above = up >= 0.9D;
            // A wall only counts when the prey is more than 1.5 blocks away and the cat is pressed
            // against something sideways.
            boolean stuck = flat > 1.5D && this.cat.horizontalCollision;
            // Even a valid height or wall case is refused without a clear line of sight.
            return (above || stuck) && this.cat.getSensing().hasLineOfSight(prey);
        }

        @Override
        public boolean canContinueToUse() {
            // one bound: a leap over in a moment, not a pounce you stand in midair for.
            return false;
        }

        @Override
        public void start() {
            LivingEntity prey = this.cat.getTarget();
            // The target is read again because it may have been cleared since canUse.
            if (prey == null) {
                return;
            }
            Vec3 to = prey.position().subtract(this.cat.position());
            // the rise tracks what it has to clear, whatever "up" is here.
            double up = Math.max(1.6D, Math.min(LEAP, to.y + 0.6D));
            Vec3 flat = new Vec3(to.x, 0.0D, to.z);
            // horizontal push grows with distance, capped.
            Vec3 along = flat.lengthSqr() > 0.0001D
                    ? flat.normalize().scale(Math.min(0.55D, 0.12D + flat.length() * 0.09D))
                    : Vec3.ZERO;
            // Vertical speed is sqrt(2·0.1·(up+0.5)), the speed that climbs up+0.5 blocks while
            // losing 0.1 per tick. For up = 2.6 it is sqrt(0.62), about 0.79.
            this.cat.setDeltaMovement(along.x, Math.sqrt(2.0D * 0.1D * (up + 0.5D)), along.z);
            this.cat.needsSync = true;
            // Stops the current path so navigation does not steer against the leap.
            this.cat.getNavigation().stop();
            this.cat.hiss();
            this.cat.leaps++;
            this.wait = LEAP_EVERY;
        }
    }
}

/*
 * An iron golem variant that fights only players, shooting arrows from range and switching to
 * melee once the target is within CLOSE blocks. The goal selector runs the lowest-numbered usable
 * goal: the melee goal at priority 1 is gated by close(), so beyond that range the ranged goal at
 * priority 2 takes over and calls performRangedAttack. setTarget and canAttack both reject
 * non-players, so retaliation from HurtByTargetGoal against a mob leaves it with no target. Each
 * server AI step clears the target on peaceful difficulty and syncs the aggressive flag.
 */
package dev.selrolix.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Golem that shoots arrows at players from range and switches to melee within {@link #CLOSE} blocks.
 */
public class SentryGolem extends IronGolem implements RangedAttackMob, Quiet {

    /**
     * Compared against squared distance in close(), so the cutoff is 16 in squared units.
     */
    static final double CLOSE = 4.0;

    public SentryGolem(EntityType<? extends SentryGolem> type, Level level) {
        super(type, level);
        this.xpReward = 15;
        // Persistence, together with removeWhenFarAway returning false, keeps the golem from
        // despawning.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return IronGolem.createAttributes()
                .add(Attributes.MAX_HEALTH, 70.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 9.0)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void registerGoals() {
        // The true flag keeps the melee goal chasing the target even when it is out of sight; the
        // overrides make it start and stay only while close() holds.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0, true) {
            @Override
            public boolean canUse() {
                return super.canUse() && close();
            }

            @Override
            public boolean canContinueToUse() {
                return super.canContinueToUse() && close();
            }
        });
        // Moves at 0.8 speed and fires every 30 to 45 ticks at targets within 18 blocks.
        this.goalSelector.addGoal(2, new RangedAttackGoal(this, 0.8, 30, 45, 18.0f));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.5));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Uses squared distance to skip the square root: a target 3 blocks away gives 9 < 16 and
     * counts as close, one 5 blocks away gives 25 and does not.
     */
    boolean close() {
        LivingEntity target = this.getTarget();
        return target != null && this.distanceToSqr(target) < CLOSE * CLOSE;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        Hardness.fit(this);
        // Runs after super so a target picked this step is dropped before the aggressive flag is
        // set.
        if (level.getDifficulty() == Difficulty.PEACEFUL && this.getTarget() != null) {
            this.setTarget(null);
        }
        // The aggressive flag follows whether there is a target.
        this.setAggressive(this.getTarget() != null);
    }

    // Players only.
    @Override
    public void setTarget(@Nullable LivingEntity target) {
        // A non-player clears the target rather than keeping the previous one.
        super.setTarget(target instanceof Player ? target : null);
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        return target instanceof Player && super.canAttack(target);
    }

    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        // Arrows are only spawned on the server; on the client the call does nothing.
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }
        Arrow bolt = new Arrow(level, this, new ItemStack(Items.ARROW), null);
        bolt.setBaseDamage(1.4);
        bolt.pickup = AbstractArrow.Pickup.DISALLOWED;
        double dx = target.getX() - this.getX();
        double dy = target.getY(0.4) - bolt.getY();
        double dz = target.getZ() - this.getZ();
        // For a target 10 blocks away on level ground, the aim rises by 1.2; the difficulty ids 0
        // to 3 give a spread of 6 down to 3.
        double flat = Math.sqrt(dx * dx + dz * dz);
        // Aims higher with distance to make up for the drop; spread shrinks as difficulty rises.
        bolt.shoot(dx, dy + flat * 0.12, dz, 2.2f, 6 - level.getDifficulty().getId());
        level.addFreshEntity(bolt);
        level.playSound(null, this.blockPosition(), SoundEvents.DISPENSER_LAUNCH, SoundSource.HOSTILE, 1.0f, 0.7f);
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }
}

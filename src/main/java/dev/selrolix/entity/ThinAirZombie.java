/*
 * A mutated zombie that finds players by hearing and leaps at its target. On the server each AI
 * step counts a leap cooldown down. With no live target it listens for the nearest player.
 * Otherwise it checks range, sight and the ground between them before calling leap, which resets
 * the cooldown. On the client it puffs breath particles in a short window of each leap period, and
 * its fall damage is scaled down.
 */
package dev.selrolix.entity;

import dev.selrolix.world.Refuge;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ThinAirZombie extends MutatedZombie {
	public static final double HEARS = 20.0;
	static final double LEAP_FROM = 3.0;
	static final double LEAP_TO = 8.0;
	static final int LEAP_EVERY = 50;
	/**
	 * Ticks until the next leap is allowed; it starts at 20, so a fresh zombie waits a second
	 * before its first leap.
	 */
	private int leapIn = 20;

	public ThinAirZombie(EntityType<? extends ThinAirZombie> type, Level level) {
		super(type, level);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return MutatedZombie.createAttributes()
				.add(Attributes.MAX_HEALTH, 18.0D)
				.add(Attributes.ATTACK_DAMAGE, 3.5D)
				.add(Attributes.FOLLOW_RANGE, 32.0D)
				.add(Attributes.ARMOR, 2.0D)
				.add(Attributes.SAFE_FALL_DISTANCE, 8.0D);
	}

	@Override
	public void tick() {
		super.tick();
		// tickCount % 50 < 2 holds on two ticks out of every fifty, so the breath shows once per
		// leap period.
		if (this.level().isClientSide() && this.isAlive() && this.tickCount % LEAP_EVERY < 2) {
			// Breath fogging out of the face.
			Vec3 look = this.getLookAngle();
			this.level().addParticle(ParticleTypes.SNOWFLAKE, this.getX() + look.x * 0.35, this.getEyeY() - 0.15, this.getZ() + look.z * 0.35, look.x * 0.02, 0.01, look.z * 0.02);
		}
	}

	@Override
	protected void customServerAiStep(ServerLevel level) {
		super.customServerAiStep(level);
		this.leapIn = Math.max(0, this.leapIn - 1);

		LivingEntity target = this.getTarget();
		// Without a live target it listens for the nearest player, once a second.
		if ((target == null || !target.isAlive()) && this.tickCount % 20 == 0) {
			Player heard = level.getNearestPlayer(this.getX(), this.getY(), this.getZ(), HEARS, EntitySelector.NO_CREATIVE_OR_SPECTATOR);
			// Never chase into a guarded refuge.
			if (heard != null && !Refuge.guarded(level, heard.blockPosition()) && Math.abs(heard.getY() - this.getY()) < 6) {
				this.setTarget(heard);
			}
			// Returns on every listening tick, even when a target was just found, so the leap
			// check waits for a later step.
			return;
		}

		if (target != null && this.onGround() && this.leapIn == 0) {
			double d = this.distanceTo(target);
			if (d >= LEAP_FROM && d <= LEAP_TO && this.hasLineOfSight(target) && target.onGround() && groundTo(level, target)) {
				leap(target, d);
			}
		}
	}

	/** Whether there is solid ground within two blocks below every step of the way to the target. */
	boolean groundTo(ServerLevel level, LivingEntity target) {
		Vec3 from = this.position();
		Vec3 to = target.position();
		int steps = (int) Math.ceil(from.distanceTo(to));
		// steps is the distance rounded up, and k runs to steps + 1 with the fraction clamped to
		// 1, so the target's own spot is sampled twice; for 5.2 blocks that is six steps and seven
		// samples.
		for (int k = 1; k <= steps + 1; k++) {
			Vec3 at = from.lerp(to, Math.min(1.0, k / (double) steps));
			// Samples at the lower of the two heights, so each column must have solid footing
			// within two blocks under that lower height.
			BlockPos pos = BlockPos.containing(at.x, Math.min(from.y, to.y), at.z);
			boolean ground = false;
			for (int down = 1; down <= 2 && !ground; down++) {
				ground = !level.getBlockState(pos.below(down)).getCollisionShape(level, pos.below(down)).isEmpty();
			}
			if (!ground) return false;
		}
		return true;
	}

	public void leap(LivingEntity target, double d) {
		this.leapIn = LEAP_EVERY;
		Vec3 way = target.position().subtract(this.position()).multiply(1.0, 0.0, 1.0);
		double across = way.length();
		way = way.normalize();
		// Horizontal push grows with the horizontal distance and is capped at 0.9: 3 blocks gives
		// 0.425 and 8 blocks gives 0.8, with a fixed upward 0.55.
		double strength = Math.min(0.9, 0.2 + across * 0.075);
		this.setDeltaMovement(way.x * strength, 0.55, way.z * strength);
		this.playSound(SoundEvents.ZOMBIE_AMBIENT, 1.0F, 0.6F);
	}

	@Override
	public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource source) {
		// Passes on only 40% of the damage modifier, on top of the 8-block safe fall distance set
		// in createAttributes.
		return super.causeFallDamage(fallDistance, damageModifier * 0.4F, source);
	}

	@Override
	public float getVoicePitch() {
		return 0.7F;
	}
}

/*
 * A rooted monster whose behaviour runs in customServerAiStep: it opens, through a synced OPEN
 * flag, while its target is alive, within WAKE blocks and in line of sight, and otherwise shuts
 * and slowly heals. Three countdowns, lowered every server AI step, gate its actions: a lash at
 * close range, a grab at mid range and spore clouds released from hurtServer. Clients ease the
 * openness value toward the synced flag each tick. How much damage it takes depends on whether it
 * is open and on the damage type. Only sporesIn is saved, so after loading lashIn restarts at 0
 * and grabIn at 40.
 */
package dev.selrolix.entity;

import dev.selrolix.infection.Infection;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Rooted moss monster. It opens when its target is in sight within {@link #WAKE} blocks, lashes
 * at anything within {@link #LASH} blocks, pulls targets in from up to {@link #GRAB_TO} blocks,
 * and releases spore clouds when hurt.
 */
public class SewerBloom extends Monster implements Quiet {

    /**
     * Synced to clients; OPEN drives the client-side openness animation.
     */
    private static final EntityDataAccessor<Boolean> OPEN = SynchedEntityData.defineId(SewerBloom.class, EntityDataSerializers.BOOLEAN);
    /**
     * Set true by grab and false by a lash, so it stays true from a grab until the next lash.
     */
    private static final EntityDataAccessor<Boolean> THROWING = SynchedEntityData.defineId(SewerBloom.class, EntityDataSerializers.BOOLEAN);

    public static final double LASH = 5.0;
    /**
     * Cooldowns count server AI steps: 26 between lashes, 140 between grabs and 180 between spore
     * clouds.
     */
    static final int LASH_EVERY = 26;
    /**
     * Equal to LASH, so at exactly 5 blocks a ready lash wins because it is checked first; the
     * grab fires there only while the lash is cooling down.
     */
    public static final double GRAB_FROM = 5.0;
    public static final double GRAB_TO = 15.0;
    static final int GRAB_EVERY = 140;
    static final int SPORES_EVERY = 180;
    // Distance within which it opens to a visible target.
    static final double WAKE = 15.0;

    private int lashIn;
    /**
     * Starts at 40 so no grab can happen in the first 40 steps after spawning or loading.
     */
    private int grabIn = 40;
    private int sporesIn;

    public float openness;
    /**
     * Previous tick's openness, kept beside the current value on the client.
     */
    public float opennessO;

    public SewerBloom(EntityType<? extends SewerBloom> type, Level level) {
        super(type, level);
        this.xpReward = 40;
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Zero movement speed and full knockback resistance keep it in place, alongside the push
        // overrides below.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 140.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.ATTACK_KNOCKBACK, 1.2)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder entityData) {
        super.defineSynchedData(entityData);
        entityData.define(OPEN, false);
        entityData.define(THROWING, false);
    }

    public boolean open() {
        return this.entityData.get(OPEN);
    }

    public boolean throwing() {
        return this.entityData.get(THROWING);
    }

    @Override
    protected void registerGoals() {
        // There are no movement goals, only target selection; the player goal does not require
        // sight, but opening does.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    // Rooted: neither entities nor fluids push it.
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            this.opennessO = this.openness;
            // Opens at 0.08 per tick, taking 13 ticks from shut, and closes at 0.05, taking 20
            // ticks.
            this.openness = Mth.approach(this.openness, this.open() ? 1.0f : 0.0f, this.open() ? 0.08f : 0.05f);
        }
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        Hardness.fit(this);

        LivingEntity target = this.getTarget();
        // Uses the full 3D distance between positions, while the attacks use the flat reach from
        // reachTo.
        boolean near = target != null && target.isAlive()
                && this.distanceTo(target) < WAKE && this.hasLineOfSight(target);
        // Only changes on a transition, so each open or close sound plays once.
        if (this.open() != near) {
            this.entityData.set(OPEN, near);
            this.playSound(near ? SoundEvents.CREAKING_ACTIVATE : SoundEvents.CREAKING_DEACTIVATE, 1.2f, 0.6f);
        }

        // Counters fall even while shut, so cooldowns finish while the bloom is closed.
        this.lashIn = Math.max(0, this.lashIn - 1);
        this.grabIn = Math.max(0, this.grabIn - 1);
        this.sporesIn = Math.max(0, this.sporesIn - 1);

        if (!near) {
            // While shut, it slowly heals.
            if (this.tickCount % 40 == 0 && this.getHealth() < this.getMaxHealth()) {
                this.heal(2.0f);
            }
            return;
        }

        this.getLookControl().setLookAt(target, 30.0f, 30.0f);
        // Snaps body and yaw to the head so the whole plant faces the target, as it never turns by
        // moving.
        this.setYRot(this.yHeadRot);
        this.yBodyRot = this.yHeadRot;

        // Only the horizontal distance to the target's edge counts.
        double reach = this.reachTo(target);

        // Lash takes precedence; at a reach of 3 only the lash can fire, at 8 only the grab.
        if (reach <= LASH && this.lashIn == 0) {
            this.lashIn = LASH_EVERY;
            this.entityData.set(THROWING, false);
            this.swingForAttack(InteractionHand.MAIN_HAND);
            this.doHurtTarget(level, target);
        } else if (reach >= GRAB_FROM && reach <= GRAB_TO && this.grabIn == 0) {
            this.grabIn = GRAB_EVERY;
            this.grab(level, target);
        }
    }

    /**
     * A target 6 blocks away with width 0.6 gives 6 - 0.3 = 5.7; overlapping centres clamp to 0.
     */
    private double reachTo(LivingEntity target) {
        double dx = target.getX() - this.getX();
        double dz = target.getZ() - this.getZ();
        return Math.max(0.0, Math.sqrt(dx * dx + dz * dz) - target.getBbWidth() / 2.0f);
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Health is read before the hit so Mind.bit receives both the outcome and the prior
        // health; non-living targets pass 0.
        float before = target instanceof LivingEntity living ? living.getHealth() : 0.0f;
        boolean hit = super.doHurtTarget(level, target);
        if (hit) {
            this.playSound(SoundEvents.CREAKING_ATTACK, 1.0f, 0.7f);
        }
        Mind.bit(hit, target, before);
        return hit;
    }

    /**
     * Draws a trail of moss to the target, pulls it toward the bloom and briefly slows it.
     */
    public void grab(ServerLevel level, LivingEntity target) {
        this.entityData.set(THROWING, true);
        this.swingForAttack(InteractionHand.MAIN_HAND);

        Vec3 from = this.position().add(0, this.getBbHeight() * 0.6, 0);
        Vec3 to = target.position().add(0, target.getBbHeight() * 0.5, 0);
        Vec3 way = to.subtract(from);
        // Two points per block with a minimum of 4 steps: a 10-block trail gives 20 steps, 21
        // points, 2 particles each.
        int steps = Math.max(4, (int) (way.length() * 2));
        for (int k = 0; k <= steps; k++) {
            Vec3 at = from.add(way.scale((double) k / steps));
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.MOSS_BLOCK.defaultBlockState()), at.x, at.y, at.z, 2, 0.05, 0.05, 0.05, 0.0);
        }

        // Yanked back toward the bloom, harder the farther away the target is.
        Vec3 pull = way.multiply(-1, 0, -1).normalize().scale(Math.min(1.6, 0.35 + way.horizontalDistance() * 0.11));
        // The horizontal direction back to the bloom is scaled by min(1.6, 0.35 + 0.11 ×
        // distance): 10 blocks gives 1.45, and the cap is reached near 11.4 blocks; the fixed 0.42
        // upward lifts the target off the ground.
        target.setDeltaMovement(pull.x, 0.42, pull.z);
        if (target instanceof ServerPlayer player) {
            // Players move on their own client, so the new motion must be sent for the pull to
            // take effect.
            player.connection.send(new ClientboundSetEntityMotionPacket(player));
        }
        // Slowness amplifier 1 is level II, for 30 ticks.
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 30, 1), this);
        level.playSound(null, target.blockPosition(), SoundEvents.CREAKING_TWITCH, SoundSource.HOSTILE, 1.0f, 0.6f);
    }

    // Drowning, fall and in-wall damage are ignored. Projectiles do nothing while shut and a quarter while open;
    // other damage does a quarter while shut and full while open; fire does a quarter while shut and double while open.
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Damage that bypasses invulnerability skips all the scaling below.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.hurtServer(level, source, amount);
        }
        if (source.is(DamageTypeTags.IS_DROWNING) || source.is(DamageTypeTags.IS_FALL) || source.is(DamageTypes.IN_WALL)) {
            return false;
        }
        boolean shot = source.getDirectEntity() instanceof Projectile;
        // An 8-damage arrow deals 2 while open; an 8-damage melee hit deals 2 while shut and 8
        // while open.
        float taken = amount * (shot ? (open() ? 0.25f : 0.0f) : (open() ? 1.0f : 0.25f));
        if (source.is(DamageTypeTags.IS_FIRE)) {
            // Fire replaces the earlier factor even for a burning projectile: 4 fire damage deals
            // 8 while open.
            taken = amount * (open() ? 2.0f : 0.25f);
        }
        // Reached for projectiles while shut or a zero amount; the bloom plays a thud and reports
        // no hurt.
        if (taken <= 0.0f) {
            this.playSound(SoundEvents.BIG_DRIPLEAF_HIT, 1.0f, 0.6f);
            return false;
        }
        boolean hurt = super.hurtServer(level, source, taken);
        // Needs an actual hurt, a finished cooldown and nextInt(3) of 1 or 2, a two-in-three
        // chance.
        if (hurt && this.sporesIn == 0 && this.getRandom().nextInt(3) > 0) {
            this.sporesIn = SPORES_EVERY;
            this.spores(level);
        }
        return hurt;
    }

    /**
     * Leaves a poisoning spore cloud and infects players within four blocks.
     */
    public void spores(ServerLevel level) {
        AreaEffectCloud cloud = new AreaEffectCloud(level, this.getX(), this.getY(), this.getZ());
        cloud.setOwner(this);
        // Shrinks by 0.01 per tick over its 120 ticks, ending at radius 2.3.
        cloud.setRadius(3.5f);
        cloud.setRadiusPerTick(-0.01f);
        cloud.setDuration(120);
        cloud.setWaitTime(4);
        cloud.setCustomParticle(ParticleTypes.SPORE_BLOSSOM_AIR);
        // Poison for 80 ticks and nausea for 140 ticks, both at level I.
        cloud.addEffect(new MobEffectInstance(MobEffects.POISON, 80, 0));
        cloud.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 140, 0));
        level.addFreshEntity(cloud);
        level.playSound(null, this.blockPosition(), SoundEvents.CREAKING_SWAY, SoundSource.HOSTILE, 1.4f, 0.5f);
        // The block's cube grown by 4 on each side, a 9-block box rather than a sphere, so corners
        // reach farther than four blocks.
        for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, new AABB(this.blockPosition()).inflate(4.0))) {
            Infection.bitten(player);
        }
    }

    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        // Immune to all effects, including the poison from its own spore cloud.
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    @Override
    protected @Nullable SoundEvent getAmbientSound() {
        return SoundEvents.CREAKING_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.CREAKING_HEART_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.CREAKING_DEATH;
    }

    @Override
    public float getVoicePitch() {
        return 0.55f;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only the spore cooldown persists; a missing key reads back as 0, letting spores fire on
        // the next hurt.
        output.putInt("SporesIn", this.sporesIn);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.sporesIn = input.getIntOr("SporesIn", 0);
    }
}

// Stand-in (stubs/): net.minecraft.world.entity.LivingEntity, only the members the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

import org.jspecify.annotations.Nullable;

/** Health, attributes, effects, equipment, damage and death, and walking with gravity. */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public float yBodyRot, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    protected boolean jumping;
    private float speed;
    public int hurtTime, hurtDuration, deathTime, invulnerableTime;
    protected float lastHurt;
    protected boolean dead;
    public boolean swinging;
    public int swingTime;
    public float attackAnim, oAttackAnim;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    private @Nullable LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp;
    protected int noJumpDelay;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        setHealth(getMaxHealth());
        refreshDimensions();
        this.yHeadRot = getYRot();
        this.yBodyRot = getYRot();
    }

    /**
     * Only a subset of the game's living attributes is registered here; Minecraft also adds others
     * such as oxygen bonus, burning time and movement efficiency.
     */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER).add(Attributes.GRAVITY).add(Attributes.JUMP_STRENGTH)
                .add(Attributes.SCALE).add(Attributes.STEP_HEIGHT);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder entityData) {
        entityData.define(DATA_HEALTH_ID, 1.0F);
    }

    // ---- attributes ----
    public AttributeMap getAttributes() { return attributes; }
    public @Nullable AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    private double attributeOr(Holder<Attribute> attribute, double fallback) {
        // Called from the Entity constructor (sizes) before the map exists.
        return attributes != null && attributes.hasAttribute(attribute) ? attributes.getValue(attribute) : fallback;
    }

    @Override public float getScale() { return (float) attributeOr(Attributes.SCALE, 1.0); }
    @Override public float maxUpStep() { return (float) attributeOr(Attributes.STEP_HEIGHT, 0.6); }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }
    public void setZza(float zza) { this.zza = zza; }
    public int getArmorValue() { return (int) Math.floor(attributeOr(Attributes.ARMOR, 0)); }
    @Override public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
    @Override public void setYBodyRot(float yBodyRot) { this.yBodyRot = yBodyRot; }

    // ---- health ----
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Math.clamp(health, 0.0F, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) {
        // Heals directly; NeoForge's LivingEntity posts LivingHealEvent first, which can change or
        // cancel the amount.
        if (getHealth() > 0.0F) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    public boolean isBaby() { return false; }
    public boolean isAffectedByPotions() { return true; }
    /**
     * Fixed false in this stub; Minecraft checks whether the block at the entity's feet is
     * climbable.
     */
    public boolean onClimbable() { return false; }
    @Override public boolean isPickable() { return !isRemoved(); }

    // ---- effects ----
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    /**
     * Always true here; Minecraft refuses some effects by entity type and lets NeoForge's
     * MobEffectEvent.Applicable decide.
     */
    public boolean canBeAffected(MobEffectInstance effect) { return true; }
    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    /** Adds the effect, or strengthens/lengthens the one already there. */
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        if (!canBeAffected(effect)) return false;
        MobEffectInstance had = activeEffects.get(effect.getEffect());
        if (had == null) {
            MobEffectInstance added = new MobEffectInstance(effect);
            activeEffects.put(effect.getEffect(), added);
            effect.getEffect().value().onEffectStarted(this, added.getAmplifier());
            effect.getEffect().value().addAttributeModifiers(this, added.getAmplifier());
            return true;
        }
        if (had.update(effect)) {
            effect.getEffect().value().addAttributeModifiers(this, had.getAmplifier());
            return true;
        }
        return false;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance had = activeEffects.remove(effect);
        if (had == null) return false;
        effect.value().removeAttributeModifiers(this);
        return true;
    }

    /** Runs each effect's tick work and drops the ones that ran out. */
    protected void tickEffects() {
        if (!(level() instanceof ServerLevel server)) return;
        Iterator<Map.Entry<Holder<MobEffect>, MobEffectInstance>> it = new ArrayList<>(activeEffects.entrySet()).iterator();
        while (it.hasNext()) {
            var entry = it.next();
            if (!entry.getValue().tickServer(server, this) && activeEffects.get(entry.getKey()) == entry.getValue())
                removeEffect(entry.getKey());
        }
    }

    // ---- equipment ----
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }

    /** Starts a six-tick arm swing (unless one is in its first half). */
    public void swing(InteractionHand hand) {
        // The swing lasts a fixed six ticks here; Minecraft varies its length with Haste and
        // Mining Fatigue and sends the swing to watching clients.
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            this.swingTime = -1;
            this.swinging = true;
            this.swingingArm = hand;
        }
    }

    /** How far through its swing it is, 0 to 1, between the last tick and this one. */
    public float getSwingAnimation(float partialTick) {
        float diff = attackAnim - oAttackAnim;
        if (diff < 0.0F) diff++;
        return oAttackAnim + diff * partialTick;
    }

    protected void updateSwingTime() {
        if (swinging) {
            if (++swingTime >= 6) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
        attackAnim = swingTime / 6.0F;
    }

    public void swingForAttack(InteractionHand hand) { swing(hand); }
    public boolean isSwinging() { return swinging; }
    public InteractionHand getUsedItemHand() { return swingingArm; }

    // ---- damage ----
    public @Nullable LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public net.minecraft.world.entity.player.@Nullable Player getLastHurtByPlayer() {
        return lastHurtByMob instanceof net.minecraft.world.entity.player.Player p && tickCount - lastHurtByMobTimestamp < 100 ? p : null;
    }
    public void setLastHurtMob(Entity mob) { if (mob instanceof LivingEntity living) this.lastHurtMob = living; }

    /** Whether this entity may be targeted by mobs. */
    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && isAlive(); }
    /** Nothing attacks a player on peaceful. */
    public boolean canAttack(LivingEntity target) {
        return !(target instanceof net.minecraft.world.entity.player.Player && level().getDifficulty() == net.minecraft.world.Difficulty.PEACEFUL)
                && target.canBeSeenAsEnemy();
    }

    /**
     * Damage as the game deals it: refused when invulnerable, limited by the hurt cooldown, cut by
     * armour unless the type bypasses it, then death at zero health.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isRemoved() || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(net.minecraft.world.effect.MobEffects.FIRE_RESISTANCE)) return false;
        if (amount <= 0) return false;
        boolean full = true;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            this.lastHurt = amount;
            amount = extra;
            full = false;
        } else {
            this.lastHurt = amount;
            this.invulnerableTime = 20;
            this.hurtDuration = 10;
            this.hurtTime = 10;
        }
        // Only armour reduces damage here: no shield blocking, Resistance, protection enchantments
        // or absorption hearts as in Minecraft, and no NeoForge incoming-damage or damage events
        // are posted.
        amount = getDamageAfterArmorAbsorb(source, amount);
        Entity by = source.getEntity();
        if (by instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        float before = getHealth();
        setHealth(before - amount);
        level().gameEvent(by, net.minecraft.world.level.gameevent.GameEvent.ENTITY_DAMAGE, position());
        if (full && by != null) {
            double dx = by.getX() - getX(), dz = by.getZ() - getZ();
            knockback(0.4, dx, dz);
        }
        if (isDeadOrDying()) {
            SoundEvent death = getDeathSound();
            if (death != null) playSound(death, getSoundVolume(), getVoicePitch());
            die(source);
        } else if (full) {
            SoundEvent hurt = getHurtSound(source);
            if (hurt != null) playSound(hurt, getSoundVolume(), getVoicePitch());
        }
        return true;
    }

    /** The armour formula: armour points and toughness take off up to 80 percent. */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        // Armour takes no durability damage here, while Minecraft wears down the worn armour when
        // it absorbs a hit.
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) return amount;
        float armor = getArmorValue();
        float toughness = (float) attributeOr(Attributes.ARMOR_TOUGHNESS, 0);
        float cut = Math.clamp(armor - amount / (2.0F + toughness / 4.0F), armor * 0.2F, 20.0F);
        return amount * (1.0F - cut / 25.0F);
    }

    /**
     * NeoForge's version posts LivingKnockBackEvent, which can change the strength and direction
     * or cancel the knockback; this stub posts nothing.
     */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - attributeOr(Attributes.KNOCKBACK_RESISTANCE, 0);
        if (strength <= 0) return;
        double len = Math.sqrt(x * x + z * z);
        if (len < 1.0E-5) return;
        Vec3 m = getDeltaMovement();
        Vec3 away = new Vec3(x / len * strength, 0, z / len * strength);
        setDeltaMovement(m.x / 2.0 - away.x, onGround() ? Math.min(0.4, m.y / 2.0 + strength) : m.y, m.z / 2.0 - away.z);
        this.needsSync = true;
    }

    /** Posts LivingDeathEvent; unless cancelled, the entity dies and drops what it has. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        // If the event is cancelled, health below zero is set back to 1 here; NeoForge's die just
        // returns without touching health.
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            if (getHealth() <= 0) setHealth(1.0F);
            return;
        }
        this.dead = true;
        if (level() instanceof ServerLevel server) {
            boolean drops = !(source.getEntity() instanceof LivingEntity killer) || killer.killedEntity(server, this, source);
            if (drops && !isRemoved()) dropAllDeathLoot(server, source);
        }
    }

    /** Told to the killer; false keeps the killed entity from dropping its loot. */
    public boolean killedEntity(ServerLevel level, LivingEntity killed, DamageSource source) { return true; }


    /** Killing a living entity is a blow that nothing withstands. */
    @Override
    public void kill(ServerLevel level) { hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE); }

    protected boolean shouldDropLoot(ServerLevel level) { return true; }

    /**
     * Equipment drops (by the mob's chances), collected and handed to LivingDropsEvent; then, for a
     * player killer, the experience posted in LivingExperienceDropEvent, which the player gains unless it is cancelled.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        // Only the custom death loot is gathered; Minecraft also rolls the entity type's loot
        // table and drops equipment.
        if (shouldDropLoot(level)) dropCustomDeathLoot(level, source, drops);
        var event = new LivingDropsEvent(this, source, drops, lastHurtByMob != null);
        if (!NeoForge.EVENT_BUS.post(event).isCanceled())
            for (ItemEntity item : event.getDrops()) level.addFreshEntity(item);
        // Experience goes straight to a player killer here; Minecraft drops experience orbs at the
        // body, based on recent damage by a player rather than on who struck the last blow.
        if (source.getEntity() instanceof net.minecraft.world.entity.player.Player player) {
            var experience = new LivingExperienceDropEvent(this, getBaseExperienceReward(level));
            if (!NeoForge.EVENT_BUS.post(experience).isCanceled()) player.giveExperiencePoints(experience.getDroppedExperience());
        }
    }

    protected int getBaseExperienceReward(ServerLevel level) { return 0; }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, List<ItemEntity> drops) {}

    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        double safe = attributeOr(Attributes.SAFE_FALL_DISTANCE, 3.0);
        int damage = (int) Math.ceil((fallDistance - safe) * multiplier * attributeOr(Attributes.FALL_DAMAGE_MULTIPLIER, 1.0));
        if (damage <= 0) return false;
        if (level() instanceof ServerLevel server) hurtServer(server, source, damage);
        return true;
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround && fallDistance > 0) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
    }

    @Override
    protected void onBelowWorld() {
        if (level() instanceof ServerLevel server) hurtServer(server, damageSources().fellOutOfWorld(), 4.0F);
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        if (to.distanceTo(from) > 128.0) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // ---- sounds ----
    protected @Nullable SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GENERIC_HURT; }
    protected @Nullable SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }
    protected float getSoundVolume() { return 1.0F; }

    public float getVoicePitch() {
        return isBaby() ? (random.nextFloat() - random.nextFloat()) * 0.2F + 1.5F : (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F;
    }

    // ---- ticking ----
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) tickEffects();
        if (!level().isClientSide()) equipmentChanges();
        aiStep();
        this.yHeadRotO = yHeadRot;
        this.oAttackAnim = attackAnim;
        updateSwingTime();
        if (isDeadOrDying()) tickDeath();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        // Burning: one damage a second.
        if (isOnFire() && getRemainingFireTicks() % 20 == 0 && level() instanceof ServerLevel burning)
            hurtServer(burning, damageSources().onFire(), 1.0F);
        if (isAlive() && level() instanceof ServerLevel server && !noPhysics) {
            BlockPos eyes = BlockPos.containing(getX(), getEyeY(), getZ());
            BlockState at = level().getBlockState(eyes);
            if (!at.isAir() && at.isSuffocating(level(), eyes)) hurtServer(server, damageSources().inWall(), 1.0F);
        }
    }

    /** What each slot held when its modifiers were last applied. */
    private final java.util.Map<EquipmentSlot, ItemStack> applied = new java.util.EnumMap<>(EquipmentSlot.class);

    /** A slot whose stack changed takes off the old stack's attribute modifiers for that slot and puts on the new one's. */
    private void equipmentChanges() {
        // Attribute modifiers are swapped without posting NeoForge's LivingEquipmentChangeEvent or
        // telling clients about the new equipment, both of which the game does.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack was = applied.getOrDefault(slot, ItemStack.EMPTY), now = getItemBySlot(slot);
            if (ItemStack.matches(was, now)) continue;
            modifiers(was, slot, false);
            modifiers(now, slot, true);
            applied.put(slot, now.copy());
        }
    }

    private void modifiers(ItemStack stack, EquipmentSlot slot, boolean add) {
        var modifiers = stack.get(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS);
        if (modifiers == null) return;
        for (var entry : modifiers.modifiers()) {
            AttributeInstance instance = entry.slot() == slot ? getAttribute(entry.attribute()) : null;
            if (instance == null) continue;
            instance.removeModifier(entry.modifier().id());
            if (add) instance.addTransientModifier(entry.modifier());
        }
    }

    /** Twenty ticks after death the body goes (players stay for respawn). */
    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    protected boolean isImmobile() { return isDeadOrDying(); }

    /** One tick of thinking and moving. */
    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (isImmobile()) {
            this.jumping = false;
            this.xxa = 0;
            this.zza = 0;
        } else if (isEffectiveAi() && level() instanceof ServerLevel server) {
            serverAiStep(server);
        }
        if (jumping && onGround() && noJumpDelay == 0) {
            jumpFromGround();
            noJumpDelay = 10;
        }
        travel(new Vec3(xxa, yya, zza));
    }

    protected boolean isEffectiveAi() { return !level().isClientSide(); }
    protected void serverAiStep(ServerLevel level) {}

    public void jumpFromGround() {
        // Jump height is only the attribute here; Minecraft also scales it by the block's jump
        // factor, adds Jump Boost and posts LivingJumpEvent.
        double power = attributeOr(Attributes.JUMP_STRENGTH, 0.42);
        Vec3 m = getDeltaMovement();
        setDeltaMovement(m.x, Math.max(power, m.y), m.z);
        if (isSprinting()) {
            float yaw = getYRot() * (float) (Math.PI / 180.0);
            addDeltaMovement(new Vec3(-Math.sin(yaw) * 0.2, 0, Math.cos(yaw) * 0.2));
        }
    }

    /** Walking: input turned by the facing, ground friction, gravity and air drag. */
    public void travel(Vec3 input) {
        // Ground friction is fixed at 0.6 here, while Minecraft takes the friction of the block
        // below (ice is slipperier) and handles water, lava and gliding separately.
        float friction = onGround() ? 0.6F * 0.91F : 0.91F;
        float accel = onGround() ? getSpeed() * (0.21600002F / (friction * friction * friction)) : 0.02F;
        moveRelative(accel, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 m = getDeltaMovement();
        double y = m.y;
        if (!isNoGravity()) y -= attributeOr(Attributes.GRAVITY, 0.08);
        setDeltaMovement(m.x * friction, y * 0.98, m.z * friction);
    }

    public void moveRelative(float amount, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1.0 ? input.normalize() : input).scale(amount);
        float yaw = getYRot() * (float) (Math.PI / 180.0);
        double sin = Math.sin(yaw), cos = Math.cos(yaw);
        addDeltaMovement(new Vec3(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
    }

    // ---- saving ----
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", getHealth());
        output.putInt("HurtTime", hurtTime);
        output.putInt("DeathTime", deathTime);
        // Only base values are saved, under flat "attr:" keys; Minecraft saves an attributes list
        // that also holds each attribute's modifiers, so this stub's save data does not match the
        // game's format.
        for (AttributeInstance instance : attributes.getInstances())
            output.putDouble("attr:" + instance.getAttribute().getRegisteredName(), instance.getBaseValue());
        if (!activeEffects.isEmpty()) {
            ValueOutput effects = output.child("active_effects");
            for (MobEffectInstance effect : activeEffects.values()) {
                ValueOutput one = effects.child(effect.getEffect().getRegisteredName());
                one.putInt("duration", effect.getDuration());
                one.putInt("amplifier", effect.getAmplifier());
            }
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        for (AttributeInstance instance : attributes.getInstances())
            instance.setBaseValue(input.getDoubleOr("attr:" + instance.getAttribute().getRegisteredName(), instance.getBaseValue()));
        input.child("active_effects").ifPresent(effects -> {
            for (String id : effects.keySet()) {
                ValueInput one = effects.childOrEmpty(id);
                net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(net.minecraft.resources.Identifier.parse(id)).ifPresent(holder ->
                        addEffect(new MobEffectInstance(holder, one.getIntOr("duration", 0), one.getIntOr("amplifier", 0))));
            }
        });
        setHealth(input.getFloatOr("Health", getMaxHealth()));
        this.hurtTime = input.getIntOr("HurtTime", 0);
        this.deathTime = input.getIntOr("DeathTime", 0);
    }

    /** Whether using up items costs this entity nothing (a creative player). */
    public boolean hasInfiniteMaterials() { return false; }
}

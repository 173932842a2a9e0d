// Stand-in (stubs/): net.minecraft.world.entity.Mob, only the members the mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.living.MobDespawnEvent;

import org.jspecify.annotations.Nullable;

/** A living entity with goals, target goals, move/look/jump controls, navigation and despawning. */
public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected int xpReward;
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    private final Sensing sensing;
    private @Nullable LivingEntity target;
    private boolean persistenceRequired, noAi, aggressive, canPickUpLoot;
    private final EnumMap<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private int noActionTime, ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = createNavigation(level);
        this.sensing = new Sensing(this);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }

    /** Where subclasses add their goals; runs from the constructor. */
    protected void registerGoals() {}

    public PathNavigation getNavigation() { return navigation; }
    public MoveControl getMoveControl() { return moveControl; }
    public LookControl getLookControl() { return lookControl; }
    public JumpControl getJumpControl() { return jumpControl; }
    public Sensing getSensing() { return sensing; }

    // ---- target ----
    public @Nullable LivingEntity getTarget() { return target; }

    /** Posts LivingChangeTargetEvent; a cancelled event keeps the old target. */
    public void setTarget(@Nullable LivingEntity target) {
        if (target == this.target) return;
        var event = new LivingChangeTargetEvent(this, target);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        this.target = event.getNewAboutToBeSetTarget();
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        return !(target instanceof Player player && (player.isCreative() || player.isSpectator())) && super.canAttack(target);
    }

    public boolean isAggressive() { return aggressive; }
    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }
    public boolean isWithinMeleeAttackRange(LivingEntity target) { return getAttackBoundingBox(0.0).intersects(target.getHitbox()); }

    /** The box a melee swing reaches: the body, widened by the given amount (and the game's 0.8287). */
    public AABB getAttackBoundingBox(double extra) {
        AABB box = getBoundingBox();
        double grow = Math.sqrt(2.04) - 0.6 + extra;
        return box.inflate(grow, 0.0, grow);
    }

    /** A melee hit: attack damage as a mob attack, then knockback along the facing. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Damage here is the bare attack damage attribute, unlike the game, where enchantments on
        // the weapon also change the damage and trigger post-attack effects.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = damageSources().mobAttack(this);
        boolean hit = target.hurtServer(level, source, damage);
        if (hit) {
            double kb = getAttributes().hasAttribute(Attributes.ATTACK_KNOCKBACK) ? getAttributeValue(Attributes.ATTACK_KNOCKBACK) : 0;
            if (kb > 0 && target instanceof LivingEntity living) {
                float yaw = getYRot() * (float) (Math.PI / 180.0);
                living.knockback(kb * 0.5, Math.sin(yaw), -Math.cos(yaw));
                setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6));
            }
            setLastHurtMob(target);
        }
        return hit;
    }

    // ---- ticking ----
    @Override
    protected void serverAiStep(ServerLevel level) {
        noActionTime++;
        if (noAi) return;
        sensing.tick();
        // Goals are chosen every other tick, on the ticks where tick count plus id is even.
        if ((tickCount + getId()) % 2 != 0 && tickCount > 1) {
            targetSelector.tickRunningGoals(false);
            goalSelector.tickRunningGoals(false);
        } else {
            targetSelector.tick();
            goalSelector.tick();
        }
        navigation.tick();
        customServerAiStep(level);
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    protected void customServerAiStep(ServerLevel level) {}

    @Override
    public void aiStep() {
        // Unlike the game, a mob that can pick up loot never picks up nearby items here.
        super.aiStep();
        if (level() instanceof ServerLevel && isAlive() && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -getAmbientSoundInterval();
            SoundEvent sound = getAmbientSound();
            if (sound != null) playSound(sound, getSoundVolume(), getVoicePitch());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!noAi) yBodyRot = getYRot();
    }

    protected @Nullable SoundEvent getAmbientSound() { return null; }
    public int getAmbientSoundInterval() { return 80; }

    // ---- spawning, despawning ----
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, @Nullable SpawnGroupData groupData) {
        // Hands the group data back and does nothing else, unlike the game, which also gives the
        // follow range a random spawn bonus and may make the mob left-handed.
        return groupData;
    }

    public void setPersistenceRequired() { this.persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public boolean removeWhenFarAway(double distanceSqr) { return true; }

    /** The mob's own check of the spot it is about to spawn at. */
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) { return true; }
    public boolean requiresCustomPersistence() { return isPassenger(); }
    public void setNoActionTime(int ticks) { this.noActionTime = ticks; }
    protected boolean shouldDespawnInPeaceful() { return false; }

    /** Goes in peaceful when it should, and beyond 128 blocks from every player unless kept; MobDespawnEvent may decide. */
    @Override
    public void checkDespawn() {
        var event = new MobDespawnEvent(this, (ServerLevelAccessor) level());
        NeoForge.EVENT_BUS.post(event);
        if (event.getResult() == MobDespawnEvent.Result.DENY) return;
        if (event.getResult() == MobDespawnEvent.Result.ALLOW) {
            discard();
            return;
        }
        if (level().getDifficulty() == Difficulty.PEACEFUL && (shouldDespawnInPeaceful() || !getType().canSpawnInPeaceful())) {
            discard();
            return;
        }
        if (persistenceRequired || requiresCustomPersistence()) return;
        Player near = level().getNearestPlayer(this, -1.0);
        if (near == null) return;
        double d = distanceToSqr(near);
        // The 128 and 32 block limits are fixed in this stub, unlike the game, which takes both
        // distances from the mob's category.
        if (d > 128 * 128 && removeWhenFarAway(d)) discard();
        // Beyond 32 blocks, idle for 30 seconds: one chance in 800 a tick.
        else if (noActionTime > 600 && random.nextInt(800) == 0 && d > 32 * 32 && removeWhenFarAway(d)) discard();
        else if (d < 32 * 32) noActionTime = 0;
    }

    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public boolean canPickUpLoot() { return canPickUpLoot; }
    public void setCanPickUpLoot(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }
    public boolean canBeLeashed() { return true; }
    /**
     * Always false in this stub, even with a leash attached, unlike the game, where a leashed mob
     * reports true.
     */
    public boolean isLeashed() { return false; }

    // ---- equipment drops ----
    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public float getDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085F); }

    @Override
    protected int getBaseExperienceReward(ServerLevel level) { return xpReward; }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, List<ItemEntity> drops) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getDropChance(slot);
            // Unlike the game, this stub does not keep back items with Curse of Vanishing, and it
            // does not wear down items whose chance is 1 or less.
            if (!stack.isEmpty() && chance > 0 && (chance > 1.0F || random.nextFloat() < chance)) {
                drops.add(new ItemEntity(level, getX(), getY(), getZ(), stack.copy()));
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    // ---- interaction ----
    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 at) {
        // Goes straight to mobInteract, unlike the game, which first handles name tags, spawn eggs
        // and leashing.
        return isAlive() ? mobInteract(player, hand) : InteractionResult.PASS;
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---- conversion ----
    /**
     * Replaces this mob by a new one of the type at the same place, keeping name, AI flag,
     * persistence and (if asked) equipment; posts LivingConversionEvent.Post.
     */
    public <T extends Mob> @Nullable T convertTo(EntityType<T> type, ConversionParams params, ConversionParams.AfterConversion<T> after) {
        if (isRemoved() || !(level() instanceof ServerLevel level)) return null;
        T out = type.create(level, EntitySpawnReason.CONVERSION);
        if (out == null) return null;
        out.snapTo(getX(), getY(), getZ(), getYRot(), getXRot());
        out.yHeadRot = yHeadRot;
        out.yBodyRot = yBodyRot;
        out.setCustomName(getCustomName());
        out.setNoAi(isNoAi());
        out.setSilent(isSilent());
        out.setInvulnerable(isInvulnerable());
        if (isPersistenceRequired()) out.setPersistenceRequired();
        if (params.preserveCanPickUpLoot()) out.setCanPickUpLoot(canPickUpLoot());
        if (params.keepEquipment()) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                out.setItemSlot(slot, getItemBySlot(slot).copy());
                out.setDropChance(slot, getDropChance(slot));
            }
        }
        for (String tag : entityTags()) out.addTag(tag);
        after.finalizeConversion(out);
        level.addFreshEntity(out);
        NeoForge.EVENT_BUS.post(new LivingConversionEvent.Post(this, out));
        discard();
        return out;
    }

    // ---- saving ----
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("PersistenceRequired", persistenceRequired);
        output.putBoolean("CanPickUpLoot", canPickUpLoot);
        if (noAi) output.putBoolean("NoAI", true);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.persistenceRequired = input.getBooleanOr("PersistenceRequired", false);
        this.canPickUpLoot = input.getBooleanOr("CanPickUpLoot", false);
        this.noAi = input.getBooleanOr("NoAI", false);
        // What it holds and wears, by slot name (mainhand, head...), and the chance each drops.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            String name = slot.name().toLowerCase(java.util.Locale.ROOT);
            input.child("equipment").flatMap(all -> all.child(name)).ifPresent(item -> setItemSlot(slot, new ItemStack(
                    net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(net.minecraft.resources.Identifier.parse(item.getStringOr("id", "minecraft:air"))), item.getIntOr("count", 1))));
            input.child("drop_chances").ifPresent(chances -> { if (chances.keySet().contains(name)) setDropChance(slot, chances.getFloatOr(name, 0.085F)); });
        }
    }
}

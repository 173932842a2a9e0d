// Stand-in (stubs/): net.minecraft.world.entity.monster.zombie.Zombie, only the members the mod calls.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ConversionParams;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.ZombieAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/** The zombie: its goals and targets, baby and door flags, spawn set-up, and turning villagers it kills. */
public class Zombie extends Monster {
    public static class ZombieGroupData implements SpawnGroupData {
        public final boolean isBaby, canSpawnJockey;

        public ZombieGroupData(boolean isBaby, boolean canSpawnJockey) {
            this.isBaby = isBaby;
            this.canSpawnJockey = canSpawnJockey;
        }
    }

    private boolean baby, canBreakDoors;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.MOVEMENT_SPEED, 0.23F).add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.ARMOR, 2.0).add(Attributes.SPAWN_REINFORCEMENTS_CHANCE);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        addBehaviourGoals();
    }

    protected void addBehaviourGoals() {
        goalSelector.addGoal(2, new ZombieAttackGoal(this, 1.0, false));
        goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Villager.class, false));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    /** A sun-sensitive zombie under the open daytime sky, without a helmet, catches fire. */
    @Override
    public void aiStep() {
        // Here the burn starts on every such tick; the game rolls against the light level, spares
        // zombies in rain, and damages a worn helmet rather than just skipping the burn.
        if (isAlive() && isSunSensitive() && level().isBrightOutside() && !isInWater()
                && getItemBySlot(EquipmentSlot.HEAD).isEmpty()
                && level().canSeeSky(net.minecraft.core.BlockPos.containing(getX(), getEyeY(), getZ())))
            igniteForSeconds(8.0F);
        super.aiStep();
    }

    @Override public boolean isBaby() { return baby; }

    public void setBaby(boolean baby) {
        this.baby = baby;
        refreshDimensions();
    }

    @Override public float getScale() { return baby ? 0.5F * super.getScale() : super.getScale(); }
    public void setCanBreakDoors(boolean canBreakDoors) { this.canBreakDoors = canBreakDoors; }
    protected boolean isSunSensitive() { return true; }
    protected boolean convertsInWater() { return true; }

    /** Spawn-time bonuses: a knockback resistance roll, and the reinforcement chance. */
    protected void handleAttributes(float difficultyModifier, EntitySpawnReason spawnReason) {
        // Only the reinforcement chance is set here; the game also adds a small random knockback
        // resistance, may raise follow range, and sometimes makes a tougher leader.
        randomizeReinforcementsChance();
    }

    protected void randomizeReinforcementsChance() {
        getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE).setBaseValue(random.nextDouble() * 0.1);
    }

    /** One in a hundred (on hard, one in fifty) gets an iron sword or shovel. */
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        // Unlike the game, no random armour is rolled before this weapon chance.
        if (random.nextFloat() < (level().getDifficulty() == Difficulty.HARD ? 0.05F : 0.01F)) {
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(random.nextInt(3) == 0 ? Items.IRON_SWORD : Items.IRON_SHOVEL));
        }
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, @Nullable SpawnGroupData groupData) {
        RandomSource random = level.getRandom();
        groupData = super.finalizeSpawn(level, difficulty, reason, groupData);
        if (groupData == null) groupData = new ZombieGroupData(random.nextFloat() < 0.05F, true);
        // No chicken jockey is ever made here; the game may seat a baby on a chicken when
        // canSpawnJockey allows.
        if (groupData instanceof ZombieGroupData zombieData && zombieData.isBaby) setBaby(true);
        // The flag is only stored here; the game's zombie also adds or drops a door-breaking goal
        // to match it.
        setCanBreakDoors(random.nextFloat() < difficulty.getSpecialMultiplier() * 0.1F);
        populateDefaultEquipmentSlots(random, difficulty);
        setCanPickUpLoot(random.nextFloat() < 0.55F * difficulty.getSpecialMultiplier());
        handleAttributes(difficulty.getSpecialMultiplier(), reason);
        return groupData;
    }

    /** On normal (half the time) and hard, a villager it kills rises as a zombie villager. */
    @Override
    public boolean killedEntity(ServerLevel level, LivingEntity killed, DamageSource source) {
        boolean turn = killed instanceof Villager && (level.getDifficulty() == Difficulty.HARD
                || level.getDifficulty() == Difficulty.NORMAL && random.nextBoolean());
        if (turn && killed instanceof Villager villager) {
            ZombieVillager risen = villager.convertTo(EntityTypes.ZOMBIE_VILLAGER, ConversionParams.single(villager, true, true), z -> {
                z.finalizeSpawn(level, level.getCurrentDifficultyAt(z.blockPosition()), EntitySpawnReason.CONVERSION, new ZombieGroupData(false, true));
                z.setVillagerData(villager.getVillagerData());
            });
            return risen == null;
        }
        return super.killedEntity(level, killed, source);
    }

    @Override protected @Nullable SoundEvent getAmbientSound() { return SoundEvents.ZOMBIE_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.ZOMBIE_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.ZOMBIE_DEATH; }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("IsBaby", baby);
        output.putBoolean("CanBreakDoors", canBreakDoors);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        setBaby(input.getBooleanOr("IsBaby", false));
        setCanBreakDoors(input.getBooleanOr("CanBreakDoors", false));
    }
}

package dev.selrolix.entity;

import dev.selrolix.world.Refuge;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * A zombie without the stock extras: it does not burn in daylight, convert in water, come as a baby, call reinforcements, pick up loot, climb, or break doors.
 * It also gets a {@link Mind}.
 */
public class MutatedZombie extends Zombie implements Mutated
{
	/** Movement speed, taken from the {@link Traits.Pace#RUN} tier. */
	public static final double SPEED = Traits.Pace.RUN.speed;

	/** Herd limit: natural spawns stop once this many mutated zombies are within {@link #CROWD_RADIUS}. */
	public static final int CROWD = 30;

	/** Radius for the herd check, in blocks. */
	public static final double CROWD_RADIUS = 32;

	/** This zombie's inner life. Created on demand. */
	private Mind mind;

	/** Whether this zombie is a screamer; synched to clients. */
	private static final EntityDataAccessor<Boolean> SCREAMER = SynchedEntityData.defineId(MutatedZombie.class, EntityDataSerializers.BOOLEAN);

	/** Whether this zombie is one of the screamers ({@link #SCREAMER}). */
	public boolean screamer()
	{
		// The value comes from synched entity data, so clients see the same flag the server sets.
		return entityData.get(SCREAMER);
	}

	/** Marks this zombie as a screamer, or clears the mark. */
	void screamer(boolean screamer)
	{
		entityData.set(SCREAMER, screamer);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder entityData)
	{
		super.defineSynchedData(entityData);
		// Runs from the Entity constructor, before this class's fields exist, so only static
		// accessors may be used here. Every zombie starts as a non-screamer.
		entityData.define(SCREAMER, false);
	}

	public MutatedZombie(EntityType<? extends MutatedZombie> type, Level level)
	{
		super(type, level);
	}

	@Override
	public Mind mind()
	{
		// Created lazily because addBehaviourGoals runs from the Mob constructor, before this
		// class's own initialisation. The field must keep no initializer, or it would replace the
		// Mind built then along with its goals.
		if (mind == null)
			mind = new Mind(this);
		return mind;
	}

	/** The stock zombie attributes, retuned, with speed at the run tier. */
	public static AttributeSupplier.Builder createAttributes()
	{
		return Zombie.createAttributes()
			.add(Attributes.MAX_HEALTH, 10.0)
			.add(Attributes.FOLLOW_RANGE, Traits.Sense.PLAIN.sight)
			.add(Attributes.MOVEMENT_SPEED, SPEED)
			.add(Attributes.ATTACK_DAMAGE, 2.5)
			.add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
			.add(Attributes.ARMOR, 0.0);
	}

	/** Registers the stock zombie behaviour, then adds the {@link Mind}'s goals. */
	@Override
	protected void addBehaviourGoals()
	{
		super.addBehaviourGoals();
		mind().goals(goalSelector, targetSelector);
	}

	/** Whether this zombie notices {@code prey}, as judged by its {@link Mind}. */
	public boolean notices(LivingEntity prey)
	{
		return mind().notices(prey);
	}

	@Override
	protected void customServerAiStep(ServerLevel level)
	{
		super.customServerAiStep(level);
		mind().step(level);
	}

	/** Lets the {@link Mind} react to the outcome of a strike. */
	@Override
	public boolean doHurtTarget(ServerLevel level, Entity target)
	{
		// Health is read before the strike so Mind.bit can compare. A target that is not living
		// counts as 0.
		float before = target instanceof LivingEntity living ? living.getHealth() : 0;
		boolean hit = super.doHurtTarget(level, target);
		Mind.bit(hit, target, before);
		return hit;
	}

	/** Never attacks a {@link SentryGolem}. Everything else is stock. */
	@Override
	public boolean canAttack(LivingEntity target)
	{
		// The SentryGolem test comes first, so the stock check never sees a golem.
		return !(target instanceof SentryGolem) && super.canAttack(target);
	}

	/** No climbing. */
	public boolean onClimbable()
	{
		return false;
	}

	protected boolean isSunSensitive()
	{
		return false; // does not burn in daylight
	}

	protected boolean convertsInWater()
	{
		return false; // does not turn into a drowned
	}

	@Override
	public void setBaby(boolean baby)
	{
		// The argument is ignored, so stock spawning and loaded saves both end up adult.
		super.setBaby(false); // no baby zombies, ever
	}

	protected void handleAttributes(float difficultyModifier, EntitySpawnReason spawnReason)
	{
		// This does not call super, so the stock spawn-time attribute bonuses never apply. Only
		// the reinforcement chance is set, to zero.
		getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE).setBaseValue(0.0);
	}

	protected void randomizeReinforcementsChance()
	{
		// The stock code can re-roll this chance later, so it is zeroed here as well.
		getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE).setBaseValue(0.0);
	}

	protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty)
	{
		// No default equipment.
	}

	/**
	 * Never breaks doors, whatever the stock logic asks for.
	 */
	@Override
	public void setCanBreakDoors(boolean canBreakDoors)
	{
		super.setCanBreakDoors(false);
	}

	/**
	 * Removes pumpkin heads, keeps the zombie adult and away from loot, and rolls its {@link Mind}.
	 */
	@Nullable
	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason, @Nullable SpawnGroupData groupData)
	{
		// Passing an explicit adult, no-jockey group keeps the stock code from rolling its own
		// baby or jockey odds when none is given.
		SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnReason, groupData != null ? groupData : new Zombie.ZombieGroupData(false, false));

		// Stock spawning may give a pumpkin head; this strips it.
		if (getItemBySlot(EquipmentSlot.HEAD)
			.is(net.minecraft.world.item.Items.CARVED_PUMPKIN)
			|| getItemBySlot(EquipmentSlot.HEAD).is(net.minecraft.world.item.Items.JACK_O_LANTERN))
			setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
		setBaby(false);
		setCanPickUpLoot(false);
		// Rolled only on a fresh spawn. Loaded zombies get their Mind from readAdditionalSaveData
		// instead.
		mind().roll(getRandom());
		return data;
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output)
	{
		super.addAdditionalSaveData(output);
		// The Mind's state is written after the stock data, and read back in the same order.
		mind().save(output);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input)
	{
		super.readAdditionalSaveData(input);
		mind().load(input);
	}

	/**
	 * Arms this zombie as an elite: diamond and iron gear that never drops, 40 health, persistence, and the {@link #ELITE} tag.
	 */
	public void elite()
	{
		setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.DIAMOND_HELMET));
		setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));
		setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.IRON_LEGGINGS));
		setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.DIAMOND_BOOTS));
		setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
		// Covers every slot, including the ones left empty above.
		for (EquipmentSlot slot : EquipmentSlot.values())
			setDropChance(slot, 0);
		// The base value is raised before setHealth, which clamps to max health; the other way
		// round would leave 20 or less.
		getAttribute(Attributes.MAX_HEALTH).setBaseValue(40.0);
		setHealth(40);
		setPersistenceRequired();
		addTag(ELITE);
	}

	public static final String ELITE = "selrolix.elite";

	/**
	 * Spawns only off peaceful, on valid footing. Natural spawns are also refused in sheltered spots ({@link #safe}) and where the herd is already
	 * {@link #CROWD} strong within {@link #CROWD_RADIUS}.
	 */
	public static <T extends Mob> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random)
	{
		if (level.getDifficulty() == Difficulty.PEACEFUL)
			return false;
		BlockPos under = pos.below();
		BlockState below = level.getBlockState(under);
		// Spawner spawns skip the footing test. Other spawns need either stock valid ground or a
		// Footing.floor block.
		if (!EntitySpawnReason.isSpawner(reason) && !below.isValidSpawn(level, under, type) && !Footing.floor(below))
			return false;
		// Chunk generation counts as natural here.
		if (reason != EntitySpawnReason.NATURAL && reason != EntitySpawnReason.CHUNK_GENERATION)
			return true; // only natural spawns are limited further
		if (safe(level, pos))
			return false; // sheltered spots get no natural spawns
		// Counts any Mutated zombie, villagers included, in a 65-block cube (32 on each side of
		// the block). Spawning is allowed while 29 or fewer are present.
		return level.getEntitiesOfClass(Zombie.class, new AABB(pos).inflate(CROWD_RADIUS), zombie -> zombie instanceof Mutated).size() < CROWD;
	}

	/** Whether {@code pos} is sheltered: roofed over with block light of at least 8, or guarded by a {@link Refuge}. */
	public static boolean safe(ServerLevelAccessor level, BlockPos pos)
	{
		// && binds tighter than ||, so a Refuge guards on its own. Only block light counts; sky
		// light is ignored.
		return !level.canSeeSky(pos) && level.getBrightness(LightLayer.BLOCK, pos) >= 8 || Refuge.guarded(level, pos);
	}

	/**
	 * Creates a {@code type} zombie at {@code pos} (centred horizontally, random facing), finalizes it as summoned, and adds it to the level.
	 */
	public static <T extends Zombie> T spawnAt(ServerLevel level, EntityType<T> type, BlockPos pos)
	{
		T zombie = type.create(level, EntitySpawnReason.MOB_SUMMONED);
		// The 0.5 offsets centre the zombie on the block. Yaw is drawn from 0 to 360.
		zombie.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360f, 0);
		zombie.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.MOB_SUMMONED, null);
		level.addFreshEntity(zombie);
		return zombie;
	}
}

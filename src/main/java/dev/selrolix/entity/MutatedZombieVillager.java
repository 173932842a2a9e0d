/*
 * Zombie villager that plays by the same rules as MutatedZombie. It copies that class's
 * attributes, keeps one lazily made Mind, and hooks it in at each stage: goals after the stock
 * ones, a step after each server AI tick, a report after every strike, and save and load next to
 * the stock data. The overrides turn off climbing, sun burning, water conversion, babies,
 * reinforcements, default gear, door breaking, player interaction and attacks on a SentryGolem.
 */
package dev.selrolix.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * A zombie villager with the rules of a {@link MutatedZombie}: its attributes and {@link Mind mind}, and no interaction, conversion or loot.
 */
public class MutatedZombieVillager extends ZombieVillager implements Mutated
{
	/** This zombie's inner life. */
	private Mind mind;

	public MutatedZombieVillager(EntityType<? extends MutatedZombieVillager> type, Level level)
	{
		super(type, level);
	}

	@Override
	public Mind mind()
	{
		// The first call creates the Mind, and later calls return that same instance.
		if (mind == null)
			mind = new Mind(this);
		return mind;
	}

	public static AttributeSupplier.Builder createAttributes()
	{
		// Reuses MutatedZombie's builder, so retuning it changes both kinds.
		return MutatedZombie.createAttributes();
	}

	@Override
	protected void addBehaviourGoals()
	{
		super.addBehaviourGoals();
		// The Mind's goals go in after the stock behaviour goals are registered.
		mind().goals(goalSelector, targetSelector);
	}

	@Override
	protected void customServerAiStep(ServerLevel level)
	{
		super.customServerAiStep(level);
		mind().step(level);
	}

	@Override
	public boolean doHurtTarget(ServerLevel level, Entity target)
	{
		// Health is read before the strike so Mind.bit can compare it with the health after; a
		// target that isn't living gives 0.
		float before = target instanceof LivingEntity living ? living.getHealth() : 0;
		boolean hit = super.doHurtTarget(level, target);
		Mind.bit(hit, target, before);
		return hit;
	}

	public InteractionResult mobInteract(Player player, InteractionHand hand)
	{
		return InteractionResult.PASS; // no curing, no interaction
	}

	public boolean onClimbable()
	{
		return false;
	}

	protected boolean isSunSensitive()
	{
		return false;
	}

	protected boolean convertsInWater()
	{
		return false;
	}

	@Override
	public void setBaby(boolean baby)
	{
		// Whatever is asked, the zombie stays adult.
		super.setBaby(false);
	}

	protected void handleAttributes(float difficultyModifier, EntitySpawnReason spawnReason)
	{
		// The reinforcement chance is pinned to 0 here and in randomizeReinforcementsChance, so
		// neither path can raise it.
		getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE).setBaseValue(0.0);
	}

	protected void randomizeReinforcementsChance()
	{
		getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE).setBaseValue(0.0);
	}

	protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty)
	{
	}

	@Override
	public void setCanBreakDoors(boolean canBreakDoors)
	{
		super.setCanBreakDoors(false);
	}

	@Nullable
	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason, @Nullable SpawnGroupData groupData)
	{
		// When no group data is given, a ZombieGroupData(false, false) is passed instead of null.
		SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnReason, groupData != null ? groupData : new Zombie.ZombieGroupData(false, false));
		// The stock spawn may put a carved pumpkin or jack o'lantern on the head; either is
		// cleared.
		if (getItemBySlot(EquipmentSlot.HEAD)
			.is(net.minecraft.world.item.Items.CARVED_PUMPKIN)
			|| getItemBySlot(EquipmentSlot.HEAD).is(net.minecraft.world.item.Items.JACK_O_LANTERN))
			setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
		setBaby(false);
		setCanPickUpLoot(false);
		// Traits are rolled only on spawn; a zombie loaded from disk gets its Mind back through
		// readAdditionalSaveData.
		mind().roll(getRandom());
		return data;
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output)
	{
		super.addAdditionalSaveData(output);
		// The Mind's state is written after the stock data, and load reads it back in the same
		// order.
		mind().save(output);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input)
	{
		super.readAdditionalSaveData(input);
		mind().load(input);
	}

	@Override
	public boolean canAttack(LivingEntity target)
	{
		return !(target instanceof SentryGolem) && super.canAttack(target);
	}
}

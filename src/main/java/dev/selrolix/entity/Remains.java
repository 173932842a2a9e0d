package dev.selrolix.entity;

import dev.selrolix.ending.LostKeys;
import dev.selrolix.registry.ZwItems;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The fallen: a dead body, sitting or lying, that has no AI, makes no sound and never despawns. Only a player's strike or damage that bypasses invulnerability
 * removes it.
 */
public class Remains extends Mob
{
	/** Kind: sitting. */
	public static final byte SITTING = 0;

	/** Kind: lying flat. */
	public static final byte LYING = 1;

	private static final EntityDataAccessor<Byte> POSE_KIND = SynchedEntityData.defineId(Remains.class, EntityDataSerializers.BYTE);

	/** Chance that a worn piece drops when a player breaks the remains. */
	public static final float WORN_DROPS = 0.35F;

	public Remains(EntityType<? extends Remains> type, Level level)
	{
		super(type, level);
		// Also forced again after loading, because Mob reads its own NoAI flag from the save.
		setNoAi(true);
		setSilent(true);
		setPersistenceRequired();
	}

	/** One health and full knockback resistance. */
	public static AttributeSupplier.Builder createAttributes()
	{
		return Mob.createMobAttributes()
			.add(Attributes.MAX_HEALTH, 1.0)
			.add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder entityData)
	{
		super.defineSynchedData(entityData);
		entityData.define(POSE_KIND, SITTING);
	}

	public byte kind()
	{
		return entityData.get(POSE_KIND);
	}

	public void kind(byte kind)
	{
		entityData.set(POSE_KIND, kind);
	}

	/** Dresses the body in random, half worn-out armour; none of it drops through the stock loot. */
	public void dress(RandomSource random)
	{
		// Odds per slot: chest 2 in 3, head 1 in 3, legs 1 in 2, feet 1 in 2.
		if (random.nextInt(3) > 0)
			setItemSlot(EquipmentSlot.CHEST, new ItemStack(random.nextBoolean() ? Items.LEATHER_CHESTPLATE : Items.CHAINMAIL_CHESTPLATE));
		if (random.nextInt(3) == 0)
			setItemSlot(EquipmentSlot.HEAD, new ItemStack(random.nextBoolean() ? Items.LEATHER_HELMET : Items.IRON_HELMET));
		if (random.nextInt(2) == 0)
			setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.LEATHER_LEGGINGS));
		if (random.nextInt(2) == 0)
			setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.LEATHER_BOOTS));
		for (EquipmentSlot slot : EquipmentSlot.values())
		{
			ItemStack worn = getItemBySlot(slot);
			if (worn.isDamageableItem())
				worn.setDamageValue(worn.getMaxDamage() * (5 + random.nextInt(4)) / 10); // 50 to 80 percent worn
			// Zero drop chance keeps stock death loot from dropping worn gear; hurtServer drops it
			// itself.
			setDropChance(slot, 0);
		}
	}

	/**
	 * Damage that bypasses invulnerability removes the body, counting a held {@link ZwItems#LAUNCH_KEY} as lost. A player's strike breaks it: the launch key
	 * always drops, other worn items drop at {@link #WORN_DROPS}. Any other damage is ignored.
	 */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount)
	{
		// A body already discarded this tick ignores further hits.
		if (this.isRemoved())
			return false;
		// Damage that bypasses invulnerability removes the body with no drops, so a held launch
		// key is counted as lost.
		if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY))
		{
			ItemStack held = getItemBySlot(EquipmentSlot.MAINHAND);
			if (held.is(ZwItems.LAUNCH_KEY.get()))
			{
				LostKeys.lost(level.getServer(), held.getCount());
			}
			this.discard();
			return true;
		}
		// Damage not caused by a player leaves the body intact.
		if (!(source.getEntity() instanceof Player))
			return false;
		playSound(SoundEvents.SKELETON_DEATH, 0.6F, 0.7F);
		// Stock loot only; worn gear is held back by its zero drop chance.
		dropAllDeathLoot(level, source);
		for (EquipmentSlot slot : EquipmentSlot.values())
		{
			ItemStack worn = getItemBySlot(slot);
			// The launch key always drops, so breaking a body never loses it.
			if (!worn.isEmpty() && (worn.is(ZwItems.LAUNCH_KEY.get()) || this.random.nextFloat() < WORN_DROPS))
				spawnAtLocation(level, worn.copy());
		}
		this.discard();
		return true;
	}

	// --- a body stays where it lies ------------------------------------------

	public boolean canBeLeashed()
	{
		return false;
	}

	public boolean isPushable()
	{
		return false;
	}

	protected void doPush(Entity entity)
	{
	}

	public boolean removeWhenFarAway(double distSqr)
	{
		return false;
	}

	public boolean isPickable()
	{
		return true;
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output)
	{
		super.addAdditionalSaveData(output);
		// Saved under "Lies"; a save without it loads as SITTING.
		output.putByte("Lies", kind());
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input)
	{
		super.readAdditionalSaveData(input);
		kind(input.getByteOr("Lies", SITTING));
		// The stock load above may have restored NoAI to false.
		setNoAi(true); // still just a body
	}
}

package dev.selrolix.entity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.equine.ZombieHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jspecify.annotations.Nullable;

/**
 * A hostile zombie horse: it cannot be interacted with, fed or bred, spawns without riders, and despawns when far away unless named.
 */
public class MutatedZombieHorse extends ZombieHorse implements Quiet
{
	public MutatedZombieHorse(EntityType<? extends ZombieHorse> type, Level level)
	{
		super(type, level);
	}

	/** Enough health and bite to mean business. */
	public static AttributeSupplier.Builder createAttributes()
	{
		return ZombieHorse.createAttributes()
			.add(Attributes.MAX_HEALTH, 20.0)
			.add(Attributes.MOVEMENT_SPEED, 0.30)
			.add(Attributes.ATTACK_DAMAGE, 5.0)
			.add(Attributes.ATTACK_KNOCKBACK, 1.0)
			.add(Attributes.FOLLOW_RANGE, 32.0);
	}

	/** Replaces the stock horse goals with the {@link Infected#goals(net.minecraft.world.entity.Mob, double, double) Infected} ones. */
	protected void registerGoals()
	{
		// Does not call super, so the stock horse goals are never registered.
		Infected.goals(this, 1.4, 0.7);
	}

	@Override
	protected void customServerAiStep(ServerLevel level)
	{
		super.customServerAiStep(level);
		// Runs after the stock step, on the server only.
		Infected.rouse(level, this);
	}

	/** No taming, riding or other interaction. */
	public InteractionResult mobInteract(Player player, InteractionHand hand)
	{
		// PASS also stops taming and mounting, which the stock horse handles here.
		return InteractionResult.PASS;
	}

	public boolean isFood(ItemStack stack)
	{
		return false;
	}

	public boolean canMate(Animal partner)
	{
		return false;
	}

	@Nullable
	public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner)
	{
		return null;
	}

	@Nullable
	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason, @Nullable SpawnGroupData groupData)
	{
		// The stock spawn may have mounted a rider already, so riders are removed afterwards.
		SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnReason, groupData);
		// Any rider the stock spawn brought along is dismounted and discarded.
		for (Entity rider : List.copyOf(getPassengers()))
		{
			rider.stopRiding();
			rider.discard();
		}
		return data;
	}

	/** Despawns when far away, unless it has a custom name. */
	public boolean removeWhenFarAway(double distSqr)
	{
		// The distance is not checked here; whether and when to despawn stays with the caller's
		// despawn rules.
		return !hasCustomName();
	}
}

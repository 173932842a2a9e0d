package dev.selrolix.entity;

import dev.selrolix.SelroLix;
import dev.selrolix.registry.ZwItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.MobDespawnEvent;

/**
 * Despawning, mounting and drops of plague bodies.
 */
@EventBusSubscriber(modid = "selrolix")
public final class Unkept {

	/** Distance to the nearest player beyond which a held plague body may despawn. */
	public static final double GONE = 32.0;

	/**
	 * Tag that exempts a mob from held, like RISEN.
	 */
	public static final String KEPT = "selrolix.kept";

	/** Whether this is one of the plague's bodies, by kind. */
	public static boolean plague(Entity entity) {
		// && binds tighter than ||: any Mutated counts. Quiet counts unless it is one of the three
		// excluded kinds.
		return entity instanceof Mutated || entity instanceof Quiet && !(entity instanceof Vandal) && !(entity instanceof SewerBloom) && !(entity instanceof SentryGolem);
	}

	/** Never for risen or kept mobs; always for passengers, leashed or named ones; otherwise whether its mind is penned. */
	public static boolean held(Mob mob) {
		if (mob.entityTags().contains(Turning.RISEN) || mob.entityTags().contains(KEPT)) return false;
		if (mob.isPassenger() || mob.isLeashed() || mob.hasCustomName()) return true;
		Mind mind = Mind.of(mob);
		return mind != null && mob.level() instanceof ServerLevel level && mind.penned(level);
	}

	@SubscribeEvent
	static void onDespawn(MobDespawnEvent event) {
		Mob mob = event.getEntity();
		// Only held plague bodies on a fallen world are forced out; others keep the default
		// despawn rules.
		if (!plague(mob) || !held(mob) || !(mob.level() instanceof ServerLevel level) || !SelroLix.fallen(level)) return;
		// Only once no player is within GONE blocks.
		if (level.getNearestPlayer(mob, GONE) == null) event.setResult(MobDespawnEvent.Result.ALLOW);
	}

	/** Plague bodies and vandals cannot board vehicles. */
	@SubscribeEvent
	static void onMount(EntityMountEvent event) {
		if (!event.isMounting()) return;
		if (!(plague(event.getEntityMounting()) || event.getEntityMounting() instanceof Vandal)) return;
		// Only VehicleEntity mounts are refused; riding other entities is left alone.
		if (event.getEntityBeingMounted() instanceof VehicleEntity) event.setCanceled(true);
	}

	@SubscribeEvent
	static void onDrops(LivingDropsEvent event) {
		LivingEntity dead = event.getEntity();
		DamageSource source = event.getSource();
		// A player's kill: hit by a player, or burned outside lava after a player hurt it.
		boolean byHand = source.getEntity() instanceof Player || source.is(DamageTypeTags.IS_FIRE) && dead.getLastHurtByPlayer() != null && !dead.isInLava();
		// Mutated drops are always stripped, even on a player's kill. Other plague bodies are
		// stripped only when the player did not kill them.
		if (!(dead instanceof Mutated) && (!plague(dead) || byHand)) return;
		// Nothing but launch keys is dropped.
		event.getDrops().removeIf(drop -> !drop.getItem().is(ZwItems.LAUNCH_KEY.get()));
		// Cancelled when nothing is left, so nothing drops.
		if (event.getDrops().isEmpty()) event.setCanceled(true);
	}

	private Unkept() {
	}
}

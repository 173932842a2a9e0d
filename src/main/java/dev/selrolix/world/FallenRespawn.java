package dev.selrolix.world;

import dev.nookworks.ifworld.IfWorld;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.TeleportTransition;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerSetSpawnEvent;

/**
 * Spawn points in the IfWorld dimension: non-forced ones are refused, and a respawn into the
 * dimension without a forced spawn goes to the default respawn instead.
 */
@EventBusSubscriber(modid = "selrolix")
public final class FallenRespawn {

	private FallenRespawn() {
	}

	/** Cancels setting a new, non-forced spawn point in the IfWorld dimension. */
	@SubscribeEvent
	static void onSetSpawn(PlayerSetSpawnEvent event) {
		// A cleared spawn (null) and a forced one always go through.
		if (event.getNewSpawn() == null || event.isForced()) return;
		if (event.getSpawnLevel().equals(IfWorld.KEY)) event.setCanceled(true);
	}

	/** A respawn into the IfWorld dimension uses the default transition unless the spawn is forced. */
	@SubscribeEvent
	static void onRespawn(PlayerRespawnPositionEvent event) {
		ServerPlayer player = (ServerPlayer) event.getEntity();
		ServerPlayer.RespawnConfig config = player.getRespawnConfig();

		if (event.getTeleportTransition().newLevel().dimension().equals(IfWorld.KEY)) {
			// A forced spawn keeps the transition already computed.
			if (config != null && config.forced()) return;
			// Only transitions whose target is the IfWorld dimension are replaced.
			event.setTeleportTransition(TeleportTransition.createDefault(player, TeleportTransition.DO_NOTHING));
		}
	}
}

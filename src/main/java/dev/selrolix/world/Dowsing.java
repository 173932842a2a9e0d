package dev.selrolix.world;

import dev.nookworks.dowsing.DowsingSearch;
import dev.nookworks.ifworld.IfWorld;
import dev.nookworks.registry.ModItems;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.LodestoneTracker;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * The Nook dowsing rod: used in the IfWorld dimension, it points its lodestone tracker at the
 * nearest Institute and reports roughly how far off it is.
 */
@EventBusSubscriber(modid = "selrolix")
public final class Dowsing {

	/** How many block rings around the player {@link #nearest} searches. */
	static final int REACH = 60;

	private Dowsing() {}

	@SubscribeEvent
	static void onUse(PlayerInteractEvent.RightClickItem event) {
		ItemStack rod = event.getItemStack();
		if (!(event.getEntity() instanceof ServerPlayer player)
				|| !rod.is(ModItems.NOOK_DOWSING_ROD.get())
				|| !player.level().dimension().equals(IfWorld.KEY)
				|| player.getCooldowns().isOnCooldown(rod)) return;
		// No new search while one is still running for this player.
		if (DowsingSearch.running(player.getUUID())) return;

		ServerLevel level = player.level();
		BlockPos institute = nearest(level, player.blockPosition());
		// Without a find the rod is left untouched: no tracker, no damage, no cooldown, and the
		// event is not cancelled.
		if (institute == null) return;

		rod.set(DataComponents.LODESTONE_TRACKER,
				new LodestoneTracker(Optional.of(GlobalPos.of(level.dimension(), institute)), false));

		// The distance is reported rounded to the nearest ten, and never below ten.
		double dx = institute.getX() - player.getX();
		double dz = institute.getZ() - player.getZ();
		// For example, 1234.6 blocks gives 1230, and 3 blocks rounds to 0 and is raised to 10.
		long distance = Math.max(10, Math.round(Math.sqrt(dx * dx + dz * dz) / 10) * 10);
		player.sendOverlayMessage(Component.translatable("message.selrolix.dowsing",
				String.format(Locale.ROOT, "%,d", distance)));
		level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
				SoundSource.PLAYERS, 0.8f, 0.9f);

		rod.hurtAndBreak(1, player, event.getHand());
		// 60 ticks.
		player.getCooldowns().addCooldown(rod, 60);
		event.setCancellationResult(InteractionResult.SUCCESS);
		// Cancelling with SUCCESS ends the use here, so the rod has no other right-click effect.
		event.setCanceled(true);
	}

	/**
	 * The Institute whose lot centre is closest to {@code from} horizontally, scanning block rings
	 * outward from {@code from}'s own block, or {@code null} if none lies within {@link #REACH} rings.
	 * The scan stops once a ring can no longer hold anything nearer than the best found.
	 */
	public static BlockPos nearest(ServerLevel level, BlockPos from) {
		long seed = level.getSeed();
		// Cells are 80 blocks wide. floorDiv puts x = -1 in cell -1.
		int bx0 = Math.floorDiv(from.getX(), 80);
		int bz0 = Math.floorDiv(from.getZ(), 80);
		BlockPos best = null;
		double bestDistance = Double.MAX_VALUE;

		for (int r = 0; r <= REACH; r++) {
			// Every block in ring r is at least (r - 1) blocks' width away.
			if (best != null && (r - 1) * 80 > Math.sqrt(bestDistance)) break;

			// Only the perimeter of radius r, not the filled square.
			for (int bx = bx0 - r; bx <= bx0 + r; bx++) {
				for (int bz = bz0 - r; bz <= bz0 + r; bz++) {
					// The whole square is walked and the inner cells are skipped, so each ring
					// costs (2r + 1)² checks.
					if (Math.max(Math.abs(bx - bx0), Math.abs(bz - bz0)) != r
							|| !Institute.at(seed, bx, bz)) continue;
					for (Town.Lot lot : Town.lots(seed, bx, bz)) {
						if (!lot.building().map(Town.INSTITUTE::equals).orElse(false)) continue;
						BlockPos centre = lot.corner().offset(lot.size() / 2, 0, lot.size() / 2);
						// Height is ignored: the distance is measured at the centre's own level.
						double d = centre.distSqr(from.atY(centre.getY()));
						if (d < bestDistance) {
							bestDistance = d;
							best = centre;
						}
					}
				}
			}
		}
		return best;
	}
}

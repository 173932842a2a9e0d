package dev.selrolix.ending;

import com.mojang.serialization.Codec;

import dev.selrolix.SelroLix;
import dev.selrolix.entity.Mutated;
import dev.selrolix.infection.Infection;
import dev.selrolix.world.Rooftops;
import dev.selrolix.world.Town;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * The opening film, played to a player who comes into the fallen If and has not seen it yet. It is
 * shot from where the player stands, with the nearest rooftop of the town if one is in reach, and
 * gives night vision while it plays in the dark.
 */
@EventBusSubscriber(modid = "selrolix")
public final class Opening {

	/** Whether this player has already seen the opening. */
	public static final Supplier<AttachmentType<Boolean>> SEEN =
			Infection.ATTACHMENT_TYPES.register("opening_seen",
					() -> AttachmentType.builder(() -> false)
							.serialize(Codec.BOOL.fieldOf("seen"), seen -> seen)
							.copyOnDeath()
							.build());

	/** Around a player watching a film, no mutated may spawn within this many blocks. */
	public static final double HOLDING = 96.0;

	/** How far a rooftop may be from the player to be shown. */
	static final double CAMP_REACH = 90.0;
	/** A rooftop must be farther than this from the player, across. */
	static final double NEAREST = 16.0;

	/** The film tick at which the opening's night vision ends. */
	public static final int VIEWS_OVER = 362;

	/** Marks the opening as seen by this player. */
	static void seen(ServerPlayer player) {
		// The attachment is copied on death, so a respawn does not play the opening again.
		player.setData(SEEN, true);
	}

	/** Whether the player is watching a film, and so held from spawns around them. */
	public static boolean holding(Player player) {
		return Film.watching(player);
	}

	/**
	 * Plays the opening, unless the player is dead, has seen it, is in creative or spectator mode, the
	 * If is not fallen or is cured, or a film is already playing.
	 */
	public static void maybe(ServerPlayer player) {
		// Every condition is checked before anything is sent. A player already watching a film is
		// left alone, so the opening never interrupts another film.
		if (!player.isAlive() || player.getData(SEEN) || player.isCreative() || player.isSpectator()
				|| !SelroLix.fallen(player.level()) || Cure.cured(player.level())
				|| Film.watching(player)) {
			return;
		}
		play(player);
	}

	/**
	 * Plays the opening film: anchored at the player's position and view, and at the nearest rooftop
	 * if one is found.
	 */
	public static void play(ServerPlayer player) {
		Vec3 at = player.position();
		// The second anchor is not a position. It packs yaw, pitch and 0 into a Vec3 so the view
		// can travel in the same anchor list.
		List<Vec3> anchors = new ArrayList<>(List.of(at,
				new Vec3(player.getYRot(), player.getXRot(), 0.0)));
		Vec3 camp = camp(player.level(), at, CAMP_REACH);
		if (camp != null) {
			anchors.add(camp);
		}
		Film.start(player, Film.Kind.OPENING, anchors);
		// Night vision is given only if it is dark when the film starts. at() takes it away again
		// at tick VIEWS_OVER.
		if (player.level().isDarkOutside()) {
			Film.nightVision(player, true);
		}
	}

	/**
	 * The nearest rooftop to stand on in the town blocks around {@code at}: closer than {@code reach}
	 * and farther than {@link #NEAREST} across; null if there is none.
	 */
	static Vec3 camp(ServerLevel level, Vec3 at, double reach) {
		// Town blocks are 80 wide. The coordinate is truncated to int first, then floor-divided: x
		// = 170 gives block 2, and x = -5 gives block -1.
		int bx0 = Math.floorDiv((int) at.x, 80);
		int bz0 = Math.floorDiv((int) at.z, 80);
		Vec3 best = null;
		// Only the 3 × 3 town blocks around the player's block are searched.
		for (int bx = bx0 - 1; bx <= bx0 + 1; bx++) {
			for (int bz = bz0 - 1; bz <= bz0 + 1; bz++) {
				for (Town.Lot lot : Town.lots(level.getSeed(), bx, bz)) {
					BlockPos where = Rooftops.standing(level, lot);
					if (where == null) {
						continue;
					}
					Vec3 v = Vec3.atBottomCenterOf(where);
					double across = Math.hypot(v.x - at.x, v.z - at.z);
					// across is the horizontal distance only, so a rooftop straight above the
					// player is still too near. reach is measured in 3D. On a tie, the first
					// rooftop found is kept.
					if (across > NEAREST && v.distanceTo(at) < reach
							&& (best == null || v.distanceTo(at) < best.distanceTo(at))) {
						best = v;
					}
				}
			}
		}
		return best;
	}

	/** Turns night vision off again at {@link #VIEWS_OVER}. */
	static void at(ServerPlayer player, Film.Session session) {
		// This is checked for equality, so night vision ends only if this is called on exactly
		// that tick.
		if (session.tick == VIEWS_OVER) {
			Film.nightVision(player, false);
		}
	}

	/** While the If is fallen, no mutated spawns within {@link #HOLDING} blocks of a player watching a film. */
	@SubscribeEvent
	static void onSpawnCheck(MobSpawnEvent.PositionCheck event) {
		if (event.getEntity() instanceof Mutated
				&& event.getLevel() instanceof ServerLevel level
				&& SelroLix.fallen(level)) {
			for (ServerPlayer player : level.players()) {
				// Squared distances are compared,
				// and every player in the level is checked on each spawn check.
				if (holding(player) && player.distanceToSqr(event.getEntity()) < HOLDING * HOLDING) {
					event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
					return;
				}
			}
		}
	}

	/** A player changed dimension: check for the opening once the change is done. */
	@SubscribeEvent
	static void onEnter(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// The check is deferred to the server's queue, so it runs after the change is done,
			// when player.level() is the new dimension.
			player.level().getServer().execute(() -> maybe(player));
		}
	}

	/** A player joined. */
	@SubscribeEvent
	static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			maybe(player);
		}
	}

	private Opening() {
	}
}

/*
 * Server-side block entity that waits for a player and then replaces its block with air and spawns
 * zombies there. serverTick runs the cheap checks first: it acts every tenth game tick, never on
 * peaceful difficulty, and never once the cure has been reached. Then it looks for a survival or
 * adventure player who is not watching the film and has no sanctuary near, and hands off to
 * release. release reads COUNT and ELITE from the block state and places each zombie with
 * roomNear.
 */
package dev.selrolix.world;

import dev.selrolix.ending.Cure;
import dev.selrolix.ending.Film;
import dev.selrolix.entity.Hardness;
import dev.selrolix.entity.Horde;
import dev.selrolix.entity.Mind;
import dev.selrolix.entity.MutatedZombie;
import dev.selrolix.entity.ThinAirZombie;
import dev.selrolix.registry.ZwBlocks;
import dev.selrolix.registry.ZwEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The waiting heart behind: it watches for the nearest living soul and, at the right moment, turns
 * the block to air and lets the dead out.
 */
public class ZombieMarkerBlockEntity extends BlockEntity {
	/**
	 * Search radius in blocks, measured from the block's centre.
	 */
	public static final double REACH = 20.0;

	public ZombieMarkerBlockEntity(BlockPos pos, BlockState state) {
		super(ZwBlocks.ZOMBIE_MARKER_ENTITY.get(), pos, state);
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state, ZombieMarkerBlockEntity marker) {
		// Time 120 passes this check and time 125 returns, so the checks below run once per ten
		// ticks.
		if (level.getGameTime() % 10 != 0 || !(level instanceof ServerLevel server)) {
			return;
		}
		if (level.getDifficulty() == Difficulty.PEACEFUL) {
			return;
		}
		if (Cure.cured(server.getServer())) {
			return;
		}
		// A player within reach who isn't watching the film is the whole trigger — unless a sanctuary is near.
		Player prey = level.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, REACH,
				EntitySelector.NO_CREATIVE_OR_SPECTATOR.and(e -> !(e instanceof Player p && Film.watching(p))));
		if (prey != null && !Sanctuary.near(server, pos)) {
			release(server, pos, state, prey);
		}
	}

	public static void release(ServerLevel level, BlockPos pos, BlockState state, Player prey) {
		// COUNT plus the hardness adjustment, floored at 1. For example, COUNT 2 with marked() of
		// -3 gives -1, which is raised to 1.
		int count = Math.max(1, state.getValue(ZombieMarkerBlock.COUNT) + Hardness.of(level).marked());
		boolean elite = state.getValue(ZombieMarkerBlock.ELITE);
		// Clearing the block first frees pos for the first zombie and removes this ticking block,
		// so the marker fires only once.
		level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		for (int i = 0; i < count; i++) {
			BlockPos at = roomNear(level, pos, i);
			// Height is tested before ELITE, so any marker at or above the stratosphere spawns
			// thin-air zombies even when it is elite.
			Zombie runner = (pos.getY() >= RegionBiomes.STRATOSPHERE ? ZwEntities.THIN_AIR_ZOMBIE.get()
					: elite ? ZwEntities.MUTATED_ZOMBIE.get() : Horde.runner(level, at, true)).create(level, EntitySpawnReason.TRIGGERED);
			// create can return null; that zombie is skipped and the loop moves on.
			if (runner == null) {
				continue;
			}
			runner.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
			runner.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.TRIGGERED, null);
			if (elite && runner instanceof MutatedZombie fallen && !(runner instanceof ThinAirZombie)) { fallen.elite(); }
			Mind.of(runner).stand();
			level.addFreshEntity(runner);
		}
	}

	// The marked zombie first; the rest quietly nearby, never in a wall.
	private static BlockPos roomNear(ServerLevel level, BlockPos pos, int index) {
		// Index 0 always gets the marker's own, now empty, position.
		if (index == 0) { return pos; }
		for (int tries = 0; tries < 8; tries++) {
			// Up to eight random tries within a 5x5 square at the same height (offsets -2 to 2). A
			// spot needs open space at foot and head height and a solid block below, otherwise pos
			// is reused.
			BlockPos at = pos.offset(level.getRandom().nextInt(5) - 2, 0, level.getRandom().nextInt(5) - 2);
			if (level.getBlockState(at).getCollisionShape(level, at).isEmpty()
					&& level.getBlockState(at.above()).getCollisionShape(level, at.above()).isEmpty()
					&& !level.getBlockState(at.below()).getCollisionShape(level, at.below()).isEmpty()) {
				return at;
			}
		}
		return pos;
	}
}

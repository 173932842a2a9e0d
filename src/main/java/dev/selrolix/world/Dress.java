package dev.selrolix.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BrewingStandBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Block dressing shared by the room plans. Every function places blocks only inside the given box,
 * with flag 2.
 *
 * <p>The functions that vary take the {@code hash} the room already rolled for the block it is
 * dressing, rather than drawing their own.
 */
final class Dress {

	/** A floor stain from the noise at (x, z): black terracotta above 0.88, brown above 0.8, else none. */
	static Block stain(long seed, int x, int z, long salt) {
		double n = Town.noise(seed, x, z, 2.0, salt);
		// The higher threshold is tested first. For example, 0.9 is black, 0.85 is brown, and
		// exactly 0.80 gives no stain.
		return n > 0.88 ? Blocks.DYED_TERRACOTTA.black()
				: n > 0.80 ? Blocks.DYED_TERRACOTTA.brown() : null;
	}

	/** A bone block with a hash-picked axis, and on some of them a skeleton skull on top. With
	 * {@code sunk} the bones sit one block lower. */
	static void bones(WorldGenLevel level, BoundingBox box, BlockPos at, long hash, boolean sunk) {
		BlockPos bone = sunk ? at.below() : at;
		// Bit 0 sets the axis, bit 1 decides the skull, and bits 2 and up give its rotation, 0 to
		// 15.
		put(level, box, bone, Blocks.BONE_BLOCK.defaultBlockState().setValue(RotatedPillarBlock.AXIS,
				(hash & 1) == 0 ? Direction.Axis.X : Direction.Axis.Z));
		if ((hash >> 1 & 1) == 0) {
			put(level, box, bone.above(), Blocks.SKELETON_SKULL.defaultBlockState()
					.setValue(SkullBlock.ROTATION, (int) Math.floorMod(hash >> 2, 16)));
		}
	}

	/** A brewing stand filled by {@link Markers#brew}, seeded from the hash. */
	static void brewingStand(WorldGenLevel level, BoundingBox box, BlockPos at, long hash) {
		// This one check guards both setBlock calls below, which do not go through put.
		if (!box.isInside(at)) return;
		level.setBlock(at, Blocks.BREWING_STAND.defaultBlockState(), 2);
		// Without a block entity, the plain stand with no bottles is left in place.
		if (!(level.getBlockEntity(at) instanceof BrewingStandBlockEntity stand)) return;
		Markers.brew(stand, RandomSource.create(hash));

		// The bottles shown come from the block state, so it is set to match the filled slots.
		BlockState state = Blocks.BREWING_STAND.defaultBlockState();
		for (int i = 0; i < 3; i++)
			state = state.setValue(BrewingStandBlock.HAS_BOTTLE[i], !stand.getItem(i).isEmpty());
		// This is the same block with a new state, so the filled block entity stays.
		level.setBlock(at, state, 2);
	}

	/** A hanging lantern at the given position. */
	static void hangingLantern(WorldGenLevel level, BoundingBox box,
							   BlockPos at) {
		put(level, box, at, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
	}

	/** Sets a block only inside the box — some dressing can overhang the edge. */
	static void put(WorldGenLevel level, BoundingBox box, BlockPos at, BlockState state) {
		// Flag 2 sends the change to clients without updating neighbours.
		if (box.isInside(at)) level.setBlock(at, state, 2);
	}

	private Dress() {
	}
}

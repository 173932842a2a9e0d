package dev.selrolix.world;

import dev.selrolix.SelroLix;
import dev.selrolix.entity.InfectedRat;
import dev.selrolix.entity.SewerBloom;
import dev.selrolix.registry.ZwEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BigDripleafBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.MultifaceBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.RailBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Mines beneath the world: a lattice of passages between crossings, with
 * rooms, shafts, sinkholes, hideouts and traps along the way. Under the city
 * the passages are sewer channels, and some of their crossings hold a sewer
 * bloom's chamber.
 */
public final class Tunnels {
	/** The mine floor, and every passage floor. */
	public static final int FLOOR = 36;
	/** Passage height in blocks. */
	public static final int HIGH = 3;
	public static final int DEPTHS = 52;
	/** The mine lattice pitch in blocks. */
	public static final int GRID = 20;
	/** Area size in blocks. */
	public static final int CELL = 160;

	/** Percent of areas underlain by a mine. */
	public static final int MINES = 38;
	/** Percent of buried junctions where a passage strikes east or south. */
	public static final int DUG = 72;
	/** Percent of crossings that are rooms; shafts take 12 more, corridor 66. */
	public static final int ROOMS = 22;
	public static final int SHAFTS = 12;
	/** Per-passage trap chances, in percent. */
	public static final int BARRICADED = 7;
	public static final int TRAPPED = 6;
	/** Percent of passages with a hideout off one side. */
	public static final int HIDEOUTS = 12;
	/** Percent of bloom cells holding a sewer bloom chamber. */
	public static final int BLOOMS = 60;
	/** Bloom chamber spacing: one candidate crossing per four by four crossings. */
	public static final int BLOOM_CELL = 4;
	/** Where along an east or south passage a hideout door sits. */
	static final int DOOR_EAST = 13;
	static final int DOOR_SOUTH = 7;

	/** Percent of plain crossings that may cave in to the surface. */
	public static final int SINKHOLES = 16;
	static final int SINK_REACH = 4;

	/** Is this area mined at all? */
	public static boolean mine(long seed, int cx, int cz) {
		// A hash reduced mod 100 below MINES gives 38 areas in 100.
		if (Math.floorMod(Town.hash(seed, cx, cz, 130), 100) >= MINES) return false;
		/* No mine under an institute. */
		for (int bx = Math.floorDiv(cx * CELL, 80); bx <= Math.floorDiv(cx * CELL + CELL - 1, 80); bx++)
			for (int bz = Math.floorDiv(cz * CELL, 80); bz <= Math.floorDiv(cz * CELL + CELL - 1, 80); bz++)
				if (Institute.at(seed, bx, bz)) return false;
		return true;
	}

	/** Is this lattice point above a mined area and clear of the capital? */
	static boolean inMine(long seed, int gx, int gz) {
		/* Nothing is dug near the capital. */
		if (Capital.near(seed, gx * GRID - 8, gz * GRID - 8, 17, 12)) return false;
		// Eight lattice points fall in each area. Example: gx -1 sits at x -20, which lies in area
		// floorDiv(-20, 160) = -1.
		return mine(seed, Math.floorDiv(gx * GRID, CELL), Math.floorDiv(gz * GRID, CELL));
	}

	/** Does the passage continue east (or south) from this lattice point? */
	public static boolean dug(long seed, int gx, int gz, boolean east) {
		int ox = east ? gx + 1 : gx, oz = east ? gz : gz + 1;
		// A passage needs both ends in a mine, so the lattice stops at a mine's edge and near the
		// capital.
		if (!inMine(seed, gx, gz) || !inMine(seed, ox, oz)) return false;
		return Math.floorMod(Town.hash(seed, gx, gz, east ? 131 : 132), 100) < DUG;
	}

	/**
	 * Does anything meet at this lattice point: a passage leaving or arriving?
	 */
	static boolean reached(long seed, int gx, int gz) {
		// dug only looks east and south, so passages arriving from the west and north are found by
		// asking the neighbours to the west and north.
		return dug(seed, gx, gz, true) || dug(seed, gx, gz, false)
			|| dug(seed, gx - 1, gz, true) || dug(seed, gx, gz - 1, false);
	}

	/** Public face of {@link #reached}. */
	public static boolean reachedAt(long seed, int gx, int gz) { return reached(seed, gx, gz); }

	/** What opens where passages meet: 1 room, 2 shaft, 0 plain corridor. */
	public static int crossingAt(long seed, int gx, int gz) { return crossing(seed, gx, gz); }

	/** What opens where passages meet: 1 room, 2 shaft, 0 plain corridor. */
	static int crossing(long seed, int gx, int gz) {
		long h = Math.floorMod(Town.hash(seed, gx, gz, 133), 100);
		// h is 0 to 99: 0 to 21 is a room, 22 to 33 a shaft, 34 to 99 a plain corridor.
		return h < ROOMS ? 1 : h < ROOMS + SHAFTS ? 2 : 0;
	}

	/**
	 * Carves every passage and crossing that reaches into the box.
	 */
	static void draw(WorldGenLevel level, long seed, Town.Plan plan, BoundingBox box) {
		/* The lattice is scanned from just outside the box, so every passage
		 * reaching into it is carved. */
		int gx0 = Math.floorDiv(box.minX() - 6, GRID), gx1 = Math.floorDiv(box.maxX() + 6, GRID);
		int gz0 = Math.floorDiv(box.minZ() - 6, GRID), gz1 = Math.floorDiv(box.maxZ() + 6, GRID);
		BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();

		// Passages are carved before crossings, so rooms, chambers and crossing hollows overwrite
		// the passage ends. The bloom chamber's ring and doorways replace the sewer bricks where
		// they meet.
		for (int gx = gx0; gx <= gx1; gx++) for (int gz = gz0; gz <= gz1; gz++) {
			if (dug(seed, gx, gz, true)) stretch(level, seed, box, at, gx, gz, true);
			if (dug(seed, gx, gz, false)) stretch(level, seed, box, at, gx, gz, false);
		}
		for (int gx = gx0; gx <= gx1; gx++) for (int gz = gz0; gz <= gz1; gz++) {
			if (!reached(seed, gx, gz)) continue;
			// A bloom chamber replaces whatever crossing kind the hash gave.
			if (bloomAt(seed, gx, gz)) { bloomChamber(level, seed, box, gx, gz); continue; }
			int kind = crossing(seed, gx, gz);
			// sinkholeAt requires kind 0, so rooms never cave in and shafts fall through to the
			// last branch.
			if (kind == 1) room(level, seed, box, at, gx, gz);
			else if (sinkholeAt(seed, gx, gz)) {
				/* A plain crossing that has caved in to the surface. */
				hollow(level, box, at, gx * GRID - 1, gx * GRID + 1, gz * GRID - 1, gz * GRID + 1,
					FLOOR, FLOOR + 2, seed);
				sinkhole(level, seed, box, gx, gz);
			}
			else {
				hollow(level, box, at, gx * GRID - 1, gx * GRID + 1, gz * GRID - 1, gz * GRID + 1, FLOOR, FLOOR + 2, seed);
				if (kind == 2) shaft(level, seed, plan, box, at, gx, gz);
			}
		}
	}

	/** One passage between two crossings, with whatever was left in it. */
	private static void stretch(WorldGenLevel level, long seed, BoundingBox box, BlockPos.MutableBlockPos at,
								int gx, int gz, boolean east) {
		int x0 = gx * GRID, z0 = gz * GRID;
		// A passage spans from x0 to x0 + GRID inclusive, so both ends overlap the crossings. It
		// is three wide and HIGH tall, from FLOOR to FLOOR + 2.
		int x1 = east ? x0 + GRID : x0, z1 = east ? z0 : z0 + GRID;
		if (east) hollow(level, box, at, x0, x1, z0 - 1, z0 + 1, FLOOR, FLOOR + HIGH - 1, seed);
		else hollow(level, box, at, x0 - 1, x0 + 1, z0, z1, FLOOR, FLOOR + HIGH - 1, seed);
		long h = Town.hash(seed, gx, gz, east ? 134 : 135);
		boolean rails = (h & 3) == 0L;
		Direction along = east ? Direction.EAST : Direction.SOUTH;
		// across is clockwise of along: south for an east passage and west for a south one. Side
		// +1 therefore means south or west.
		Direction across = along.getClockWise();

		/* Under the city the passage is a sewer channel instead. */
		if (sewer(seed, gx, gz)) { sewer(level, seed, box, x0, z0, along, across); }

		// Frames stand at d 4, 8, 12 and 16. Rails fill the other steps, four in five. A sewer
		// passage runs no steps at all.
		for (int d = 2; d < GRID - 1 && !sewer(seed, gx, gz); d++) {
			int cx = x0 + along.getStepX() * d, cz = z0 + along.getStepZ() * d;
			if (d % 4 == 0) {
				/* Timber frame: two posts and a plank lintel, some planks missing. */
				for (int s : new int[] { -1, 1 }) {
					BlockPos post = new BlockPos(
						cx + across.getStepX() * s, FLOOR, cz + across.getStepZ() * s);
					for (int y = 0; y < 2; y++)
						put(level, box, post.above(y), Blocks.OAK_FENCE.defaultBlockState());
				}
				for (int s = -1; s <= 1; s++)
					put(level, box,
						new BlockPos(cx + across.getStepX() * s, FLOOR + 2,
							cz + across.getStepZ() * s),
						(Math.floorMod(Town.hash(seed, cx, cz, 136 + s), 9) == 0
							? Blocks.AIR : Blocks.SPRUCE_PLANKS).defaultBlockState());
			}
			else if (rails && Math.floorMod(Town.hash(seed, cx, cz, 137), 5) != 0) {
				/* Rails on some passages, with gaps. */
				put(level, box, new BlockPos(cx, FLOOR, cz),
					Blocks.RAIL.defaultBlockState()
						.setValue(RailBlock.SHAPE,
							east ? RailShape.EAST_WEST : RailShape.NORTH_SOUTH));
			}
		}

		/* Dress the walls, keeping clear of a hideout door. */
		if (!sewer(seed, gx, gz)) dress(level, seed, box, x0, z0, along, across,
			Math.floorMod(Town.hash(seed, gx, gz, east ? 151 : 152), 100) < HIDEOUTS
				? (east ? DOOR_EAST : DOOR_SOUTH) : -20, east ? 1 : -1);

		/* Some passages have a hideout off one side. */
		if (Math.floorMod(Town.hash(seed, gx, gz, east ? 151 : 152), 100) < HIDEOUTS)
			hideout(level, seed, box, x0, z0, along, east ? DOOR_EAST : DOOR_SOUTH,
				east ? Direction.SOUTH : Direction.EAST);

		// The low two bits of h choose rails, bits from 8 up choose barricade or trap, and bit 16
		// chooses arrows or pit. arrowsAt repeats this and must stay in step. Example: r 0 to 6
		// gives a barricade, r 7 to 12 a trap.
		int r = Math.floorMod(h >> 8, 100);
		int mid = GRID / 2;
		int mx = x0 + along.getStepX() * mid, mz = z0 + along.getStepZ() * mid;
		if (r < BARRICADED) barricade(level, seed, box, mx, mz, across);
		else if (r < BARRICADED + TRAPPED) {
			if ((h >> 16 & 1L) == 0L) arrows(level, box, mx, mz, along, across);
			else pit(level, box, mx, mz, along, across, seed);
		}
	}

	/**
	 * Scatters props and cobwebs along a passage's walls, leaving the middle
	 * and the stretch by a hideout door clear.
	 */
	private static void dress(WorldGenLevel level, long seed, BoundingBox box, int x0, int z0,
							  Direction along, Direction across, int door, int doorSide) {
		// FLOOR + 2 is 38, the top air row of the passage, where the cobwebs hang.
		for (int d = 1; d < GRID; d++) {
			int cx = x0 + along.getStepX() * d, cz = z0 + along.getStepZ() * d;
			long h = Town.hash(seed, cx, cz, 150);
			int side = (h & 1L) == 0L ? -1 : 1;
			if (d % 4 == 1 || d % 4 == 3) {
				/* Cobwebs up under the ceiling. */
				if (Math.floorMod(h >> 1, 6) == 0)
					put(level, box,
						new BlockPos(cx + across.getStepX() * side, 38, cz + across.getStepZ() * side),
						Blocks.COBWEB.defaultBlockState());
				continue;
			}
			// Props stand only at d 2, 6, 14 and 18, between the frames. The middle (10) is kept
			// for a trap, and on the hideout's side three blocks each way of the door are skipped.
			// Example: a door at 13 removes 14.
			if (d % 4 != 2 || d == GRID / 2 || (side == doorSide && Math.abs(d - door) <= 3)) continue;
			BlockPos wall = new BlockPos(cx + across.getStepX() * side, FLOOR,
				cz + across.getStepZ() * side);
			// out faces from the wall toward the middle of the passage.
			Direction out = side < 0 ? across : across.getOpposite();
			// r 0 to 9 gives a barrel (0 to 4 supplies, 5 to 9 food), 10 to 16 a niche, 17 to 23
			// rubble, 24 to 29 a table, 30 to 34 a barrel with hay. The rest is left bare.
			int r = Math.floorMod(h >> 4, 100);
			if (r < 10) container(level, box, wall,
				Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, out),
				r < 5 ? "supplies" : "food", h >> 8);
			else if (r < 17) {
				/* A sleeping niche dug into the wall. */
				BlockPos niche = wall.relative(out.getOpposite());
				for (BlockPos at : new BlockPos[] { niche, niche.relative(along) }) {
					put(level, box, at.below(), Blocks.COARSE_DIRT.defaultBlockState());
					put(level, box, at, Blocks.CAVE_AIR.defaultBlockState());
					put(level, box, at.above(), Blocks.CAVE_AIR.defaultBlockState());
				}
				// The hay goes in after the niche is cleared, so it overwrites the cleared block.
				put(level, box, niche, Blocks.HAY_BLOCK.defaultBlockState());
				put(level, box, niche.above(), Blocks.CARPET.brown().defaultBlockState());
			}
			/* Fallen gravel and slabs. */
			else if (r < 24) {
				put(level, box, wall, Blocks.GRAVEL.defaultBlockState());
				put(level, box, wall.above(), Blocks.COBBLESTONE_SLAB.defaultBlockState());
				put(level, box, wall.relative(along), Blocks.COBBLESTONE_SLAB.defaultBlockState());
			}
			/* A makeshift table with a candle. */
			else if (r < 30) {
				put(level, box, wall, Blocks.SPRUCE_FENCE.defaultBlockState());
				put(level, box, wall.above(), Blocks.SPRUCE_PRESSURE_PLATE.defaultBlockState());
				put(level, box, wall.relative(along),
					Blocks.SPRUCE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP));
				put(level, box, wall.relative(along).above(), Blocks.CANDLE.defaultBlockState());
			}
			else if (r < 35) {
				put(level, box, wall, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP));
				put(level, box, wall.above(), Blocks.HAY_BLOCK.defaultBlockState());
				put(level, box, wall.relative(along), Blocks.SPRUCE_PLANKS.defaultBlockState());
			}
		}
	}

	/** Does this passage have a hideout off one side? */
	public static boolean hideoutAt(long seed, int gx, int gz, boolean east) {
		return dug(seed, gx, gz, east)
			&& Math.floorMod(Town.hash(seed, gx, gz, east ? 151 : 152), 100) < HIDEOUTS;
	}

	/**
	 * A small plank-walled hideout off the passage, behind a door: a rug,
	 * a bed, storage, a table, and books and notes left behind.
	 */
	private static void hideout(WorldGenLevel level, long seed, BoundingBox box, int x0, int z0,
								Direction along, int d, Direction side) {
		// The salt includes the door offset, so the east and south hideouts from one lattice point
		// draw different contents.
		long h = Town.hash(seed, x0, z0, 153 + d);
		int cx = x0 + along.getStepX() * d, cz = z0 + along.getStepZ() * d;
		// The shell runs a -3 to 3 along the passage, s 3 to 8 out from it, and FLOOR - 1 to FLOOR
		// + 3. s 3 is not shell, so the passage-side wall is the door row at s 2.
		for (int a = -3; a <= 3; a++) for (int s = 3; s <= 8; s++) for (int y = FLOOR - 1; y <= FLOOR + 3; y++) {
			BlockPos at = new BlockPos(cx + along.getStepX() * a + side.getStepX() * s, y,
				cz + along.getStepZ() * a + side.getStepZ() * s);
			boolean shell = Math.abs(a) == 3 || s == 8 || y == FLOOR - 1 || y == FLOOR + 3;
			if (!shell) { put(level, box, at, Blocks.CAVE_AIR.defaultBlockState()); continue; }
			/* Corner posts. */
			if (Math.abs(a) == 3 && (s == 3 || s == 8) && y >= FLOOR && y < FLOOR + 3) {
				put(level, box, at, Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState());
				continue;
			}
			/* Walls of mixed planks, patches and bales; beams across the ceiling. */
			boolean beam = y == FLOOR + 3 && (s == 4 || s == 6);
			long r = Town.hash(seed, at.getX(), at.getY() * 13 + at.getZ(), 154);
			// Patches and bales are only used in the three wall rows between floor and ceiling.
			BlockState wall = Math.floorMod(r, 7) == 0 ? Blocks.SPRUCE_PLANKS.defaultBlockState()
				: Math.floorMod(r, 11) == 1 && y > FLOOR - 1 && y < FLOOR + 3 ? Props.patched()
				: Math.floorMod(r, 17) == 2 && y > FLOOR - 1 && y < FLOOR + 3 ? Props.bale(r >> 5)
				: Blocks.OAK_PLANKS.defaultBlockState();
			put(level, box, at, beam
				? Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState().setValue(RotatedPillarBlock.AXIS, along.getAxis())
				: wall);
		}
		/* Door with posts and a lintel. */
		BlockPos door = new BlockPos(cx + side.getStepX() * 2, FLOOR, cz + side.getStepZ() * 2);
		BlockState shut = Blocks.SPRUCE_DOOR.defaultBlockState().setValue(DoorBlock.FACING, side.getOpposite());
		put(level, box, door.below(), Blocks.SPRUCE_PLANKS.defaultBlockState());
		put(level, box, door, shut.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
		put(level, box, door.above(), shut.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
		put(level, box, door.above(2), Blocks.SPRUCE_PLANKS.defaultBlockState());
		for (int a : new int[] { -1, 1 }) {
			BlockPos post = door.relative(along, a);
			put(level, box, post, Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState());
			put(level, box, post.above(), Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState());
			put(level, box, post.above(2), Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState()
				.setValue(RotatedPillarBlock.AXIS, along.getAxis()));
		}
		put(level, box, door.above(2), Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState()
			.setValue(RotatedPillarBlock.AXIS, along.getAxis()));
		/* A mat just inside the door. */
		put(level, box, door.relative(side.getOpposite()), Blocks.CARPET.brown().defaultBlockState());

		/* A two-coloured rug, the bed at the back, storage beside it. */
		Block[][] rugs = {
			{ Blocks.CARPET.brown(), Blocks.CARPET.red() },
			{ Blocks.CARPET.gray(), Blocks.CARPET.green() },
			{ Blocks.CARPET.brown(), Blocks.CARPET.green() },
			{ Blocks.CARPET.red(), Blocks.CARPET.brown() }
		};
		Block[] rug = rugs[(int) Math.floorMod(h, 4L)];
		// The rug covers the whole interior floor. The furniture put afterwards replaces carpet
		// where it stands.
		for (int a = -2; a <= 2; a++) for (int s = 3; s <= 7; s++) {
			boolean border = Math.abs(a) == 2 || s == 3 || s == 7;
			put(level, box, inside(cx, cz, along, side, a, s),
				(border ? rug[0] : rug[1]).defaultBlockState());
		}
		BlockState bed = Blocks.BED.brown().defaultBlockState().setValue(BedBlock.FACING, side);
		// Bit 4 puts the bed against one side wall or the other. Its head lies at the back (s 7),
		// facing away from the door.
		int bedAt = (h & 16L) == 0L ? -2 : 2;
		put(level, box, inside(cx, cz, along, side, bedAt, 7), bed.setValue(BedBlock.PART, BedPart.HEAD));
		put(level, box, inside(cx, cz, along, side, bedAt, 6), bed.setValue(BedBlock.PART, BedPart.FOOT));
		/* Storage and light go on the side opposite the bed. */
		int other = -bedAt;
		Direction toMiddle = other < 0 ? along : along.getOpposite();
		container(level, box, inside(cx, cz, along, side, other, 7),
			Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, toMiddle), "stash", h >> 8);
		container(level, box, inside(cx, cz, along, side, other, 6),
			Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP), "food", h >> 12);
		put(level, box, inside(cx, cz, along, side, other, 6).above(),
			Blocks.CANDLE.defaultBlockState().setValue(CandleBlock.CANDLES, 2 + (int) Math.floorMod(h >> 3, 2L)));
		/* A bookshelf, a table with a candle, and a potted dead bush. */
		put(level, box, inside(cx, cz, along, side, 0, 8).above(), Blocks.BOOKSHELF.defaultBlockState());
		// With other at ±2, this lands at a ±3, inside the side wall one block up, so the barrel
		// is set into the wall facing the room.
		put(level, box, inside(cx, cz, along, side, other, 5).relative(along, other < 0 ? -1 : 1)
			.above(), Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, other < 0 ? along : along.getOpposite()));
		put(level, box, inside(cx, cz, along, side, 0, 7), Blocks.CRAFTING_TABLE.defaultBlockState());
		put(level, box, inside(cx, cz, along, side, 0, 7).above(), Blocks.CANDLE.defaultBlockState());
		BlockPos desk = inside(cx, cz, along, side, other, 4);
		if ((h >> 20 & 1L) == 0L) {
			/* Either a lectern holding a diary, or a stair seat. */
			if (box.isInside(desk)) {
				// Written directly rather than through put, since the block entity is needed
				// straight after. Seeding with h gives the same diary whichever box draws it.
				level.setBlock(desk, Blocks.LECTERN.defaultBlockState()
					.setValue(LecternBlock.FACING, toMiddle).setValue(LecternBlock.HAS_BOOK, true), 2);
				if (level.getBlockEntity(desk) instanceof LecternBlockEntity lectern)
					lectern.setBook(Diaries.book(RandomSource.create(h)));
			}
		} else put(level, box, desk, Blocks.SPRUCE_STAIRS.defaultBlockState()
			.setValue(StairBlock.FACING, toMiddle.getOpposite()));
		put(level, box, inside(cx, cz, along, side, bedAt, 4), Blocks.POTTED_DEAD_BUSH.defaultBlockState());
		RandomSource random = RandomSource.create(h ^ 0xb00cL);
		/* A pile of notes, diaries and books on the side barrel. */
		Props.pile(level, box, inside(cx, cz, along, side, other, 5).relative(along, other < 0 ? -1 : 1)
			.above(2), 1 + (int) Math.floorMod(h >> 24, 3L), random.nextFloat() * 360f, random, () -> switch (random.nextInt(5)) {
				case 0, 1 -> Notes.any(Notes.CAMP, random);
				case 2 -> Diaries.book(random);
				default -> new ItemStack(Items.BOOK);
			});
	}

	private static BlockPos inside(int cx, int cz, Direction along, Direction side, int a, int s) {
		return new BlockPos(cx + along.getStepX() * a + side.getStepX() * s, FLOOR,
			cz + along.getStepZ() * a + side.getStepZ() * s);
	}

	/** Is this lattice point the chosen crossing of a sewer bloom chamber? */
	public static boolean bloomAt(long seed, int gx, int gz) {
		// Each four-by-four block of crossings has one candidate, in 60 percent of blocks.
		// Example: h >> 8 mod 4 = 2 and h >> 16 mod 4 = 1 pick gx = cx·4 + 2 and gz = cz·4 + 1.
		// floorDiv sends gx -1 to cell -1.
		int cx = Math.floorDiv(gx, BLOOM_CELL), cz = Math.floorDiv(gz, BLOOM_CELL);
		long h = Town.hash(seed, cx, cz, 160);
		return Math.floorMod(h, 100) < BLOOMS
			&& gx == cx * BLOOM_CELL + (int)Math.floorMod(h >> 8, (long)BLOOM_CELL)
			&& gz == cz * BLOOM_CELL + (int)Math.floorMod(h >> 16, (long)BLOOM_CELL)
			&& reached(seed, gx, gz) && sewer(seed, gx, gz);
	}

	/**
	 * The sewer bloom's chamber: a mossy brick room with openings where
	 * passages meet it, a wet floor, hanging growth, and the bloom itself
	 * in the middle.
	 */
	private static void bloomChamber(WorldGenLevel level, long seed, BoundingBox box, int gx, int gz) {
		int cx = gx * GRID, cz = gz * GRID;
		long h = Town.hash(seed, gx, gz, 161);
		boolean[] ways = { dug(seed, gx, gz - 1, false), dug(seed, gx, gz, false),
			dug(seed, gx - 1, gz, true), dug(seed, gx, gz, true) };
		int top = FLOOR + 5;
		for (int dx = -5; dx <= 5; dx++) for (int dz = -5; dz <= 5; dz++) {
			boolean ring = Math.abs(dx) == 5 || Math.abs(dz) == 5;
			// ways is ordered north, south, west, east. A doorway is three wide (|d| ≤ 1) and open
			// only below FLOOR + 3, matching a passage's three-by-three bore.
			boolean way = ring && Math.abs(dz) == 5 && Math.abs(dx) <= 1 && ways[dz < 0 ? 0 : 1]
				|| ring && Math.abs(dx) == 5 && Math.abs(dz) <= 1 && ways[dx < 0 ? 2 : 3];
			for (int y = FLOOR - 1; y <= top + 1; y++) {
				BlockPos at = new BlockPos(cx + dx, y, cz + dz);
				long r = Math.floorMod(Town.hash(seed, at.getX(), at.getY() * 29 + at.getZ(), 162), 100);
				// The centre is rooted dirt and its eight neighbours mud. Elsewhere, noise above
				// 0.68 is water and above 0.45 mud. A doorway's floor falls to the last branch as
				// mossy brick.
				if (y == FLOOR - 1 && !ring) {
					/* Wet floor: pools, mud and moss, rooted dirt at the centre. */
					double wet = Town.noise(seed, at.getX(), at.getZ(), 2.5, 163);
					boolean middle = Math.abs(dx) <= 1 && Math.abs(dz) <= 1;
					boolean root = dx == 0 && dz == 0;
					put(level, box, at, (root ? Blocks.ROOTED_DIRT
						: middle ? Blocks.MUD
						: wet > 0.68 ? Blocks.WATER
						: wet > 0.45 ? Blocks.MUD
						: r < 25 ? Blocks.MOSS_BLOCK
						: r < 50 ? Blocks.PALE_MOSS_BLOCK : Blocks.MOSSY_STONE_BRICKS).defaultBlockState());
				}
				else if (y == top + 1 || ring && (!way || y >= FLOOR + 3))
					put(level, box, at, (r < 15 ? Blocks.MOSS_BLOCK : r < 30 ? Blocks.PALE_MOSS_BLOCK
						: r < 60 ? Blocks.MOSSY_STONE_BRICKS
						: r < 72 ? Blocks.CRACKED_STONE_BRICKS : Blocks.STONE_BRICKS).defaultBlockState());
				else if (!ring || way) put(level, box, at,
					(y == FLOOR - 1 ? Blocks.MOSSY_STONE_BRICKS : Blocks.CAVE_AIR).defaultBlockState());
			}
		}
		for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) {
			BlockPos floor = new BlockPos(cx + dx, FLOOR, cz + dz);
			BlockPos vault = new BlockPos(cx + dx, top, cz + dz);
			long r = Math.floorMod(Town.hash(h, dx, dz, 164), 100);
			boolean clear = Math.abs(dx) <= 2 && Math.abs(dz) <= 2;
			// This must repeat the floor pass's noise (scale 2.5, salt 163) and its middle
			// exception, so carpets and props never land on a water block.
			boolean wet = Town.noise(seed, floor.getX(), floor.getZ(), 2.5, 163) > 0.68
				&& (Math.abs(dx) > 1 || Math.abs(dz) > 1);
			if (!wet && !clear && r < 30)
				put(level, box, floor, (r < 15 ? Blocks.MOSS_CARPET : Blocks.PALE_MOSS_CARPET).defaultBlockState());
			/* Bones and big dripleaf here and there. */
			else if (!wet && !clear && r < 34)
				Dress.bones(level, box, floor, Town.hash(h, dx, dz, 167), true);
			else if (!wet && !clear && r < 37) put(level, box, floor,
				Blocks.BIG_DRIPLEAF.defaultBlockState().setValue(BigDripleafBlock.FACING,
					Direction.from2DDataValue((int) (r & 3))));
			long v = Math.floorMod(Town.hash(h, dx, dz, 165), 100);
			boolean over = Math.abs(dx) <= 1 && Math.abs(dz) <= 1;
			// Roots hang over the middle three-by-three six times in ten, elsewhere about one time
			// in eight.
			if (over ? v < 60 : v < 12) put(level, box, vault, Blocks.HANGING_ROOTS.defaultBlockState());
			else if (v < 22) put(level, box, vault, Blocks.PALE_HANGING_MOSS.defaultBlockState());
			/* Glow lichen under a mossy brick. */
			else if (v % 6 == 0) {
				put(level, box, vault.above(), Blocks.MOSSY_STONE_BRICKS.defaultBlockState());
				put(level, box, vault, Blocks.GLOW_LICHEN.defaultBlockState()
					.setValue(MultifaceBlock.getFaceProperty(
						Direction.UP), true));
			}
			/* Cave vines. */
			else if (v < 30 && !clear) {
				put(level, box, vault, Blocks.CAVE_VINES_PLANT.defaultBlockState()
					.setValue(CaveVines.BERRIES, v < 24));
				put(level, box, vault.below(), Blocks.CAVE_VINES.defaultBlockState()
					.setValue(CaveVines.BERRIES, false));
			}
		}
		/* A spore blossom over the centre, glow lichen on the walls. */
		put(level, box, new BlockPos(cx, top, cz), Blocks.SPORE_BLOSSOM.defaultBlockState());
		for (int k = -3; k <= 3; k += 2) for (Direction face : Direction.Plane.HORIZONTAL) {
			if (Math.floorMod(Town.hash(h, k, face.get2DDataValue(), 166), 3) == 0) continue;
			// GRID / 5 is 4, one block inside the ring at ±5. The lichen sits on that block with
			// its face against the wall.
			int ax = face.getStepX() != 0 ? face.getStepX() * (GRID / 5) : k;
			int az = face.getStepZ() != 0 ? face.getStepZ() * (GRID / 5) : k;
			BlockPos at = new BlockPos(cx + ax, FLOOR + 2 + (int) Math.floorMod(h >> (k + 4), 2L), cz + az);
			put(level, box, at, Blocks.GLOW_LICHEN.defaultBlockState()
				.setValue(MultifaceBlock.getFaceProperty(face), true));
		}
		BlockPos middle = new BlockPos(cx, FLOOR, cz);
		// Only the box holding the chamber's centre spawns the bloom and lays the remains. Every
		// box overlapping the chamber redraws its blocks, but the entity is added just once.
		if (box.isInside(middle)) {
			SewerBloom bloom = (SewerBloom) ZwEntities.SEWER_BLOOM.get()
				.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
			if (bloom != null) {
				bloom.snapTo(cx + 0.5, FLOOR, cz + 0.5, (float)Math.floorMod(h, 360L), 0.0F);
				level.addFreshEntity(bloom);
			}
			/* Sometimes the remains of someone who came too close. */
			if ((h >> 12 & 1L) == 0L) {
				level.setBlock(new BlockPos(cx + 3, FLOOR, cz + 3), Blocks.CAVE_AIR.defaultBlockState(), 2);
				level.setBlock(new BlockPos(cx + 3, FLOOR - 1, cz + 3), Blocks.MOSS_BLOCK.defaultBlockState(), 2);
				Markers.remains(level, new BlockPos(cx + 3, FLOOR, cz + 3), Direction.NORTH,
					RandomSource.create(h ^ 0xb0d1e5L));
			}
		}
	}

	/** Does this lattice point lie in the city, where passages are sewers? */
	public static boolean sewer(long seed, int gx, int gz) {
		return Region.at(seed, gx * GRID, gz * GRID) == Region.CITY;
	}

	/** A brick sewer channel with water down the middle. */
	private static void sewer(WorldGenLevel level, long seed, BoundingBox box, int x0, int z0,
							  Direction along, Direction across) {
		for (int d = 1; d < GRID; d++) {
			int cx = x0 + along.getStepX() * d, cz = z0 + along.getStepZ() * d;
			for (int s = -2; s <= 2; s++) for (int y = FLOOR - 1; y <= FLOOR + 3; y++) {
				boolean wall = Math.abs(s) == 2 || y == FLOOR + 3;
				boolean floor = y == FLOOR - 1 && Math.abs(s) <= 1;
				if (!wall && !floor) continue;
				BlockPos at = new BlockPos(cx + across.getStepX() * s, y, cz + across.getStepZ() * s);
				// Water runs only from d 2 to 18, so the channel ends next to the crossings stay
				// brick.
				if (floor && s == 0 && d >= 2 && d <= GRID - 2) {
					put(level, box, at, Blocks.WATER.defaultBlockState());
					continue;
				}
				long r = Math.floorMod(Town.hash(seed, at.getX(), at.getY() * 31 + at.getZ(), 143), 100);
				Block brick = r < 18 ? Blocks.MOSSY_STONE_BRICKS
					: r < 30 ? Blocks.CRACKED_STONE_BRICKS : Blocks.STONE_BRICKS;
				// Iron bars go in the foot of the wall at d 3, 10 and 17, half the time.
				if (wall && Math.abs(s) == 2 && y == FLOOR && d % 7 == 3 && r < 50)
					brick = Blocks.IRON_BARS;
				put(level, box, at, brick.defaultBlockState());
			}
			/* A chain hanging from the ceiling now and then. */
			if (d % 9 == 4) put(level, box,
				new BlockPos(cx + across.getStepX(), 38, cz + across.getStepZ()),
				Blocks.IRON_CHAIN.defaultBlockState());
		}
	}

	/** Hollow a box, clamped to the section, with varied dirt under foot. */
	private static void hollow(WorldGenLevel level, BoundingBox box, BlockPos.MutableBlockPos at,
							   int x0, int x1, int z0, int z1, int y0, int y1, long seed) {
		// Bounds are inclusive and clamped to the box. Each column gets a floor block under y0
		// chosen by noise: below 0.45 coarse dirt, then gravel to 0.7, packed mud to 0.85,
		// cobblestone above.
		for (int x = Math.max(x0, box.minX()); x <= Math.min(x1, box.maxX()); x++)
		for (int z = Math.max(z0, box.minZ()); z <= Math.min(z1, box.maxZ()); z++) {
			for (int y = y0; y <= y1; y++) level.setBlock(at.set(x, y, z), Blocks.CAVE_AIR.defaultBlockState(), 2);
			double n = Town.noise(seed, x, z, 3.0, 138);
			Block floor = n < 0.45 ? Blocks.COARSE_DIRT
				: n < 0.7 ? Blocks.GRAVEL : n < 0.85 ? Blocks.PACKED_MUD : Blocks.COBBLESTONE;
			level.setBlock(at.set(x, y0 - 1, z), floor.defaultBlockState(), 2);
		}
	}

	// ---------------------------------------------------------------- traps

	private static void barricade(WorldGenLevel level, long seed, BoundingBox box, int x, int z, Direction across) {
		for (int s = -1; s <= 1; s++) for (int y = 0; y < 3; y++) {
			long h = Town.hash(seed, x + s * 7, z + y, 139);
			// About 35 cells in 100 of the three-by-three wall stay open.
			if (Math.floorMod(h, 100) < 35) continue; // leave a gap
			Direction along = across.getClockWise();
			BlockState b = switch ((int) Math.floorMod(h >> 8, 7)) {
				case 0 -> Blocks.OAK_PLANKS.defaultBlockState();
				case 1 -> Blocks.COBBLESTONE.defaultBlockState();
				case 2 -> Blocks.OAK_FENCE.defaultBlockState();
				case 3 -> Blocks.BARREL.defaultBlockState();
				case 4 -> Props.bale(h >> 12);
				case 5 -> Props.sheet(h >> 14, along, along.getAxis(), true);
				default -> Blocks.SPRUCE_PLANKS.defaultBlockState();
			};
			put(level, box, new BlockPos(x + across.getStepX() * s, FLOOR + y,
				z + across.getStepZ() * s), b);
		}
	}

	/** A tripwire across the passage, with an arrow dispenser beside it. */
	private static void arrows(WorldGenLevel level, BoundingBox box, int x, int z, Direction along, Direction across) {
		// The anchor stones stand at ±2, in the walls just outside the three-wide passage. The
		// hooks sit at ±1 facing each other across the wire.
		BlockPos left = new BlockPos(x + across.getStepX() * -2, FLOOR, z + across.getStepZ() * -2);
		BlockPos right = new BlockPos(x + across.getStepX() * 2, FLOOR, z + across.getStepZ() * 2);
		put(level, box, left, Blocks.STONE.defaultBlockState());
		put(level, box, right, Blocks.STONE.defaultBlockState());
		put(level, box, left.relative(across), Blocks.TRIPWIRE_HOOK.defaultBlockState()
			.setValue(TripWireHookBlock.FACING, across)
			.setValue(TripWireHookBlock.ATTACHED, true));
		put(level, box, right.relative(across.getOpposite()), Blocks.TRIPWIRE_HOOK.defaultBlockState()
			.setValue(TripWireHookBlock.FACING, across.getOpposite())
			.setValue(TripWireHookBlock.ATTACHED, true));
		put(level, box, new BlockPos(x, FLOOR, z), Blocks.TRIPWIRE.defaultBlockState()
			.setValue(TripWireBlock.ATTACHED, true)
			.setValue(across.getAxis() == Direction.Axis.X ? TripWireBlock.EAST : TripWireBlock.NORTH, true)
			.setValue(across.getAxis() == Direction.Axis.X ? TripWireBlock.WEST : TripWireBlock.SOUTH, true));
		// The dispenser sits in the right wall one step along, facing into the passage. It is set
		// directly so its block entity can be filled.
		BlockPos gun = right.relative(along);
		if (box.isInside(gun)) {
			level.setBlock(gun, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, across.getOpposite()), 2);
			if (level.getBlockEntity(gun) instanceof DispenserBlockEntity dispenser)
				dispenser.setItem(0, new ItemStack(Items.ARROW, 9));
		}
	}

	/** A three-by-three pit in the floor with dripstone spikes at the bottom. */
	private static void pit(WorldGenLevel level, BoundingBox box, int x, int z, Direction along, Direction across, long seed) {
		for (int a = -1; a <= 1; a++) for (int s = -1; s <= 1; s++) {
			// The pit is one block deep at FLOOR - 1, with spikes at FLOOR - 2 on a dripstone
			// block.
			BlockPos top = new BlockPos(x + along.getStepX() * a + across.getStepX() * s, FLOOR - 1,
				z + along.getStepZ() * a + across.getStepZ() * s);
			put(level, box, top, Blocks.CAVE_AIR.defaultBlockState());
			put(level, box, top.below(), Blocks.POINTED_DRIPSTONE.defaultBlockState()
				.setValue(PointedDripstoneBlock.TIP_DIRECTION, Direction.UP));
			put(level, box, top.below(2), Blocks.DRIPSTONE_BLOCK.defaultBlockState());
		}
	}

	// ---------------------------------------------------------------- rooms

	private static void room(WorldGenLevel level, long seed, BoundingBox box, BlockPos.MutableBlockPos at, int gx, int gz) {
		int cx = gx * GRID, cz = gz * GRID;
		// A room is seven by seven and four high. The bunker builds its shell one block further
		// out, at ±4.
		hollow(level, box, at, cx - 3, cx + 3, cz - 3, cz + 3, FLOOR, FLOOR + 3, seed);
		int kind = roomKind(seed, gx, gz);
		if (kind == 1) { bunker(level, seed, box, gx, gz); return; }
		if (kind == 2) { nest(level, seed, box, gx, gz); return; }
		long h = Town.hash(seed, gx, gz, 140);
		RandomSource random = RandomSource.create(h);

		/* Corner posts. */
		for (int[] c : new int[][] { {-3, -3}, {3, -3}, {-3, 3}, {3, 3} })
			for (int y = 0; y <= 3; y++)
				put(level, box, new BlockPos(cx + c[0], FLOOR + y, cz + c[1]),
					Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState());
		/* An unlit campfire in the middle. */
		put(level, box, new BlockPos(cx, FLOOR, cz),
			Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));
		/* Hay beds along the side walls. */
		for (int k = -2; k <= 2; k += 2) for (int side : new int[] { -3, 3 }) {
			// Each of the six beds tests its own bit of h. Example: k -2 on side -3 shifts by 2,
			// and k 2 on side 3 shifts by 12. One bed in three is left out.
			if (Math.floorMod(h >> (k + 4 + side + 3), 3) == 0) continue;
			put(level, box, new BlockPos(cx + side, FLOOR, cz + k), Blocks.HAY_BLOCK.defaultBlockState());
			put(level, box, new BlockPos(cx + side, FLOOR + 1, cz + k),
				(k == 0 ? Blocks.CARPET.lightGray() : Blocks.CARPET.brown()).defaultBlockState());
		}
		/* A table, supplies, a candle and a cauldron of water. */
		put(level, box, new BlockPos(cx - 2, FLOOR, cz - 3), Blocks.CRAFTING_TABLE.defaultBlockState());
		container(level, box, new BlockPos(cx - 1, FLOOR, cz - 3),
			Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.SOUTH), "supplies", h);
		container(level, box, new BlockPos(cx + 1, FLOOR, cz - 3),
			Blocks.CHEST.defaultBlockState(), (h & 1) == 0 ? "food" : "medical", h >> 4);
		put(level, box, new BlockPos(cx - 1, FLOOR + 1, cz - 3), Blocks.CANDLE.defaultBlockState());
		put(level, box, new BlockPos(cx + 2, FLOOR, cz + 3), Blocks.WATER_CAULDRON.defaultBlockState());
		/* One to three zombie markers. */
		int dead = 1 + random.nextInt(3);
		// All three kinds are drawn even when fewer markers are placed. The remains roll that
		// follows therefore always sits at the same point in the sequence.
		int[] kinds = { 1 + random.nextInt(2), 1 + random.nextInt(2), 1 + random.nextInt(2) };
		/* Sometimes someone's remains. */
		if (random.nextInt(3) == 0) {
			BlockPos body = new BlockPos(cx + 2, FLOOR, cz - 2);
			if (box.isInside(body)) Markers.remains(level, body, Direction.SOUTH,
				RandomSource.create(h ^ 0xb0d1e5L));
		}
		int[][] spots = { {1, 2}, {-2, 1}, {0, -2} };
		for (int i = 0; i < dead; i++)
			put(level, box, new BlockPos(cx + spots[i][0], FLOOR, cz + spots[i][1]),
				ZombieMarkerBlock.of(kinds[i], false));
	}

	/** Which room, if it is a room: 1 bunker, 2 infected nest, 0 camp. */
	public static int roomKind(long seed, int gx, int gz) {
		int kind = (int) Math.floorMod(Town.hash(seed, gx, gz, 144), 10);
		Region region = Region.at(seed, gx * GRID, gz * GRID);
		// kind 0 to 1 gives a bunker only in the city or a settlement, otherwise a camp. 2 to 3
		// gives a nest anywhere. That is two rooms in ten of each.
		return kind < 2 && (region == Region.CITY || region == Region.SETTLEMENT) ? 1
			: kind >= 2 && kind < 4 ? 2 : 0;
	}

	/**
	 * The bunker: a deepslate shell with four doorways, beds along both side
	 * walls, lootable barrels and chests, books, and its dead.
	 */
	private static void bunker(WorldGenLevel level, long seed, BoundingBox box, int gx, int gz) {
		int cx = gx * GRID, cz = gz * GRID;
		long h = Town.hash(seed, gx, gz, 145);
		/* Hard shell: one block in every wall except the four doorways. */
		for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) {
			boolean ring = Math.abs(dx) == 4 || Math.abs(dz) == 4;
			// Doorways are three wide and open from FLOOR to FLOOR + 2. Cells the shell skips keep
			// whatever the room and passages carved.
			boolean way = Math.abs(dx) <= 1 || Math.abs(dz) <= 1;
			for (int y = FLOOR - 1; y <= FLOOR + 4; y++) {
				BlockPos at = new BlockPos(cx + dx, y, cz + dz);
				if (y == FLOOR - 1 && !ring) put(level, box, at, Blocks.POLISHED_DEEPSLATE.defaultBlockState());
				else if (y == FLOOR + 4 || ring && (!way || y >= FLOOR + 3))
					put(level, box, at, (Math.floorMod(
						Town.hash(seed, at.getX(), at.getY() * 17 + at.getZ(), 146), 5) == 0
							? Blocks.CRACKED_DEEPSLATE_TILES : Blocks.DEEPSLATE_TILES).defaultBlockState());
			}
		}
		/* Two gray beds along each side wall. */
		for (int dz = -2; dz <= 2; dz += 4) for (int side : new int[] { -3, 3 }) {
			Direction head = side < 0 ? Direction.WEST : Direction.EAST;
			BlockState bed = Blocks.BED.gray().defaultBlockState().setValue(BedBlock.FACING, head);
			put(level, box, new BlockPos(cx + side, FLOOR, cz + dz), bed.setValue(BedBlock.PART, BedPart.HEAD));
			// The foot lies one block in from the head. Example: side -3 puts the head, facing
			// west, at cx - 3 and the foot at cx - 2.
			put(level, box, new BlockPos(cx + side - head.getStepX(), FLOOR, cz + dz), bed.setValue(BedBlock.PART, BedPart.FOOT));
		}
		container(level, box, new BlockPos(cx - 2, FLOOR, cz - 3),
			Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.SOUTH), "supplies", h);
		container(level, box, new BlockPos(cx - 1, FLOOR, cz - 3),
			Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.SOUTH), "food", h >> 3);
		container(level, box, new BlockPos(cx + 1, FLOOR, cz - 3),
			Blocks.CHEST.defaultBlockState(), "weapon", h >> 6);
		container(level, box, new BlockPos(cx + 2, FLOOR, cz - 3),
			Blocks.CHEST.defaultBlockState(), "medical", h >> 9);
		put(level, box, new BlockPos(cx + 2, FLOOR, cz + 3), Blocks.CRAFTING_TABLE.defaultBlockState());
		put(level, box, new BlockPos(cx - 2, FLOOR + 1, cz - 3), Blocks.CANDLE.defaultBlockState());
		/* Books and notes on the table. */
		RandomSource books = RandomSource.create(h ^ 0xb00cL);
		Props.pile(level, box, new BlockPos(cx + 2, FLOOR + 1, cz + 3), 2, books.nextFloat() * 360f, books,
			() -> books.nextInt(3) == 0 ? Notes.any(Notes.CAMP, books) : new ItemStack(Items.BOOK));
		RandomSource random = RandomSource.create(h);
		int dead = 2 + random.nextInt(2);
		int[][] spots = { {1, 1}, {-1, -1}, {2, 0} };
		for (int i = 0; i < dead; i++)
			put(level, box, new BlockPos(cx + spots[i][0], FLOOR, cz + spots[i][1]),
				ZombieMarkerBlock.of(1, false));
		if (random.nextInt(2) == 0) {
			BlockPos body = new BlockPos(cx - 2, FLOOR, cz + 2);
			if (box.isInside(body)) Markers.remains(level, body, Direction.EAST,
				RandomSource.create(h ^ 0xb0d1e5L));
		}
	}

	/**
	 * The infected nest: hay, bones, webs and carpet scraps, a barrel of food,
	 * and four to six infected rats.
	 */
	private static void nest(WorldGenLevel level, long seed, BoundingBox box, int gx, int gz) {
		int cx = gx * GRID, cz = gz * GRID;
		long h = Town.hash(seed, gx, gz, 147);
		/* Nest floor, scattered nesting material. */
		for (int dx = -3; dx <= 3; dx++) for (int dz = -3; dz <= 3; dz++) {
			BlockPos at = new BlockPos(cx + dx, FLOOR, cz + dz);
			long r = Math.floorMod(Town.hash(h, dx, dz, 148), 100);
			if (r < 22) put(level, box, at, Blocks.HAY_BLOCK.defaultBlockState());
			else if (r < 30) put(level, box, at, Blocks.BONE_BLOCK.defaultBlockState());
			else if (r < 38) put(level, box, at, Blocks.COBWEB.defaultBlockState());
			else if (r < 44) put(level, box, at, Blocks.CARPET.brown().defaultBlockState());
			if (r < 12 && (Math.abs(dx) == 3 || Math.abs(dz) == 3))
				put(level, box, at.above(), Blocks.COBWEB.defaultBlockState());
		}
		container(level, box, new BlockPos(cx + 3, FLOOR, cz + 3),
			Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP), "food", h);
		/* The rats. */
		BlockPos middle = new BlockPos(cx, FLOOR, cz);
		// As with the bloom, only the box holding the nest's centre adds the rats, so they appear
		// once.
		if (box.isInside(middle)) {
			RandomSource random = RandomSource.create(h);
			int rats = 4 + random.nextInt(3);
			for (int i = 0; i < rats; i++) {
				InfectedRat rat = (InfectedRat) ZwEntities.INFECTED_RAT.get()
					.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
				if (rat != null) {
					// Each rat lands within one block of the centre, one block above the floor.
					rat.snapTo(cx + 0.5 + random.nextInt(3) - 1, FLOOR + 1,
						cz + 0.5 + random.nextInt(3) - 1, random.nextFloat() * 360f, 0f);
					level.addFreshEntity(rat);
				}
			}
		}
	}

	private static void shaft(WorldGenLevel level, long seed, Town.Plan plan, BoundingBox box,
							  BlockPos.MutableBlockPos at, int gx, int gz) {
		int cx = gx * GRID, cz = gz * GRID;
		/* Only under open, unbuilt ground five by five around the crossing. */
		for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++)
			if (!open(seed, cx + dx, cz + dz)) return;
		int top = Town.plan(seed, cx - 8, cz - 8).top()[8][8];

		/* Carve a two-by-two shaft up to the surface. */
		for (int x = cx - 1; x <= cx; x++) for (int z = cz; z <= cz + 1; z++)
			for (int y = FLOOR; y <= top + 3; y++)
				put(level, box, new BlockPos(x, y, z), Blocks.CAVE_AIR.defaultBlockState());
		/* A cobblestone wall with ladders on it. */
		for (int y = FLOOR; y <= top; y++)
			for (int x = cx - 1; x <= cx; x++) {
				put(level, box, new BlockPos(x, y, cz - 1), Blocks.COBBLESTONE.defaultBlockState());
				// The ladders fill the shaft's north row, each backed by the cobblestone just
				// north of it.
				put(level, box, new BlockPos(x, y, cz), Blocks.LADDER.defaultBlockState()
					.setValue(LadderBlock.FACING, Direction.SOUTH));
			}
		/* Cap: a cobblestone collar around the opening at grade. */
		for (int dx = -2; dx <= 1; dx++) for (int dz = -1; dz <= 2; dz++) {
			boolean hole = dx >= -1 && dx <= 0 && dz >= 0 && dz <= 1;
			if (hole) continue;
			long r = Town.hash(seed, cx + dx, cz + dz, 141);
			put(level, box, new BlockPos(cx + dx, top, cz + dz),
				(Math.floorMod(r, 3) == 0 ? Blocks.MOSSY_COBBLESTONE : Blocks.COBBLESTONE).defaultBlockState());
			/* Some wall blocks on the collar. */
			if (Math.floorMod(r >> 4, 4) == 0)
				put(level, box, new BlockPos(cx + dx, top + 1, cz + dz),
					Blocks.COBBLESTONE_WALL.defaultBlockState());
		}
		/* A small slab roof on two fence posts. */
		for (int dx : new int[] { -2, 1 }) {
			put(level, box, new BlockPos(cx + dx, top + 1, cz + 2), Blocks.SPRUCE_FENCE.defaultBlockState());
			put(level, box, new BlockPos(cx + dx, top + 2, cz + 2), Blocks.SPRUCE_FENCE.defaultBlockState());
		}
		for (int dx = -2; dx <= 1; dx++)
			put(level, box, new BlockPos(cx + dx, top + 3, cz + 2), Blocks.SPRUCE_SLAB.defaultBlockState());
		/* A trapdoor leaning open over half the hole. */
		put(level, box, new BlockPos(cx - 1, top + 1, cz + 1), Blocks.SPRUCE_TRAPDOOR.defaultBlockState()
			.setValue(TrapDoorBlock.OPEN, true)
			.setValue(TrapDoorBlock.HALF, Half.BOTTOM)
			.setValue(TrapDoorBlock.FACING, Direction.NORTH));
	}

	/** Does this passage hold the tripwire arrow trap? */
	public static boolean arrowsAt(long seed, int gx, int gz, boolean east) {
		// This mirrors the trap choice in stretch: same salts, r from bits 8 up in 7 to 12, and
		// bit 16 clear.
		long h = Town.hash(seed, gx, gz, east ? 134 : 135);
		int r = Math.floorMod(h >> 8, 100);
		return dug(seed, gx, gz, east) && r >= BARRICADED && r < BARRICADED + TRAPPED
			&& (h >> 16 & 1L) == 0L;
	}

	/**
	 * Has this plain crossing caved in to the surface? Only under open
	 * ground and away from canals.
	 */
	public static boolean sinkholeAt(long seed, int gx, int gz) {
		if (!reached(seed, gx, gz) || crossing(seed, gx, gz) != 0 || bloomAt(seed, gx, gz)
			|| Math.floorMod(Town.hash(seed, gx, gz, 144), 100) >= SINKHOLES) return false;
		/* Open ground all around, and no canal. */
		for (int dx = -SINK_REACH; dx <= SINK_REACH; dx++) for (int dz = -SINK_REACH; dz <= SINK_REACH; dz++) {
			int x = gx * GRID + dx, z = gz * GRID + dz;
			if (Town.ground(seed, x, z) == Town.Ground.LOT
				? !open(seed, x, z) : !clear(seed, x, z)) return false;
			if (Traces.canal(seed, x, z) > 0) return false;
		}
		return true;
	}

	/** Is this block inside the sinkhole's ragged, widening hole? */
	static boolean sunk(long seed, int gx, int gz, int top, int x, int y, int z) {
		int dx = x - gx * GRID, dz = z - gz * GRID;
		double r = y >= top - 2 ? 3.3 : y >= top - 8 ? 2.8 : 2.4;
		// rag runs from -0.5 to +0.5 in sixths and changes every four blocks of height. Example:
		// near the top with rag +0.5 the radius is 3.8, so (3, 2) at 13 is inside and (3, 3) at 18
		// is not.
		double rag = Math.floorMod(Town.hash(seed, x, z, 145 + (y >> 2)), 7) / 6.0 - 0.5;
		// Nothing at or below FLOOR + 2 is sunk, so the crossing's own hollow stays as carved.
		return y >= FLOOR + 3 && dx * dx + dz * dz <= (r + rag) * (r + rag);
	}

	private static void sinkhole(WorldGenLevel level, long seed, BoundingBox box, int gx, int gz) {
		int cx = gx * GRID, cz = gz * GRID;
		int top = Town.plan(seed, cx - 8, cz - 8).top()[8][8];
		/* The hole itself, with rubble and fence posts around its lip. */
		for (int dx = -SINK_REACH; dx <= SINK_REACH; dx++) for (int dz = -SINK_REACH; dz <= SINK_REACH; dz++) {
			int x = cx + dx, z = cz + dz;
			boolean any = false;
			for (int y = FLOOR + 3; y <= top + 4; y++) {
				// Above grade, every row reuses the top row's outline, so the air over the hole
				// matches its lip. It is plain air above ground and cave air below.
				if (y > top ? sunk(seed, gx, gz, top, x, top, z)
					: sunk(seed, gx, gz, top, x, y, z)) {
					put(level, box, new BlockPos(x, y, z),
						(y > top ? Blocks.AIR : Blocks.CAVE_AIR).defaultBlockState());
					any = true;
				}
			}
			long r = Town.hash(seed, x, z, 146);
			// Columns the hole never reached, within a radius of about 4.47 (squared 20), get
			// rubble on the lip. Example: (4, 2) at 20 does, (4, 3) at 25 does not.
			if (!any && dx * dx + dz * dz <= 20) {
				Block edge = switch ((int) Math.floorMod(r, 4L)) {
					case 0 -> Blocks.GRAVEL; case 1 -> Blocks.COARSE_DIRT;
					case 2 -> Blocks.CRACKED_STONE_BRICKS; default -> Blocks.COBBLESTONE; };
				put(level, box, new BlockPos(x, top, z), edge.defaultBlockState());
				if (Math.floorMod(r >> 5, 5) == 0)
					put(level, box, new BlockPos(x, top + 1, z), Blocks.SPRUCE_FENCE.defaultBlockState());
			}
		}
		/* A rubble heap on the floor where the ground came down. */
		for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
			// The heap is two high at the centre and its four neighbours, one high at distance 2,
			// and empty beyond.
			int high = Math.abs(dx) + Math.abs(dz) <= 1 ? 2 : Math.abs(dx) + Math.abs(dz) <= 2 ? 1 : 0;
			for (int y = FLOOR; y < FLOOR + high; y++) {
				long r = Town.hash(seed, cx + dx, cz + dz, 147 + y);
				put(level, box, new BlockPos(cx + dx, y, cz + dz),
					(Math.floorMod(r, 3) == 0 ? Blocks.COBBLED_DEEPSLATE
						: Math.floorMod(r, 3) == 1 ? Blocks.COARSE_DIRT : Blocks.COBBLESTONE).defaultBlockState());
			}
		}
		/* Vines down the north side of the hole. */
		for (int y = FLOOR + 3; y < top; y++) {
			int k = 0;
			while (k < 4 && sunk(seed, gx, gz, top, cx, y, cz - k - 1)) k++;
			if (sunk(seed, gx, gz, top, cx, y, cz - k))
				put(level, box, new BlockPos(cx, y, cz - k),
					Blocks.VINE.defaultBlockState()
						.setValue(VineBlock.NORTH, true));
		}
	}

	/** Is this an open lot with nothing built or natural in the way? */
	public static boolean open(long seed, int x, int z) {
		if (Town.ground(seed, x, z) != Town.Ground.LOT) return false;
		return clear(seed, x, z);
	}

	/** Is nothing built or natural in the way here? */
	static boolean clear(long seed, int x, int z) {
		if (Ascent.near(seed, x, z, 1)) return false;
		/* Keep clear of lakes, seas and peaks. */
		int bx = Math.floorDiv(x, 80), bz = Math.floorDiv(z, 80);
		Terrain.Lake lake = Terrain.lake(seed, bx, bz);
		if (lake != null && lake.in(x, z) > -8) return false;
		Terrain.Sea sea = Terrain.sea(seed, x, z);
		Terrain.Peak peak = Terrain.peak(seed, x, z);
		if ((sea != null && sea.in(x, z) > -12) || (peak != null && peak.rise(x, z) > 4))
			return false;
		/* Keep clear of rock, cave hills and buildings. */
		if (Terrain.rock(seed, x, z) > 0) return false;
		Terrain.Cave cave = Terrain.cave(seed, bx, bz);
		if (cave != null && cave.hill(seed, x, z) > 0) return false;
		for (Town.Lot lot : Town.lots(seed, bx, bz))
			if (lot.use() == Town.Use.BUILDING && lot.covers(x, z)) return false;
		return true;
	}

	private static void put(WorldGenLevel level, BoundingBox box, BlockPos pos, BlockState state) {
		// Every write is clamped to the box, so the same call can be made from each overlapping
		// box.
		if (box.isInside(pos)) level.setBlock(pos, state, 2);
	}

	private static void container(WorldGenLevel level, BoundingBox box, BlockPos pos, BlockState state,
								  String loot, long seed) {
		if (!box.isInside(pos)) return;
		level.setBlock(pos, state, 2);
		// The loot table is chests/<loot> under the mod's namespace. The caller's seed fixes the
		// loot per spot.
		if (level.getBlockEntity(pos) instanceof RandomizableContainer container)
			container.setLootTable(ResourceKey.create(Registries.LOOT_TABLE,
				SelroLix.id("chests/" + loot)), seed);
	}

	private Tunnels() {}
}

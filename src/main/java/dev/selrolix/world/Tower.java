package dev.selrolix.world;

import dev.selrolix.SelroLix;
import dev.nookworks.ifworld.IfWorld;
import dev.nookworks.pearl.LodePearlItem;
import dev.nookworks.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * A relay tower: a hollow shaft rising from the site's ground, a stair wound
 * around its outside from the first deck to the second, a ladder inside it from
 * the second deck to the top one, and three decks. Each deck is ringed by a rail
 * and carries a hut with a lodestone, a chest of lode pearls bound to that
 * lodestone, supplies and beds.
 */
public final class Tower {
	/** Deck heights. */
	public static final int R1 = 160;
	/**
	 * R2 − R1 = 99, eleven flights of nine steps, so the stair's last landing lands exactly on
	 * this deck.
	 */
	public static final int R2 = 259;
	public static final int R3 = 359;
	/** Top of the shaft. */
	public static final int BASE = 404;
	/** Half-width of the shaft. */
	static final int CORE = 4;
	/** Half-width of a deck. */
	static final int DECK = 13;
	static final int LANE_IN = 5;
	static final int LANE_OUT = 6;
	/** Length of one stair flight. */
	static final int SIDE = 9;
	/** Height between the shaft's wall bands. */
	static final int LEDGE = 20;
	/** Lode pearls left in each deck's chest. */
	public static final int PEARLS = 2;

	/** The tower's centre, eight blocks north of the site. */
	public static BlockPos centre(Ascent.Site site) {
		// Only x and z of this are used; every caller supplies its own height.
		return new BlockPos(site.x(), 0, site.z() - 8);
	}

	/** The elevator's lower stop, halfway between the ground and the first deck. */
	public static int landing(Ascent.Site site) {
		// Midway with integer division, e.g. ground 64 gives 64 + (160 − 64) / 2 = 112.
		return site.ground() + (R1 - site.ground()) / 2;
	}

	/** The relay point on one deck. */
	public static BlockPos relay(Ascent.Site site, int deck) {
		BlockPos c = centre(site);
		return new BlockPos(c.getX() + 9, deck + 1, c.getZ());
	}

	public static BlockPos lodestone(Ascent.Site site, int deck) {
		BlockPos c = centre(site);
		return new BlockPos(c.getX() + 11, deck + 1, c.getZ());
	}

	static void draw(WorldGenLevel level, long seed, Ascent.Site site, BoundingBox box) {
		BlockPos c = centre(site);
		// Cheap reject: nothing here reaches past this box.
		if (box.maxX() < c.getX() - DECK || box.minX() > c.getX() + DECK
				|| box.maxZ() < c.getZ() - DECK || box.minZ() > c.getZ() + DECK) return;
		// Order matters: the shaft fills its interior with air, so the ladder has to follow it,
		// and the decks go last so their floors cover the stair's first underside step and its
		// last landing.
		shaft(level, seed, site, box, c);
		silhouette(level, site, box, c);
		stair(level, seed, box, c);
		ladder(level, box, c);
		for (int deck : new int[]{R1, R2, R3}) deck(level, seed, site, box, c, deck);
	}

	/** The hollow shaft: outer wall, interior floors, the doorways onto each deck,
	 *  the lanterns and the elevator stops. */
	private static void shaft(WorldGenLevel level, long seed, Ascent.Site site, BoundingBox box, BlockPos c) {
		int g = site.ground();
		int roof = g + 6;
		int landing = landing(site);
		for (int dx = -CORE; dx <= CORE; dx++) for (int dz = -CORE; dz <= CORE; dz++) {
			int x = c.getX() + dx, z = c.getZ() + dz;
			// Skips columns whose foot lies outside the box; put still checks every block.
			if (!box.isInside(x, g, z)) continue;
			boolean wall = Math.abs(dx) == CORE || Math.abs(dz) == CORE;
			for (int y = roof; y < BASE; y++) {
				BlockState state;
				if (wall) {
					state = wall(seed, x, y, z, dx, dz, g);
				} else {
					state = inside(seed, x, y, z, dx, dz, landing, g);
					// && binds before ||: filled covers 166–258 and 364 upward.
					boolean filled = y > R1 + 5 && y < R2 || y > R3 + 4;
					boolean behindWindow = (dx == 0 || dz == 0)
							&& Math.max(Math.abs(dx), Math.abs(dz)) == 3 && Math.floorMod(y - g, LEDGE) == 10;
					if (filled && behindWindow) {
						state = Blocks.OCHRE_FROGLIGHT.defaultBlockState();
					} else if (filled && Math.max(Math.abs(dx), Math.abs(dz)) == 3) {
						state = Blocks.CONCRETE.gray().defaultBlockState();
					}
				}
				put(level, box, x, y, z, state);
			}
		}
		// Doorways from the shaft onto each deck.
		for (int deck : new int[]{R1, R2, R3}) {
			for (int y = deck + 1; y <= deck + 2; y++) {
				// A two-wide, two-high opening in the east wall, facing the hut.
				put(level, box, c.getX() + CORE, y, c.getZ(), Blocks.AIR.defaultBlockState());
				put(level, box, c.getX() + CORE, y, c.getZ() + 1, Blocks.AIR.defaultBlockState());
			}
		}
		// Lanterns on the landing and on each deck floor.
		for (int y : List.of(landing + 1, R1 + 1, R2 + 1, R3 + 1)) {
			put(level, box, c.getX() + 2, y, c.getZ() + 2, Blocks.LANTERN.defaultBlockState());
			put(level, box, c.getX() - 2, y, c.getZ() + 2, Blocks.LANTERN.defaultBlockState());
		}
		// Lanterns on the floors between the second and the top deck.
		for (int y = R2 + 20; y < R3; y += 20) {
			put(level, box, c.getX() + 2, y + 1, c.getZ() + 2, Blocks.LANTERN.defaultBlockState());
			put(level, box, c.getX() - 2, y + 1, c.getZ() - 2, Blocks.LANTERN.defaultBlockState());
		}
		// Elevator stops: the landing, the first deck and the top deck.
		for (int y : new int[]{landing, R1, R3}) put(level, box, c.getX(), y, c.getZ(), ModBlocks.ELEVATOR.get().defaultBlockState());
	}

	/** The shaft's outer wall: light bands, windows, barred sleeves on the filled
	 *  storeys and patched concrete elsewhere. */
	private static BlockState wall(long seed, int x, int y, int z, int dx, int dz, int g) {
		// Bands every 20 blocks from the ground and windows 10 above each band; the two never fall
		// on the same row.
		boolean band = Math.floorMod(y - g, LEDGE) == 0;
		boolean window = (dx == 0 || dz == 0) && Math.floorMod(y - g, LEDGE) == 10;
		if (window) return Blocks.GLASS.defaultBlockState();
		if (band) return (Math.floorMod(dx + dz, 2) == 0 ? Blocks.SEA_LANTERN : Blocks.IRON_BLOCK).defaultBlockState();
		boolean filled = y > R1 + 5 && y < R2 || y > R3 + 4;
		if (filled) {
			int along = Math.abs(dx) == CORE ? dz : dx;
			// Bars everywhere except the corners, the centre column and every fifth row, which
			// stay andesite.
			if (Math.abs(along) != CORE && along != 0 && Math.floorMod(y - g, 5) != 0) {
				return bars(Math.abs(dx) == CORE ? Direction.Axis.Z : Direction.Axis.X);
			}
			return Blocks.POLISHED_ANDESITE.defaultBlockState();
		}
		// About 6% cracked brick, 3% gray and the rest light gray concrete.
		long r = Math.floorMod(Town.hash(seed, x, y * 7 + z, 180), 100);
		return (r < 6 ? Blocks.CRACKED_STONE_BRICKS : r < 9 ? Blocks.CONCRETE.gray() : Blocks.CONCRETE.lightGray())
				.defaultBlockState();
	}

	/** The base wall around the shaft's foot, the corner columns up the shaft and
	 *  two barred balconies on its west face. */
	private static void silhouette(WorldGenLevel level, Ascent.Site site, BoundingBox box, BlockPos c) {
		int g = site.ground();
		int roof = g + 6;
		for (int dx = -6; dx <= 6; dx++) for (int dz = -6; dz <= 6; dz++) {
			int ring = Math.max(Math.abs(dx), Math.abs(dz));
			if (ring < 5) continue;
			int x = c.getX() + dx, z = c.getZ() + dz;
			// North of the site the wall runs down to the ground.
			boolean outside = z < site.z() - 12;
			int from = outside ? g + 1 : roof;
			// The inner ring stands three blocks above the outer; each column is capped with a
			// stair facing outward.
			int to = ring == 5 ? roof + 4 : roof + 1;
			for (int y = from; y <= to; y++) {
				put(level, box, x, y, z, Blocks.STONE_BRICKS.defaultBlockState());
			}
			Direction in = Math.abs(dx) >= Math.abs(dz)
					? dx > 0 ? Direction.WEST : Direction.EAST
					: dz > 0 ? Direction.NORTH : Direction.SOUTH;
			put(level, box, x, to + 1, z, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
					.setValue(StairBlock.FACING, in.getOpposite()));
		}
		// Corner columns, broken around the decks and along the stair.
		for (int sx : new int[]{-5, 5}) for (int sz : new int[]{-5, 5}) {
			for (int y = roof + 6; y < BASE - 2; y++) {
				// Gaps within five blocks of each deck and one more at R3 + 6.
				boolean nearDeck = Math.abs(y - R1) <= 5 || Math.abs(y - R2) <= 5 || Math.abs(y - R3) <= 5
						|| y - 1 == R3 + 5;
				// Nothing between R1 and R2, where the stair's lanes at 5–6 pass the corners.
				if (!nearDeck && (y <= R1 || y >= R2)) {
					put(level, box, c.getX() + sx, y, c.getZ() + sz, Blocks.POLISHED_ANDESITE.defaultBlockState());
				}
			}
		}
		// Balconies: a slab floor, a barred rail and posts topped with end rods.
		for (int y : new int[]{289, 329}) {
			for (int dx = -7; dx <= -5; dx++) for (int dz = -2; dz <= 2; dz++) {
				put(level, box, c.getX() + dx, y, c.getZ() + dz, Blocks.SMOOTH_STONE_SLAB.defaultBlockState()
						.setValue(SlabBlock.TYPE, SlabType.TOP));
			}
			for (int dz = -3; dz <= 3; dz++) put(level, box, c.getX() - 8, y + 1, c.getZ() + dz, bars(Direction.Axis.Z));
			for (int dz : new int[]{-2, 2}) {
				for (int k = 1; k <= 4; k++) put(level, box, c.getX() - 7, y + k, c.getZ() + dz, Blocks.IRON_BARS.defaultBlockState());
				put(level, box, c.getX() - 7, y + 5, c.getZ() + dz, Blocks.END_ROD.defaultBlockState());
			}
		}
	}

	/** The shaft's interior by height: stop floors, open storeys, filled storeys
	 *  and the ladder floors between the second and the top deck. */
	private static BlockState inside(long seed, int x, int y, int z, int dx, int dz, int landing, int g) {
		// Floors at the elevator stops, with an iron pad under the cab.
		if (y == landing || y == R1 || y == R3) return (Math.abs(dx) <= 1 && Math.abs(dz) <= 1
				? Blocks.IRON_BLOCK : Blocks.SMOOTH_STONE).defaultBlockState();
		if (y > R1 && y <= R1 + 4 || y > R3 && y <= R3 + 4) return Blocks.AIR.defaultBlockState();
		// Rubble cap over the filled storeys.
		if (y == R1 + 5) {
			long r = Math.floorMod(Town.hash(seed, x, y * 5 + z, 181), 100);
			return (r < 40 ? Blocks.COBBLESTONE : r < 70 ? Blocks.COARSE_DIRT : r < 85 ? Blocks.IRON_BLOCK : Blocks.ANDESITE).defaultBlockState();
		}
		if (y > R1 + 5 && y < R2 || y > R3 + 4) return Blocks.CONCRETE.lightGray().defaultBlockState();
		// Floors on the ladder's way up, with the ladder passing through them.
		if (y == R2) return dx == 0 && dz == -3 ? Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.SOUTH)
				: Blocks.SMOOTH_STONE.defaultBlockState();
		// Slab floors at 279, 299, 319 and 339.
		if (y > R2 && y < R3 && Math.floorMod(y - R2, 20) == 0) {
			return dx == 0 && dz == -3
					? Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.SOUTH)
					: Blocks.SMOOTH_STONE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP);
		}
		return Blocks.AIR.defaultBlockState();
	}

	private static void ladder(WorldGenLevel level, BoundingBox box, BlockPos c) {
		// Runs after the shaft, so it also replaces the R3 floor at (0, −3) and reaches the top
		// stop.
		for (int y = R2 + 1; y <= R3; y++) {
			put(level, box, c.getX(), y, c.getZ() - 3,
					Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.SOUTH));
		}
	}

	/**
	 * A stair winding around the outside of the shaft from the first deck to the
	 * second: two lanes wide, a barred rail on the outer edge, and a railed
	 * landing at each turn.
	 */
	private static void stair(WorldGenLevel level, long seed, BoundingBox box, BlockPos c) {
		Direction[] going = {Direction.NORTH, Direction.WEST, Direction.SOUTH, Direction.EAST};
		int base = R1;
		// Each flight rises nine blocks, so from R1 this runs eleven times and stops with base ==
		// R2.
		for (int side = 0; base < R2; side++) {
			Direction way = going[side % 4];
			// The flight runs along the shaft's `out` side: heading north it climbs the east side.
			Direction out = way.getClockWise();
			for (int i = 0; i < SIDE; i++) {
				int along = i - 4;
				for (int lane = LANE_IN; lane <= LANE_OUT; lane++) {
					// along runs −4..4, centring each flight on its side; each step is one block
					// higher.
					BlockPos at = sidePos(c, out, way, lane, along).atY(base + i + 1);
					put(level, box, at.getX(), at.getY(), at.getZ(), Blocks.STONE_BRICK_STAIRS.defaultBlockState()
							.setValue(StairBlock.FACING, way).setValue(StairBlock.HALF, Half.BOTTOM));
					// The upside-down stair under each step fills the flight's underside.
					put(level, box, at.getX(), at.getY() - 1, at.getZ(), Blocks.STONE_BRICK_STAIRS.defaultBlockState()
							.setValue(StairBlock.FACING, way.getOpposite()).setValue(StairBlock.HALF, Half.TOP));
				}
				// Outer rail, with a gap here and there.
				BlockPos rail = sidePos(c, out, way, 7, along).atY(base + i + 2);
				if (Math.floorMod(Town.hash(seed, rail.getX(), rail.getY() * 3 + rail.getZ(), 182), 9) != 0) {
					put(level, box, rail.getX(), rail.getY(), rail.getZ(), bars(way.getAxis()));
				}
			}
			// Landing at the turn.
			int top = base + SIDE;
			// The landing sits just past the flight's end: lanes 5–6, along 5–7.
			BlockPos corner = sidePos(c, out, way, 5, 5);
			for (int a = 0; a <= 1; a++) for (int b = 0; b <= 2; b++) {
				BlockPos at = corner.relative(out, a).relative(way, b);
				put(level, box, at.getX(), top, at.getZ(), Blocks.SMOOTH_STONE.defaultBlockState());
			}
			// The landing's rails.
			for (int a = 0; a <= 2; a++) {
				BlockPos end = corner.relative(out, a).relative(way, 3);
				put(level, box, end.getX(), top + 1, end.getZ(), bars(out.getAxis()));
			}
			for (int b = 0; b <= 3; b++) {
				BlockPos edge = corner.relative(out, 2).relative(way, b);
				put(level, box, edge.getX(), top + 1, edge.getZ(), bars(way.getAxis()));
			}
			// Some landings get zombies.
			if (Math.floorMod(Town.hash(seed, c.getX(), top, 183), 3) == 0) {
				BlockPos d = corner.relative(out).relative(way);
				put(level, box, d.getX(), top + 1, d.getZ(), ZombieMarkerBlock.of(1 + (int) Math.floorMod(Town.hash(seed, top, 0, 184), 2), false));
			}
			base = top;
		}
	}

	private static BlockPos sidePos(BlockPos c, Direction out, Direction way, int lane, int along) {
		return c.relative(out, lane).relative(way, along);
	}

	/**
	 * Connections are set here because put places blocks without neighbour updates.
	 */
	private static BlockState bars(Direction.Axis along) {
		boolean x = along == Direction.Axis.X;
		return Blocks.IRON_BARS.defaultBlockState()
				.setValue(IronBarsBlock.EAST, x).setValue(IronBarsBlock.WEST, x)
				.setValue(IronBarsBlock.NORTH, !x).setValue(IronBarsBlock.SOUTH, !x);
	}

	private static void deck(WorldGenLevel level, long seed, Ascent.Site site, BoundingBox box, BlockPos c, int deck) {
		// h seeds the containers and decides the remains.
		long h = Town.hash(seed, c.getX(), deck, 185);
		// The deck floor around the shaft: stone, a ring of copper grate outside the
		// hut, a railed rim, and stair brackets underneath. The second deck leaves a
		// gap where the stair arrives.
		for (int dx = -DECK; dx <= DECK; dx++) for (int dz = -DECK; dz <= DECK; dz++) {
			int ring = Math.max(Math.abs(dx), Math.abs(dz));
			if (ring <= CORE) continue;
			int x = c.getX() + dx, z = c.getZ() + dz;
			if (!box.isInside(x, deck, z)) continue;
			// The last flight runs south along dx −5/−6, and its steps at dz 1–3 reach 256–258; a
			// floor at 259 above them would leave no headroom.
			if (deck == R2 && (dx == -LANE_IN || dx == -LANE_OUT) && dz >= 1 && dz <= 3) continue;
			// One roll picks both the floor block and the rail gap, so every gap in the rim rail
			// sits over cracked brick.
			long r = Math.floorMod(Town.hash(seed, x, deck * 3 + z, 186), 100);
			boolean underHut = dx >= 7 && dx <= 12 && Math.abs(dz) <= 6;
			// Grate in rings 9–12, except under the hut.
			if (ring >= 9 && ring < DECK && !underHut) {
				put(level, box, x, deck, z, Blocks.COPPER_GRATE.waxed().weathered().defaultBlockState());
			} else {
				put(level, box, x, deck, z, (r < 20 ? Blocks.CRACKED_STONE_BRICKS : Blocks.SMOOTH_STONE).defaultBlockState());
			}
			if (ring != DECK) {
				// Brackets under the deck along the diagonals and the axes.
				if (ring >= 7 && (Math.abs(dx) == Math.abs(dz) || dx == 0 || dz == 0) && ring % 3 == 0) {
					put(level, box, x, deck - 1, z, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
							.setValue(StairBlock.FACING, Math.abs(dx) >= Math.abs(dz)
									? dx > 0 ? Direction.WEST : Direction.EAST : dz > 0 ? Direction.NORTH : Direction.SOUTH)
							.setValue(StairBlock.HALF, Half.TOP));
				}
				continue;
			}
			// Rail, with a gap here and there.
			if (r < 8) continue;
			put(level, box, x, deck + 1, z, bars(Math.abs(dz) == DECK ? Direction.Axis.X : Direction.Axis.Z));
			// Lanterns on the rail at the corners and every sixth post.
			int along = Math.abs(dz) == DECK ? dx : dz;
			// Posts at along −12, −6, 0, 6 and 12, plus the corners.
			if (Math.abs(dx) == Math.abs(dz) || Math.floorMod(along, 6) == 0) {
				put(level, box, x, deck + 2, z, Blocks.LANTERN.defaultBlockState());
			}
		}
		// The hut on the east side: copper walls, andesite posts, some glass panes,
		// a door on the south wall and a copper slab roof.
		int x0 = c.getX() + 7, x1 = c.getX() + 12, z0 = c.getZ() - 6, z1 = c.getZ() + 6;
		for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) {
			boolean wall = x == x0 || x == x1 || z == z0 || z == z1;
			boolean post = (x == x0 || x == x1) && (z == z0 || z == z1);
			for (int y = deck + 1; y <= deck + 4; y++) {
				boolean door = z == z1 && (x == c.getX() + 9 || x == c.getX() + 10) && y <= deck + 2;
				// Never on the west wall, the one facing the shaft.
				boolean window = wall && !door && !post && y == deck + 2 && Math.floorMod(x + z, 3) == 0 && x != x0;
				BlockState state;
				if (!wall || door) state = Blocks.AIR.defaultBlockState();
				else if (post) state = Blocks.POLISHED_ANDESITE.defaultBlockState();
				else if (window) {
					boolean alongX = z == z0 || z == z1;
					state = Blocks.GLASS_PANE.defaultBlockState()
							.setValue(IronBarsBlock.EAST, alongX).setValue(IronBarsBlock.WEST, alongX)
							.setValue(IronBarsBlock.NORTH, !alongX).setValue(IronBarsBlock.SOUTH, !alongX);
				} else state = Blocks.CUT_COPPER.waxed().weathered().defaultBlockState();
				put(level, box, x, y, z, state);
			}
			put(level, box, x, deck + 5, z, Blocks.CUT_COPPER_SLAB.waxed().oxidized().defaultBlockState());
		}
		// The lodestone, and beside it a chest of lode pearls bound to it.
		BlockPos stone = lodestone(site, deck);
		put(level, box, stone.getX(), stone.getY(), stone.getZ(), Blocks.LODESTONE.defaultBlockState());
		// Beside the lodestone at (+11, +1).
		BlockPos chest = new BlockPos(x1 - 1, deck + 1, c.getZ() + 1);
		if (box.isInside(chest)) {
			// Placed directly so the block entity can be read right after; the box check is done
			// above.
			level.setBlock(chest, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.WEST), 2);
			if (level.getBlockEntity(chest) instanceof ChestBlockEntity pearls) {
				// Slot 13 is the centre of the chest's 27 slots; the pearls point at this deck's
				// lodestone in the IfWorld.KEY dimension.
				pearls.setItem(13, LodePearlItem.bound(
						GlobalPos.of(IfWorld.KEY, stone)).copyWithCount(PEARLS));
			}
		}
		// Supplies: a food barrel, and a chest that holds medical loot on the top deck.
		container(level, box, x1 - 1, deck + 1, z0 + 1,
				Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP), "food", h);
		container(level, box, x1 - 1, deck + 1, z1 - 1,
				Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.WEST),
				deck == R3 ? "medical" : "supplies", h >> 4);
		put(level, box, x0 + 2, deck + 1, z0 + 1, Blocks.ENDER_CHEST.defaultBlockState());
		put(level, box, x0 + 1, deck + 1, z0 + 1, Blocks.CARTOGRAPHY_TABLE.defaultBlockState());
		put(level, box, x1 - 1, deck + 2, z0 + 1, Blocks.CANDLE.defaultBlockState()
				.setValue(CandleBlock.CANDLES, 3));
		for (int dz : new int[]{-3, 3}) Dress.hangingLantern(level, box,
				new BlockPos(c.getX() + 9, deck + 4, c.getZ() + dz));
		// Two beds along the west wall.
		for (int k = 0; k < 2; k++) {
			int z = z1 - 3 - k * 2;
			BlockState bed = Blocks.BED.gray().defaultBlockState().setValue(BedBlock.FACING, Direction.WEST);
			// Facing west, the head takes the cell by the west wall and the foot the one east of
			// it.
			put(level, box, x0 + 1, deck + 1, z, bed.setValue(BedBlock.PART, BedPart.HEAD));
			put(level, box, x0 + 2, deck + 1, z, bed.setValue(BedBlock.PART, BedPart.FOOT));
		}
		// Zombies on the deck: x, z and count, one more each on the top deck.
		int[][] dead = {{-9, -9, 2}, {9, -10, 1}, {-10, 8, 2}, {2, 10, 1}, {10, 4, 1}};
		for (int[] d : dead) put(level, box, c.getX() + d[0], deck + 1, c.getZ() + d[1],
				ZombieMarkerBlock.of(d[2] + (deck == R3 ? 1 : 0), false));
		if (deck == R3) SkyBase.sentry(level, box, c.getX() - 9, deck + 1, c.getZ() - 2);
		// Remains inside the hut on some decks.
		if ((h >> 9 & 1) == 0) {
			BlockPos body = new BlockPos(x1 - 1, deck + 1, z0 + 3);
			if (box.isInside(body)) Markers.remains(level, body, Direction.WEST,
					RandomSource.create(h ^ 0xb0d1e5L));
		}
	}

	static void put(WorldGenLevel level, BoundingBox box, int x, int y, int z, BlockState state) {
		// Flag 2 updates clients without neighbour updates, so bars and panes keep the connections
		// set on them.
		if (box.isInside(x, y, z)) level.setBlock(new BlockPos(x, y, z), state, 2);
	}

	static void container(WorldGenLevel level, BoundingBox box, int x, int y, int z, BlockState state, String loot, long seed) {
		if (!box.isInside(x, y, z)) return;
		BlockPos pos = new BlockPos(x, y, z);
		level.setBlock(pos, state, 2);
		if (level.getBlockEntity(pos) instanceof RandomizableContainer container) {
			container.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, SelroLix.id("chests/" + loot)), seed);
		}
	}

	private Tower() {}
}

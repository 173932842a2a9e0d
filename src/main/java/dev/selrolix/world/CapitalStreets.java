/*
 * Places the capital's street furniture during world generation, one column at a time: market
 * stalls in a ring around the market point, dockside cranes and moored boats along the river, and
 * posters beside the gates. Each choice comes from Town.hash of the site seed, a grid cell or
 * position and a fixed salt, so the same site always yields the same layout whichever chunk asks.
 * crane() decides a crane from the along-river coordinate alone, so cranePost on the quay and
 * onWater over the water agree on one crane without shared state. Block writes go through set,
 * which drops anything outside the bounding box.
 */
package dev.selrolix.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

final class CapitalStreets {
/**
	 * Market stalls around the market point: a wool awning on spruce posts over a desk counter, with
	 * barrels and crates behind. Slots are deterministic per grid cell. About a quarter of the stalls
	 * have fallen: the cloth lies as carpet on the back row, the posts bare.
	 */
	static final int STALL = 7;
	/**
	 * Stalls stand only in the ring from 5 to MARKET blocks out from the market point, measured
	 * from column centres.
	 */
	static final double MARKET = 17;
	static boolean stall(WorldGenLevel level, Capital.Site s, int x, int y, int z, BoundingBox box, BlockPos.MutableBlockPos at) {
		double[] m = CapitalLandmarks.marketPoint(s);
		double d = Math.hypot(x + 0.5 - m[0], z + 0.5 - m[1]);
		if (d > MARKET || d < 5) return false;
		int ox = (int) Math.floor(m[0]), oz = (int) Math.floor(m[1]);
		// Cells are STALL blocks wide and anchored at the floored market point; floorDiv puts
		// negative offsets in the right cell, e.g. an offset of -3 falls in cell -1.
		int ci = Math.floorDiv(x - ox, STALL), cj = Math.floorDiv(z - oz, STALL);
		long h = Town.hash(s.seed(), ci, cj, 430);
		// Three cells in four hold a stall.
		if (Math.floorMod(h, 100) >= 75) return false;
		// A stall covers cell offsets 1 to 4 across and 2 to 3 deep, leaving gaps between
		// neighbours; the offset -3 gives floorMod 4, so u is 3, a post.
		int u = Math.floorMod(x - ox, STALL) - 1, v = Math.floorMod(z - oz, STALL) - 2;
		if (u < 0 || u > 3 || v < 0 || v > 1) return false;
		Direction front = Direction.NORTH;
		boolean post = u == 0 || u == 3;
		// Separate bit fields of the one cell hash pick fallen state, colour, counter goods and
		// containers, so all eight columns of a stall agree.
		boolean fallen = Math.floorMod(h >> 8, 100) < 25;
		var cloth = switch ((int) Math.floorMod(h >> 12, 5)) {
			case 0 -> net.minecraft.world.level.block.Blocks.WOOL.red();
			case 1 -> net.minecraft.world.level.block.Blocks.WOOL.yellow();
			case 2 -> net.minecraft.world.level.block.Blocks.WOOL.green();
			case 3 -> net.minecraft.world.level.block.Blocks.WOOL.blue();
			default -> net.minecraft.world.level.block.Blocks.WOOL.white();
		};
		if (post) {
			set(level, box, at.set(x, y + 1, z), net.minecraft.world.level.block.Blocks.SPRUCE_FENCE.defaultBlockState());
			set(level, box, at.set(x, y + 2, z), net.minecraft.world.level.block.Blocks.SPRUCE_FENCE.defaultBlockState());
		} else if (v == 0) {
			set(level, box, at.set(x, y + 1, z), dev.nookworks.registry.ModWoods.DESKS.get("spruce").get().defaultBlockState()
				.setValue(dev.nookworks.furniture.DeskBlock.joined(Direction.EAST), u == 1)
				.setValue(dev.nookworks.furniture.DeskBlock.joined(Direction.WEST), u == 2));
			// Seeded from the stall hash and slot, so the same stall always gets the same goods.
			RandomSource random = RandomSource.create(h * 31 + u);
			// k of 0 sets a tray, 1 sets one to four bottles, 2 a pot on the u 1 desk only, and 3
			// leaves the counter empty.
			long k = Math.floorMod(h >> 16, 4);
			if (k == 0) CapitalRooms.tray(level, box, at.set(x, y + 2, z).immutable(), random);
			else if (k == 1) CapitalRooms.bottles(level, box, at.set(x, y + 2, z).immutable(), 1 + random.nextInt(4), random);
			else if (k == 2 && u == 1) set(level, box, at.set(x, y + 2, z), net.minecraft.world.level.block.Blocks.DECORATED_POT.defaultBlockState());
		} else {
			// The back row holds a barrel at u 1 and a crate at u 2.
			boolean barrel = u == 1;
			// One stall in three gets filled containers, food or general by one more hash bit,
			// with loot seeded by the block position.
			if (Math.floorMod(h >> 20, 3) == 0)
				CapitalDraw.container(level, box, at.set(x, y + 1, z), barrel ? net.minecraft.world.level.block.Blocks.BARREL : dev.nookworks.registry.ModBlocks.CRATE.get(),
					Math.floorMod(h >> 24, 2) == 0 ? "food" : "general", Town.hash(s.seed(), x, y, z));
			else set(level, box, at.set(x, y + 1, z), (barrel ? net.minecraft.world.level.block.Blocks.BARREL : dev.nookworks.registry.ModBlocks.CRATE.get()).defaultBlockState());
		}
		// A fallen stall gets no awning; its cloth lies as carpet on the back-row containers only.
		// A standing stall puts wool at y+3 over all eight slots, posts included.
		if (fallen) {
			if (!post && v == 1) set(level, box, at.set(x, y + 2, z), carpet(cloth).defaultBlockState());
		} else
			set(level, box, at.set(x, y + 3, z), cloth.defaultBlockState());
		return true;
	}

	private static net.minecraft.world.level.block.Block carpet(net.minecraft.world.level.block.Block wool) {
		// Compares by identity with the five wool colours the stall picks from; anything else
		// becomes white carpet.
		return wool == net.minecraft.world.level.block.Blocks.WOOL.red() ? net.minecraft.world.level.block.Blocks.CARPET.red()
			: wool == net.minecraft.world.level.block.Blocks.WOOL.yellow() ? net.minecraft.world.level.block.Blocks.CARPET.yellow()
			: wool == net.minecraft.world.level.block.Blocks.WOOL.green() ? net.minecraft.world.level.block.Blocks.CARPET.green()
			: wool == net.minecraft.world.level.block.Blocks.WOOL.blue() ? net.minecraft.world.level.block.Blocks.CARPET.blue()
			: net.minecraft.world.level.block.Blocks.CARPET.white();
	}

	/**
	 * Dockside cranes. In about 60% of the 47-block stretches along the river a dark-oak mast
	 * stands on one quay, its jib reaching over the water with a chain and a hanging barrel or crate.
	 * Returns the crane's position along the river and the quay side, or null.
	 */
	private static double[] crane(Capital.Site s, double u) {
		// The along-river coordinate is cut into 47-block stretches, each rolling once with a 60%
		// chance of a crane.
		int i = (int) Math.floor(u / 47);
		long h = Town.hash(s.seed(), i, 0, 431);
		if (Math.floorMod(h, 100) >= 60) return null;
		// 12 plus 0 to 22 keeps the mast 12 to 34 blocks into its stretch; stretch 2 gives 106 to
		// 128.
		double u0 = i * 47 + 12 + Math.floorMod(h >> 8, 23);
		if (Capital.crossing(s, u0) < 6 || Math.abs(u0) < 20) return null;
		// The second value is the quay side as +1 or -1, compared with the sign of the column's
		// river value.
		return new double[] {u0, ((h >> 16) & 1) == 0 ? 1 : -1};
	}
	private static double u(Capital.Site s, int x, int z) {
		// Dot product of the column centre's offset from the site with the site axis.
		return (x + 0.5 - s.x()) * s.ax() + (z + 0.5 - s.z()) * s.az();
	}
	private static int jib() {
		// The jib's height; the mast ends in a fence one block above.
		return 69;
	}

	static boolean cranePost(WorldGenLevel level, Capital.Site s, Capital.Column c, int x, int z, BoundingBox box, BlockPos.MutableBlockPos at) {
		double u = u(s, x, z);
		double[] cr = crane(s, u);
		// Only the slice within half a block of the crane's position, on the chosen side, takes
		// the mast.
		if (cr == null || Math.abs(u - cr[0]) >= 0.5 || Math.signum(c.river()) != cr[1]) return false;
		// The stripped log written after this loop replaces the lowest log.
		for (int y = c.ground() + 1; y <= jib(); y++)
			set(level, box, at.set(x, y, z), net.minecraft.world.level.block.Blocks.DARK_OAK_LOG.defaultBlockState());
		set(level, box, at.set(x, jib() + 1, z), net.minecraft.world.level.block.Blocks.DARK_OAK_FENCE.defaultBlockState());
		set(level, box, at.set(x, c.ground() + 1, z), net.minecraft.world.level.block.Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState());
		return true;
	}
	static void onWater(WorldGenLevel level, Capital.Site s, Capital.Column c, int x, int z, long r, BoundingBox box, BlockPos.MutableBlockPos at) {
		double u = u(s, x, z);
		// For example, a river value of 4 gives 2.5.
		double fromQuay = 6.5 - Math.abs(c.river());
		double[] cr = crane(s, u);
		if (cr != null && Math.abs(u - cr[0]) < 0.5 && Math.signum(c.river()) == cr[1] && fromQuay < 3) {
			// The jib lies across the river: a river running mostly along z gives axis X.
			var axis = Math.abs(s.az()) > Math.abs(s.ax()) ? net.minecraft.core.Direction.Axis.X : net.minecraft.core.Direction.Axis.Z;
			set(level, box, at.set(x, jib(), z), net.minecraft.world.level.block.Blocks.DARK_OAK_LOG.defaultBlockState()
				.setValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.AXIS, axis));
			// Only the outermost jib column, e.g. river 4, hangs two chain links with a barrel or
			// crate at jib minus 3.
			if (fromQuay >= 2) {
				set(level, box, at.set(x, jib() - 1, z), net.minecraft.world.level.block.Blocks.IRON_CHAIN.defaultBlockState().setValue(net.minecraft.world.level.block.ChainBlock.AXIS, net.minecraft.core.Direction.Axis.Y));
				set(level, box, at.set(x, jib() - 2, z), net.minecraft.world.level.block.Blocks.IRON_CHAIN.defaultBlockState().setValue(net.minecraft.world.level.block.ChainBlock.AXIS, net.minecraft.core.Direction.Axis.Y));
				set(level, box, at.set(x, jib() - 3, z), (Math.floorMod(Town.hash(s.seed(), x, z, 432), 2) == 0 ? net.minecraft.world.level.block.Blocks.BARREL : dev.nookworks.registry.ModBlocks.CRATE.get()).defaultBlockState());
			}
		} else if (fromQuay >= 1 && fromQuay < 2 && r < 5 && box.isInside(at.set(x, 60, z))) {
			// Boats go in the band 1 to 2 from the quay when r is below 5; the box test means only
			// the pass whose box holds the column adds the boat, since entities bypass set.
			var boat = (r % 2 == 0 ? EntityTypes.SPRUCE_BOAT : EntityTypes.OAK_BOAT)
				.create(level.getLevel(), net.minecraft.world.entity.EntitySpawnReason.STRUCTURE);
			if (boat != null) {
				// Yaw lines the boat up with the river.
				float yaw = Math.abs(s.az()) > Math.abs(s.ax()) ? 0 : 90;
				boat.snapTo(x + 0.5, 60.9, z + 0.5, yaw, 0);
				level.addFreshEntity(boat);
			}
		}
	}
	/** A poster on either side of each of the four gates, three blocks above the column. */
	static void gatePoster(WorldGenLevel level, Capital.Site s, Capital.Column c, int x, int y, int z, BoundingBox box) {
		var pos = new net.minecraft.core.BlockPos(x, y + 3, z);
		if (!box.isInside(pos)) return;
		for (int k = 0; k < 4; k++)
			for (int side = -1; side <= 1; side += 2) {
				// Anchors sit 0.07 radians either side of the gate angle on radius 279.5, about
				// 19.6 blocks along the wall.
				double anchor = s.gate(k) + side * 0.07;
				double ax = s.x() + Math.cos(anchor) * 279.5, az = s.z() + Math.sin(anchor) * 279.5;
				if ((int) Math.floor(ax) == x && (int) Math.floor(az) == z) {
					// Gate 0 shows infected_area and do_not_enter, gate 2 the_king and tyrant, the
					// other two the_king and do_not_enter.
					String design = k == 0 ? (side > 0 ? "infected_area" : "do_not_enter")
						: k == 2 ? (side > 0 ? "the_king" : "tyrant")
						: (side > 0 ? "the_king" : "do_not_enter");
					// The poster faces back toward the site centre.
					var in = net.minecraft.core.Direction.getApproximateNearest(-Math.cos(anchor), 0, -Math.sin(anchor));
					var poster = new dev.nookworks.poster.PosterEntity(level.getLevel(), pos, in, dev.nookworks.Nookworks.id(design));
					level.addFreshEntity(poster);
					// A column takes at most one poster.
					return;
				}
			}
	}

	static void set(WorldGenLevel level, BoundingBox box, BlockPos at, BlockState state) {
		// Flag 2 sends the change to clients without neighbour updates.
		if (box.isInside(at)) level.setBlock(at, state, 2);
	}

	private CapitalStreets() {}
}

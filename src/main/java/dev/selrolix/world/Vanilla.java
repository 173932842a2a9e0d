package dev.selrolix.world;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

/**
 * The vanilla zombie village and ruined portal templates, and where in the world
 * they are placed.
 */
public final class Vanilla {

	/** Percent of 8×8-cell areas that get a village. */
	public static final int VILLAGES = 35;
	/** Chance in ten thousand that a small lot gets a ruined portal. */
	public static final int PORTALS = 40;

	/* The zombie plains houses. */
	private static final List<Identifier> HOUSES = names("village/plains/zombie/houses/",
		"plains_stable_1", "plains_small_house_1", "plains_small_house_2", "plains_small_house_3",
		"plains_small_house_4", "plains_small_house_5", "plains_small_house_6", "plains_small_house_7",
		"plains_small_house_8", "plains_shepherds_house_1", "plains_medium_house_1",
		"plains_medium_house_2", "plains_fletcher_house_1", "plains_butcher_shop_2",
		"plains_big_house_1", "plains_animal_pen_3", "plains_meeting_point_4", "plains_meeting_point_5");
	/* The zombie plains town centres. */
	private static final List<Identifier> CENTRES = names("village/plains/zombie/town_centers/",
		"plains_meeting_point_1", "plains_meeting_point_2", "plains_meeting_point_3", "plains_fountain_01");
	private static final List<Identifier> PORTAL_NAMES = names("ruined_portal/",
		"portal_1", "portal_2", "portal_3", "portal_4", "portal_5", "portal_6", "portal_7", "portal_8",
		"portal_9", "portal_10", "giant_portal_1", "giant_portal_2", "giant_portal_3");
	/** The zombie desert small houses. */
	public static final List<Identifier> DESERT_SMALL = names("village/desert/zombie/houses/",
		"desert_small_house_1", "desert_small_house_2", "desert_small_house_3", "desert_small_house_4",
		"desert_small_house_5", "desert_small_house_6", "desert_small_house_7", "desert_small_house_8");
	/** The zombie desert medium houses, then the ordinary desert houses. */
	public static final List<Identifier> DESERT_MEDIUM = List.copyOf(Stream.concat(
		names("village/desert/zombie/houses/", "desert_medium_house_1", "desert_medium_house_2").stream(),
		names("village/desert/houses/", "desert_temple_1", "desert_temple_2", "desert_library_1",
			"desert_tannery_1", "desert_mason_1", "desert_armorer_1", "desert_butcher_shop_1",
			"desert_cartographer_house_1", "desert_fletcher_house_1", "desert_tool_smith_1",
			"desert_weaponsmith_1", "desert_shepherd_house_1").stream()).toList());
	/** The zombie desert town centres. */
	public static final List<Identifier> DESERT_CENTRES = names("village/desert/zombie/town_centers/",
		"desert_meeting_point_1", "desert_meeting_point_2", "desert_meeting_point_3");

	/** Every template a vanilla village or portal draws on. */
	public static List<Identifier> templates() {
		// The result is a fresh mutable list and may hold the same template more than once if the
		// lists share one.
		List<Identifier> all = new ArrayList<>(HOUSES);
		all.addAll(DESERT_SMALL);
		all.addAll(DESERT_MEDIUM);
		all.addAll(DESERT_CENTRES);
		all.addAll(CENTRES);
		all.addAll(PORTAL_NAMES);
		return all;
	}

	private static List<Identifier> names(String folder, String... names) {
		List<Identifier> ids = new ArrayList<>();
		for (String n : names) ids.add(Identifier.withDefaultNamespace(folder + n));
		return List.copyOf(ids);
	}

	/** Whether this template belongs to vanilla. */
	public static boolean is(Identifier id) { return id.getNamespace().equals("minecraft"); }

	/* The desert houses whose door faces north or south; all others face west. */
	private static final Set<String> NORTH_DOORS = Set.of(
		"desert_small_house_5", "desert_small_house_8", "desert_medium_house_2",
		"desert_library_1", "desert_tannery_1", "desert_weaponsmith_1");
	private static final Set<String> SOUTH_DOORS = Set.of(
		"desert_small_house_3", "desert_small_house_4", "desert_shepherd_house_1");

	/** The side this template's door is on. */
	public static Direction entrance(Identifier id) {
		// Only the last path segment is compared. A path with no slash is used whole.
		String name = id.getPath().substring(id.getPath().lastIndexOf('/') + 1);
		return NORTH_DOORS.contains(name) ? Direction.NORTH
			: SOUTH_DOORS.contains(name) ? Direction.SOUTH : Direction.WEST;
	}

	/** Whether this is a vanilla village template. */
	public static boolean village(Identifier id) { return is(id) && id.getPath().startsWith("village/"); }

	/** Whether a vanilla village stands on this cell: at most one per 8×8 area,
	 *  clear of capitals, with rural country all round, and not on a lake, a cave
	 *  or an institute. */
	public static boolean villageAt(long seed, int bx, int bz) {
		if (Capital.near(seed, bx * 80, bz * 80, 80, 8)) return false;
		int qx = Math.floorDiv(bx, 8), qz = Math.floorDiv(bz, 8);
		long h = Town.hash(seed, qx, qz, 150L);
		// This keeps areas whose roll is 0–34, which is 35 of every 100.
		if (Math.floorMod(h, 100) >= VILLAGES) return false;
		// The candidate offset is 1 to 6 inside each 8×8 area, so the cell and its eight
		// neighbours all fall inside the same area. For example, qx = 0 with (h >> 8) mod 6 = 3
		// gives vx = 4. Shifts of 8 and 20 keep these rolls apart from the low bits used for the
		// percent.
		int vx = qx * 8 + 1 + (int) Math.floorMod(h >> 8, 6L);
		int vz = qz * 8 + 1 + (int) Math.floorMod(h >> 20, 6L);
		if (vx != bx || vz != bz) return false;
		/* The cell and all eight around it must be rural. */
		for (int dx = -1; dx <= 1; dx++)
			for (int dz = -1; dz <= 1; dz++)
				if (!Town.rural(Region.of(seed, bx + dx, bz + dz))) return false;
		return Terrain.lake(seed, bx, bz) == null && Terrain.cave(seed, bx, bz) == null
			&& !Institute.at(seed, bx, bz);
	}

	/** The lots of a vanilla village: one town centre over the middle four lots
	 *  and houses on most of the twelve around it, facing inward. */
	static List<Town.Lot> village(long seed, int bx, int bz, BiFunction<Integer, Integer, Integer> level) {
		List<Town.Lot> lots = new ArrayList<>();
		// Four 16-block lots span 64 blocks, so an 8-block inset leaves 8 blocks free on each side
		// of the 80-block cell. For example, bx = 2 gives lots at x 168, 184, 200 and 216, ending
		// at 232, short of the next cell at 240.
		int x0 = bx * 80 + 8, z0 = bz * 80 + 8;
		long h = Town.hash(seed, bx, bz, 151L);
		for (int i = 0; i < 4; i++) for (int k = 0; k < 4; k++) {
			long q = Town.hash(h, i, k, 152L);
			int x = x0 + i * 16, z = z0 + k * 16;
			boolean middle = (i == 1 || i == 2) && (k == 1 || k == 2);
			/* The centre is placed once, from the first of the middle four lots. */
			if (middle && !(i == 1 && k == 1)) continue;
			/* A quarter of the outer lots stay empty. */
			if (!middle && Math.floorMod(q, 100) < 25) continue;
			Identifier id = middle ? pick(CENTRES, q >> 8) : pick(HOUSES, q >> 8);
			/* The centre is anchored at the middle of the four lots. */
			int cx = middle ? x + 8 : x;
			int cz = middle ? z + 8 : z;
			/* The centre faces a random way; houses face the middle. */
			Direction front = middle ? Direction.from2DDataValue((int) Math.floorMod(q >> 30, 4L))
				: Math.abs(i - 1.5) > Math.abs(k - 1.5)
					? (i < 2 ? Direction.EAST : Direction.WEST)
					: (k < 2 ? Direction.SOUTH : Direction.NORTH);
			lots.add(Town.Lot.facing(new BlockPos(cx,
				level.apply(cx + 8, cz + 8).intValue(), cz),
				16, Town.Use.BUILDING, Optional.of(id), q, front));
		}
		return lots;
	}

	/** A ruined portal for a few lots of at most 32 blocks; none for the rest. */
	static Optional<Identifier> portal(long q, int size) {
		// Lots larger than 32 never get one. The others get one when the hash falls in 0–39 of
		// 10000, which is 0.4%.
		if (size > 32 || Math.floorMod(Town.hash(q, 0L, 0L, 153L), 10000) >= PORTALS) return Optional.empty();
		// Bits from 12 up choose the portal, apart from the chance roll taken from a separate
		// hash.
		return Optional.of(pick(PORTAL_NAMES, q >> 12));
	}

	private static Identifier pick(List<Identifier> list, long roll) {
		// floorMod keeps the index in range for a negative roll.
		return list.get((int) Math.floorMod(roll, (long) list.size()));
	}

	private Vanilla() {}
}

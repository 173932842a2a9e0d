/*
 * Holds the per-district data for town generation: seven share values, six weighted building
 * tables, and the street blocks, one set per enum constant. Each constructor keeps its table
 * arguments twice, once as the live volatile fields and once in the private own map. extend
 * rebuilds every live table from own plus the given additions, then raises a static counter. pick
 * rolls an id from any of these tables. of maps a seed and block column to a district, through
 * Region and a jittered grid of quarter centres.
 */
package dev.selrolix.world;

import dev.selrolix.SelroLix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The districts of the town and the data that differs between them: generation shares, the
 * building tables for each size, and the blocks the streets are paved with.
 *
 * <p>The tables are {@code volatile} and are replaced whole by {@link #extend}.
 */
public enum District {

	/**
	 * Arguments follow the constructor order: the seven shares, then the S, M, XS, court, rare S
	 * and rare M tables, then the street blocks.
	 */
	CENTRE(0.30, 0.30, 0.03, 0.0, 0.0, 0.30, 0.10,
			List.of(w("s2", 4), w("s7", 3), w("s3", 2), w("s5", 2), w("s12", 2), w("s17", 2), w("s18", 2),
					w("s19", 2), w("s22", 3), w("s8", 1), w("s6", 1), w("s23", 2), w("s29", 2), new Weighted(Market.ID, 3)),
			List.of(w("m4", 4), w("m3", 3), w("m1", 2), w("m2", 2), w("m11", 1), w("m12", 1)),
			List.of(w("xs9", 3), w("xs10", 3), w("xs12", 3), w("xs11", 2), w("xs13", 3), w("xs16", 3), w("xs15", 2),
					w("xs2", 2), w("xs5", 2), w("xs7", 2), w("xs1", 1), w("xs6", 1), w("xs14", 1)),
			List.of(w("s7", 3), w("s8", 1)),
			List.of(w("s9", 2), w("s10", 2), w("s13", 2), w("s11", 1), w("s25", 1)),
			List.of(w("m7", 2), w("m8", 1), w("m6", 1), w("m13", 2), w("m14", 2)),
			new Block[] {Blocks.STONE_BRICKS, Blocks.POLISHED_ANDESITE, Blocks.STONE_BRICKS, Blocks.CRACKED_STONE_BRICKS,
					Blocks.ANDESITE, Blocks.COBBLESTONE, Blocks.MOSSY_STONE_BRICKS}),

	RESIDENTIAL(0.12, 0.15, 0.04, 0.01, 0.0, 0.30, 0.25,
			List.of(w("s1", 3), w("s2", 3), w("s3", 3), w("s5", 3), w("s6", 2), w("s4", 1), w("s8", 1), w("s7", 1),
					w("s12", 1), w("s15", 1), w("s17", 2), w("s18", 1), w("s22", 2), w("s23", 1), w("s29", 1),
					w("s28", 1), new Weighted(Market.ID, 1)),
			List.of(w("m1", 2), w("m2", 2), w("m5", 2), w("m3", 1), w("m9", 1), w("m11", 1)),
			List.of(w("xs9", 3), w("xs10", 3), w("xs11", 3), w("xs12", 2), w("xs15", 3), w("xs16", 2), w("xs13", 2),
					w("xs14", 2), w("xs1", 2), w("xs4", 2), w("xs6", 2), w("xs7", 2), w("xs2", 1), w("xs3", 1),
					w("xs5", 1), w("xs21", 1)),
			List.of(w("s8", 2), w("s7", 1)),
			List.of(w("s9", 1), w("s10", 2), w("s11", 2), w("s13", 2), w("s25", 2)),
			List.of(w("m8", 2), w("m6", 1), w("m7", 1), w("m13", 1), w("m14", 1)),
			new Block[] {Blocks.GRAVEL, Blocks.COBBLESTONE, Blocks.COBBLESTONE, Blocks.ANDESITE, Blocks.MOSSY_COBBLESTONE,
					Blocks.COARSE_DIRT}),

	OUTSKIRTS(0.10, 0.05, 0.08, 0.12, 0.0, 0.25, 0.35,
			List.of(w("s4", 3), w("s6", 3), w("s1", 3), w("s15", 3), w("s14", 2), w("s8", 2), w("s5", 1), w("s12", 1),
					w("s24", 2), w("s28", 2), w("s30", 2)),
			List.of(w("m5", 3), w("m3", 2), w("m9", 2), w("m2", 1)),
			List.of(w("xs3", 3), w("xs4", 3), w("xs6", 2), w("xs8", 2), w("xs7", 1), w("xs1", 1), w("xs20", 2),
					w("xs21", 2)),
			List.of(w("s8", 1)),
			List.of(w("s9", 1), w("s10", 1), w("s11", 2), w("s13", 1)),
			List.of(w("m6", 2), w("m8", 1), w("m15", 2)),
			new Block[] {Blocks.COARSE_DIRT, Blocks.DIRT_PATH, Blocks.GRAVEL, Blocks.COARSE_DIRT, Blocks.DIRT_PATH,
					Blocks.PACKED_MUD}),

	/**
	 * Ring, rubble, field and yard shares are all zero here, so only medium, small and alleys are
	 * non-zero for this district.
	 */
	OLD_TOWN(0.20, 0.0, 0.0, 0.0, 0.0, 0.50, 0.45,
			List.of(w("s2", 4), w("s3", 4), w("s5", 3), w("s4", 2), w("s12", 2), w("s18", 2), w("s19", 1), w("s22", 2),
					w("s1", 1), w("s6", 1), w("s23", 1), w("s29", 1), new Weighted(Market.ID, 2)),
			List.of(w("m1", 3), w("m2", 3), w("m3", 1)),
			List.of(w("xs9", 4), w("xs10", 4), w("xs11", 4), w("xs12", 4), w("xs13", 4), w("xs14", 3), w("xs15", 4),
					w("xs16", 4), w("xs6", 1), w("xs7", 1), w("xs2", 1), w("xs5", 1)),
			List.of(w("s7", 1)),
			List.of(w("s9", 2), w("s10", 1), w("s11", 2), w("s13", 2)),
			List.of(w("m7", 1), w("m8", 1), w("m6", 1), w("m14", 1)),
			new Block[] {Blocks.COBBLESTONE, Blocks.STONE_BRICKS, Blocks.MOSSY_COBBLESTONE, Blocks.CRACKED_STONE_BRICKS,
					Blocks.COBBLESTONE, Blocks.ANDESITE}),

	WASTE(0.05, 0.05, 0.30, 0.20, 0.0, 0.45, 0.50,
			List.of(w("s1", 3), w("s4", 3), w("s6", 3), w("s12", 1), w("s8", 1), w("s24", 2), w("s28", 2), w("s30", 2)),
			List.of(w("m5", 3), w("m9", 2), w("m3", 1)),
			List.of(w("xs4", 3), w("xs3", 2), w("xs1", 2), w("xs6", 2), w("xs14", 3), w("xs18", 1), w("xs7", 1),
					w("xs5", 1), w("xs21", 2), w("xs20", 1)),
			List.of(w("s8", 1)),
			List.of(w("s11", 1), w("s10", 1)),
			List.of(w("m6", 1), w("m15", 1)),
			new Block[] {Blocks.COARSE_DIRT, Blocks.DIRT_PATH, Blocks.COARSE_DIRT, Blocks.GRAVEL, Blocks.DIRT_PATH,
					Blocks.ROOTED_DIRT}),

	SETTLEMENT(0.30, 0.10, 0.02, 0.0, 0.0, 0.20, 0.0,
			List.of(w("s16", 3), w("s20", 3), w("s21", 3), w("s9", 3), w("s10", 3), w("s11", 3), w("s13", 2),
					w("s2", 2), w("s17", 1), w("s22", 1), w("s3", 1), w("s5", 1), w("s23", 1), w("s28", 1)),
			List.of(w("m10", 4), w("m6", 3), w("m7", 1), w("m2", 1), w("m15", 2)),
			List.of(w("xs9", 2), w("xs10", 2), w("xs12", 2), w("xs2", 2), w("xs6", 2), w("xs16", 2), w("xs17", 2),
					w("xs18", 2), w("xs19", 2), w("xs13", 1), w("xs1", 1), w("xs20", 2)),
			List.of(w("s7", 2), w("s8", 1)),
			List.of(w("s16", 1), w("s13", 1), w("s11", 1)),
			List.of(w("m10", 1), w("m6", 1), w("m8", 1)),
			new Block[] {Blocks.POLISHED_ANDESITE, Blocks.STONE_BRICKS, Blocks.SMOOTH_STONE, Blocks.STONE_BRICKS,
					Blocks.ANDESITE, Blocks.CRACKED_STONE_BRICKS}),

	FARM(0.15, 0.0, 0.02, 0.80, 0.05, 0.10, 1.0,
			List.of(w("s15", 5), w("s14", 5), w("s4", 3), w("s6", 2), w("s20", 1), w("s1", 1)),
			List.of(w("m9", 2), w("m2", 1), w("m5", 1)),
			List.of(w("xs8", 4), w("xs1", 3), w("xs17", 3), w("xs6", 2), w("xs4", 2), w("xs3", 1), w("xs20", 2)),
			List.of(w("s8", 1)),
			List.of(w("s11", 1)),
			List.of(w("m6", 1)),
			new Block[] {Blocks.DIRT_PATH, Blocks.COARSE_DIRT, Blocks.DIRT_PATH, Blocks.GRAVEL, Blocks.DIRT_PATH,
					Blocks.COARSE_DIRT}),

	/**
	 * Medium share is zero, yet the M table still holds one entry.
	 */
	WILD(0.0, 0.0, 0.0, 0.0, 0.70, 0.60, 1.0,
			List.of(w("s6", 3), w("s12", 2), w("s1", 2), w("s14", 1), w("s4", 1), w("s30", 2)),
			List.of(w("m9", 1)),
			List.of(w("xs4", 4), w("xs3", 2), w("xs7", 2), w("xs17", 1), w("xs18", 1), w("xs6", 1), w("xs1", 1)),
			List.of(w("s8", 1)),
			List.of(w("s11", 1)),
			List.of(w("m6", 1)),
			new Block[] {Blocks.COARSE_DIRT, Blocks.DIRT_PATH, Blocks.COARSE_DIRT, Blocks.ROOTED_DIRT, Blocks.DIRT_PATH,
					Blocks.COARSE_DIRT}),

	// The XS and court tables include the vanilla desert village pieces.
	DESERT(0.04, 0.06, 0.22, 0.08, 0.20, 0.55, 0.70,
			List.of(w("s27", 4), w("s26", 3), w("s1", 3), w("s4", 3), w("s6", 2), w("s14", 2), w("s15", 2),
					w("s12", 1), w("s5", 1), w("s24", 1)),
			List.of(w("m5", 2), w("m9", 2), w("m3", 1)),
			join(v(Vanilla.DESERT_SMALL, 2), v(Vanilla.DESERT_MEDIUM, 1),
					List.of(w("xs24", 5), w("xs22", 4), w("xs23", 4), w("xs25", 4), w("xs3", 2), w("xs4", 2),
							w("xs20", 1), w("xs21", 1), w("xs7", 1))),
			v(Vanilla.DESERT_CENTRES, 1),
			List.of(new Weighted(Desert.PYRAMID, 2), w("s11", 2), w("s10", 1)),
			List.of(w("m16", 1), w("m17", 1), w("m6", 1), w("m15", 1)),
			new Block[] {Blocks.SAND, Blocks.SMOOTH_SANDSTONE, Blocks.SANDSTONE, Blocks.SAND,
					Blocks.CUT_SANDSTONE, Blocks.SAND});

	// Generation shares of this district, each between 0 and 1.
	public final double medium;
	public final double ring;
	public final double rubble;
	public final double field;
	public final double yard;
	public final double small;
	public final double alleys;

	/** The blocks the streets of this district are paved with. */
	public final Block[] streets;

	/** Small buildings of this district. */
	public volatile List<Weighted> sBuildings;
	/** Medium buildings of this district. */
	public volatile List<Weighted> mBuildings;
	/** XS buildings of this district. */
	public volatile List<Weighted> xsBuildings;
	/**
	 * Court, rare S and rare M tables, replaced whole by extend like the three tables above.
	 */
	public volatile List<Weighted> courts;
	public volatile List<Weighted> rareS;
	public volatile List<Weighted> rareM;

	/** Each kind's base table, as written above, before any {@link #extend}. */
	private final Map<Buildings.Kind, List<Weighted>> own = new EnumMap<>(Buildings.Kind.class);

	/**
	 * Unlike the per-district shares, this value is the same for every district.
	 */
	public static final double RARE_S = 0.035;

	public static final double RARE_M = 0.25;

	/**
	 * Starts at zero, and extend raises it by one only after every district has its new tables.
	 */
	private static volatile int generation;

	/** Side length, in blocks, of the quarters each holding one district centre. */
	public static final int QUARTER = 5;

	/**
	 * The table lists are stored by reference, both in the live fields and in own, with no copy
	 * made.
	 */
	District(double medium, double ring, double rubble, double field, double yard, double small, double alleys,
			List<Weighted> s, List<Weighted> m, List<Weighted> xs, List<Weighted> courts,
			List<Weighted> rareS, List<Weighted> rareM,
			Block[] streets) {
		this.medium = medium;
		this.ring = ring;
		this.rubble = rubble;
		this.field = field;
		this.yard = yard;
		this.small = small;
		this.alleys = alleys;

		this.sBuildings = s;
		this.mBuildings = m;
		this.xsBuildings = xs;
		this.courts = courts;
		this.rareS = rareS;
		this.rareM = rareM;
		this.streets = streets;
		// own keeps the base lists for good, since extend never writes to it. Each extend
		// therefore starts from these lists rather than from earlier extended ones.
		own.put(Buildings.Kind.S, s);
		own.put(Buildings.Kind.M, m);
		own.put(Buildings.Kind.XS, xs);
		own.put(Buildings.Kind.COURT, courts);
		own.put(Buildings.Kind.RARE_S, rareS);
		own.put(Buildings.Kind.RARE_M, rareM);
	}

	/** Counts the calls to {@link #extend}. */
	public static int generation() {
		return generation;
	}

	/**
	 * Appends the given entries to each district's base tables. A district or kind with no
	 * additions keeps its base table; the old lists are replaced, never modified.
	 */
	public static void extend(Map<District, Map<Buildings.Kind, List<Weighted>>> added) {
		// For example, if the same additions are passed twice, a table holds base plus one copy of
		// the extras, not two.
		for (District d : values()) {
			// A district missing from the map gets an empty map here, so all six of its tables
			// fall back to the base lists.
			Map<Buildings.Kind, List<Weighted>> more = added.getOrDefault(d, Map.of());
			Function<Buildings.Kind, List<Weighted>> list = k -> {
				List<Weighted> extra = more.getOrDefault(k, List.of());
				// With nothing to add, the very base list object is returned and no copy is made.
				if (extra.isEmpty()) return d.own.get(k);
				List<Weighted> all = new ArrayList<>(d.own.get(k));
				// Base entries come first and extras follow. Order matters to pick, because it
				// walks the cumulative weights in list order.
				all.addAll(extra);
				// The combined table is unmodifiable.
				return List.copyOf(all);
			};
			d.sBuildings = list.apply(Buildings.Kind.S);
			d.mBuildings = list.apply(Buildings.Kind.M);
			d.xsBuildings = list.apply(Buildings.Kind.XS);
			d.courts = list.apply(Buildings.Kind.COURT);
			d.rareS = list.apply(Buildings.Kind.RARE_S);
			d.rareM = list.apply(Buildings.Kind.RARE_M);
		}
		// This is a plain increment on a volatile field.
		generation++;
	}

	/** A table entry: a building id and its weight. */
	public record Weighted(Identifier id, int weight) {}

	private static Weighted w(String name, int weight) {
		// Each short name becomes a mod id under the town/ path, for example "s7" becomes
		// SelroLix.id("town/s7").
		return new Weighted(SelroLix.id("town/" + name), weight);
	}

	private static List<Weighted> v(List<Identifier> ids, int weight) {
		// Every id in the list gets the same weight, and the list keeps the order of ids.
		return ids.stream().map(id -> new Weighted(id, weight)).toList();
	}

	@SafeVarargs
	private static List<Weighted> join(List<Weighted>... lists) {
		// Concatenates the lists in argument order into one unmodifiable list. In DESERT the
		// vanilla small pieces come first, then the vanilla medium pieces, then the mod's own XS
		// entries.
		return Arrays.stream(lists).flatMap(List::stream).toList();
	}

	/** Weighted pick: the roll modulo the total weight, walked through the cumulative weights. */
	public static Identifier pick(List<Weighted> list, long roll) {
		// An empty list or all-zero weights gives a total of 0, and the floorMod below then throws
		// ArithmeticException.
		long total = list.stream().mapToLong(Weighted::weight).sum();
		// floorMod keeps r in [0, total) even for a negative roll. With CENTRE's courts (s7:3,
		// s8:1), total is 4 and a roll of -5 gives r = 3.
		long r = Math.floorMod(roll, total);
		for (Weighted w : list) {
			// Continuing the trace, s7 takes r from 3 to 0, which is not below zero. s8 then takes
			// it to -1, so s8 is returned.
			r -= w.weight();
			if (r < 0) return w.id();
		}
		// With non-negative weights the loop always returns first, because r starts below the sum
		// of all weights.
		return list.getLast().id();
	}

	/**
	 * The district at a block — a pure function of the seed and the block coordinates. The
	 * settlement, farmland, wilds and desert regions map straight to their districts; elsewhere one
	 * district centre is placed per {@value #QUARTER}-block quarter and the block belongs to the
	 * nearest centre of its own and the eight neighbouring quarters.
	 */
	public static District of(long seed, int bx, int bz) {
		// The four named regions return at once, and only the other regions reach the
		// nearest-centre search.
		return switch (Region.of(seed, bx, bz)) {
			case SETTLEMENT -> SETTLEMENT;
			case FARMLAND -> FARM;
			case WILDS -> WILD;
			case DESERT -> DESERT;
			default -> {
				// floorDiv rounds toward negative infinity, so bx = 12 gives quarter 2 and bx = -1
				// gives quarter -1.
				int qx = Math.floorDiv(bx, QUARTER);
				int qz = Math.floorDiv(bz, QUARTER);
				double best = Double.MAX_VALUE;
				// The first neighbour always beats Double.MAX_VALUE, so this start value is always
				// overwritten.
				District found = RESIDENTIAL;
				for (int dx = -1; dx <= 1; dx++) {
					for (int dz = -1; dz <= 1; dz++) {
						// The same seed and quarter always give the same hash. A quarter's centre
						// and kind therefore agree whichever neighbouring block looks at them.
						long h = Town.hash(seed, qx + dx, qz + dz, 20);
						// The low bits of h offset the centre 0 to 4 blocks into its quarter, and
						// the +0.5 puts it at a block's middle. Quarter 2 with floorMod(h, 5) = 3
						// gives cx = 13.5.
						double cx = (qx + dx) * (double) QUARTER + Math.floorMod(h, QUARTER) + 0.5;
						// Bits from h >> 12 set the z offset, so x and z draw on different parts
						// of the hash.
						double cz = (qz + dz) * (double) QUARTER + Math.floorMod(h >> 12, QUARTER) + 0.5;
						// The block is measured from its own middle, as a squared distance, since
						// only the order of distances matters.
						double d = (bx + 0.5 - cx) * (bx + 0.5 - cx) + (bz + 0.5 - cz) * (bz + 0.5 - cz);
						// The strict comparison keeps the earlier neighbour on a tie, in loop
						// order from dx = -1, dz = -1.
						if (d < best) {
							best = d;
							// Out of ten: 1 centre, 2 old town, 3 residential, 2 outskirts, 2 waste.
							int kind = (int) Math.floorMod(h >> 24, 10);
							// Kind 0 gives CENTRE, 1–2 OLD_TOWN, 3–5 RESIDENTIAL, 6–7 OUTSKIRTS
							// and 8–9 WASTE. For example, kind 5 gives RESIDENTIAL.
							found = kind < 1 ? CENTRE : kind < 3 ? OLD_TOWN : kind < 6 ? RESIDENTIAL
									: kind < 8 ? OUTSKIRTS : WASTE;
						}
					}
				}
				yield found;
			}
		};
	}
}

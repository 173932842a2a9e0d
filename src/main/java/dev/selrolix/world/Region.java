package dev.selrolix.world;

import dev.selrolix.SelroLix;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

/**
 * What the land around a place is like: one coarse zone per 80-block cell, rolled
 * from a hash of the seed, so a cell always gets the same zone. The cells around
 * the origin are always the city.
 */
public enum Region {
    /**
     * The rolled weights sum to 100, so each is a percent: 45 + 20 + 13 + 22.
     */
    CITY("fallen_town",  1.00, 45),
    WILDS("fallen_wilds",   0.40, 20),
    SETTLEMENT("fallen_settlement", 0.90, 13),
    FARMLAND("fallen_farmland",   0.70, 22),
    /** Carved out of wilds and farmland; never rolled itself. */
    DESERT("fallen_desert",  0.80, 0),
    /** The Capital's ground. Never rolled; only {@link #looks} and {@link #at} return it. */
    CAPITAL("fallen_capital", 1.25, 0);

    public final ResourceKey<Biome> biome;
    /** How dead the land is. */
    public final double dead;
    /** Cells per region point along each axis; changing it remakes every world. */
    public static final int SIZE = 8;
    /** Cells out from the origin that are the city, whatever the hash rolls. */
    public static final int HOME = 2;
    /** Relative chance of the rolled zones, summing to 100. */
    final int weight;

    Region(String biome, double dead, int weight) {
        this.biome = ResourceKey.create(Registries.BIOME, SelroLix.id(biome));
        this.dead = dead; this.weight = weight;
    }

    /**
     * Kept once because values() makes a new array on every call; of maps a memoised ordinal back
     * through it.
     */
    private static final Region[] KINDS = values();

    /**
     * The zone of an 80-block cell, resolved from the nearest region point across the
     * neighbouring points, so borders bend instead of running in straight lines, and
     * memoised because it is a nine-point hash.
     */
    public static Region of(long seed, int bx, int bz) {
        // With HOME 2 this is the five by five cells from -2 to 2 on each axis, 400 blocks square
        // around the origin.
        if (Math.abs(bx) <= HOME && Math.abs(bz) <= HOME) return CITY;
        return KINDS[KNOWN.get(seed, bx, bz, () -> {
            // The cell's centre in cell space, so a cell takes the zone of the region point
            // nearest its middle.
            var n = nearest(seed, bx + 0.5, bz + 0.5);
            return kind(seed, n[0], n[1]).ordinal();
        })];
    }

    private final static BlockCache KNOWN = new BlockCache(14);
    /** Per cell, one bit for each neighbour within {@link #REACH} whose zone differs. */
    private final static BlockCache BORDERS = new BlockCache(13);

    /** A block's distance to the nearest cell of another zone, in blocks, capped at {@link #DEEP}. */
    public static double inside(long seed, int x, int z) {
        // floorDiv rounds negatives down: block -1 is in cell -1, not cell 0.
        int bx = Math.floorDiv(x, 80), bz = Math.floorDiv(z, 80);
        // Only differing neighbours set a bit, so a cell deep in its zone caches 0 and returns
        // DEEP at once.
        int borders = BORDERS.get(seed, bx, bz, () -> {
            Region mine = of(seed, bx, bz);
            int bits = 0;
            for (int dx = -REACH; dx <= REACH; dx ++) for (int dz = -REACH; dz <= REACH; dz ++)
                if (of(seed, bx + dx, bz + dz) != mine) bits |= 1 << bit(dx, dz);
            return bits;
        });
        if (borders == 0) return DEEP;
        double best = DEEP;
        for (int dx = -REACH; dx <= REACH; dx ++) for (int dz = -REACH; dz <= REACH; dz ++) {
            if ((borders >> bit(dx, dz) & 1) == 0) continue;
            int x0 = (bx + dx) * 80, z0 = (bz + dz) * 80;
            // distance from the block to the cell's box, zero inside it
            double ox = Math.max(0, Math.max(x0 - x, x - (x0 + 80 - 1))), oz = Math.max(0, Math.max(z0 - z, z - (z0 + 80 - 1)));
            // For block x 79 in cell 0 beside a differing cell 1, ox is 80 - 79 = 1, so the
            // distance is 1.
            best = Math.min(best, Math.hypot(ox, oz));
        }
        return best;
    }

    /** Cells {@link #inside} has to look out to, to cover {@link #DEEP} blocks. */
    private final static int REACH = (int)Math.ceil(Region.DEEP / 80);

    /** How deep a zone must be before {@link #inside} stops looking for another (blocks). */
    public final static double DEEP = 120.0;

    /**
     * Packs an offset of -REACH to REACH on each axis into 0 to (2*REACH+1)^2 - 1; with REACH 2
     * that is 0 to 24, which fits the int mask, while REACH 3 would need 49 bits. REACH reads DEEP
     * before its declaration, which works only while DEEP stays a compile-time constant.
     */
    private static int bit(int dx, int dz) {
        return (dx + REACH) * (2 * REACH + 1) + dz + REACH;
    }

    /** Where a block actually is — {@link #looks}' opposite number. */
    public static Region at(long seed, int x, int z) {
        // The Capital's ground wins over every cell, the home cells included.
        if (Capital.owns(seed, x, z)) return CAPITAL;
        return of(seed, Math.floorDiv(x, 80), Math.floorDiv(z, 80));
    }

    /**
     * The zone a block looks to be in: {@link #CAPITAL} on the Capital's ground, else
     * the zone of its {@link #wandered} position, so borders look ragged.
     */
    public static Region looks(long seed, int x, int z) {
        if (Capital.owns(seed, x, z)) return CAPITAL;
        int[] p = wandered(seed, x, z);
        return of(seed, Math.floorDiv(p[0], 80), Math.floorDiv(p[1], 80));
    }

    public final static double WANDER = 22;

    /** A block's position pushed by noise up to {@link #WANDER} blocks along each axis. */
    public static int[] wandered(long seed, int x, int z) {
        // For noise between 0 and 1 this moves each axis by -22 to +22 blocks; the salts 330 and
        // 331 push x and z apart.
        return new int[]{x + (int)Math.round((Town.noise(seed, x, z, 70, 330) - 0.5) * 2 * WANDER),
            z + (int)Math.round((Town.noise(seed, x, z, 70, 331) - 0.5) * 2 * WANDER)};
    }

    /** {@link #inside} of the wandered position, so "distance to the border" is as noisy as the label. */
    public static double looksInside(long seed, int x, int z) {
        int[] p = wandered(seed, x, z);
        return inside(seed, p[0], p[1]);
    }

    /** Percent of wilds and farmland region points that turn desert. */
    public static final int DESERTS = 40;

    /** The rolled zone of a region point, with some wilds and farmland turned desert. */
    private static Region kind(long seed, long qx, long qz) {
        Region rolled = rolled(seed, qx, qz);
        if (rolled == WILDS || rolled == FARMLAND)
            if (Math.floorMod(Town.hash(seed, qx, qz, 82) >> 8, 100) < DESERTS) return DESERT;
        return rolled;
    }

    private static Region rolled(long seed, long qx, long qz) {
        int total = 0;
        for (Region r : values()) total += r.weight;
        // floorMod keeps pick in 0 to total - 1 for negative hashes too. Zero-weight zones never
        // end the walk: pick 50 passes CITY's 45 and lands in WILDS.
        int pick = (int)Math.floorMod(Town.hash(seed, qx, qz, 81) >> 8, total);
        for (Region r : values()) if ((pick -= r.weight) < 0) return r;
        // Not reached while pick is below total.
        return CITY;
    }

    /** {@code [x, z]} of the nearest region point to a continuous position. */
    private static long[] nearest(long seed, double gx, double gz) {
        // Region squares are SIZE cells wide; floor then floorDiv puts position -0.5 in square -1.
        int qx = Math.floorDiv((int) Math.floor(gx), SIZE);
        int qz = Math.floorDiv((int) Math.floor(gz), SIZE);
        double best = Double.MAX_VALUE;
        long bx = qx, bz = qz;
        // Each point lies inside its own square, so the nearest is sought among the nine squares
        // around. Ties keep the first found, so the answer is fixed.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            double[] c = centre(seed, qx + dx, qz + dz);
            double d = (gx - c[0]) * (gx - c[0]) + (gz - c[1]) * (gz - c[1]);
            if (d < best) { best = d; bx = qx + dx; bz = qz + dz; }
        }
        return new long[]{bx, bz};
    }

    /** A region point's position in cell space, somewhere inside its own square. */
    private static double[] centre(long seed, long qx, long qz) {
        long h = Town.hash(seed, qx, qz, 80);
        // The low three digits place x and the bits from 12 up place z; 250 puts x at qx * 8 + 2.
        // At most qx * 8 + 7.992, so it stays in its square.
        return new double[]{qx * SIZE + Math.floorMod(h, 1000L) / 1000.0 * SIZE,
            qz * SIZE + Math.floorMod(h >> 12, 1000L) / 1000.0 * SIZE};
    }
}

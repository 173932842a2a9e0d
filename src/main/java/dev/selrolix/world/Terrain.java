package dev.selrolix.world;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

/**
 * The country's surface shape, all pure functions of the seed: rolling
 * hills, rock outcrops, caves cut into hills, lakes, and the larger seas
 * and peaks rolled on a coarse feature grid.
 */
public final class Terrain {
    private Terrain() {}

    /** Height of the wild hills, in blocks. */
    public static final double WILD_HILLS = 12.0;
    /** Height of the farmland swells, in blocks. */
    public static final double FARM_SWELLS = 3.0;
    /** Blocks in from a region's edge over which the hills fade in. */
    private static final double RISE = 60.0;

    public static final int ROCK = 9;
    /** Per mille of eligible wild cells that hold a cave. */
    public static final int CAVES = 300;
    /** Per mille of country cells that hold a lake. */
    public static final int LAKES = 110;

    /** A lake centred in one cell, its edge wandering with noise. */
    public record Lake(int x, int z, int radius, int water, long seed) {
        /** Positive inside the lake, negative outside, in blocks from its
         *  edge. Only the edge wanders: the surface stays flat. */
        public double in(int px, int pz) {
            double angle = Math.atan2(pz - z, px - x);
            double wander = Town.noise(seed, (int) Math.round(Math.cos(angle) * 30) + x,
                    (int) Math.round(Math.sin(angle) * 30) + z, 14, 116);
            return radius * (0.7 + 0.5 * wander) - Math.hypot(px - x, pz - z);
        }
    }

    /** A cave: a round chamber under a hill, with a tunnel running out
     *  toward its mouth. */
    public record Cave(int x, int z, int floor, int radius, Direction mouth) {
        /** The chamber's height at its centre. */
        public static final int HEIGHT = 5;
        /** The base radius of the hill around the cave. */
        public static final int HILL_RADIUS = 22;
        /** The height of the hill's dome. */
        public static final int HILL = 13;

        /** How deep the column is hollowed: a dome inside the chamber, a
         *  three-high tunnel along the mouth, zero elsewhere. */
        public int hollow(int px, int pz) {
            double d = Math.hypot(px - x, pz - z) / radius;
            // 5 blocks deep at the centre, 3 at 0.8 of the radius.
            if (d < 1) return (int) Math.round(HEIGHT * Math.sqrt(1 - d * d));
            // The tunnel: three wide, running out from the chamber along the mouth.
            int along = (px - x) * mouth.getStepX() + (pz - z) * mouth.getStepZ();
            // The steps are a unit vector along one axis, so the cross product is the sideways
            // distance; across up to 1 makes three wide and along 1 to 24 runs the tunnel out from
            // the centre on the mouth side only.
            int across = Math.abs((px - x) * mouth.getStepZ()
                    - (pz - z) * mouth.getStepX());
            return along > 0 && along <= 24 && across <= 1 ? 3 : 0;
        }

        /** Whether the column lies inside the chamber itself. */
        public boolean inChamber(int px, int pz) {
            return Math.hypot(px - x, pz - z) < radius;
        }

        /** The hill over the cave: a noise-roughened dome whose edge wanders
         *  and which falls off steeply near its skirt. */
        public double hill(long seed, int px, int pz) {
            double angle = Math.atan2(pz - z, px - x);
            double reach = HILL_RADIUS * (0.8 + 0.35 * Town.noise(seed,
                    (int) Math.round(Math.cos(angle) * 40) + x,
                    (int) Math.round(Math.sin(angle) * 40) + z, 18, 114));
            double d = Math.hypot(px - x, pz - z) / reach;
            if (d >= 1) return 0;
            double dome = HILL * Math.sqrt(1 - d * d);
            // The skirt past 0.85 of the reach loses up to 3 more blocks at the edge.
            return Math.max(0, dome + (Town.noise(seed, px, pz, 5, 115) - 0.5) * 4
                    - (d > 0.85 ? (d - 0.85) * 20 : 0));
        }
    }

    /**
     * The cave flag keeps a cell's lake and cave entries apart in the shared cache.
     */
    private record Key(long seed, int bx, int bz, boolean cave) {}

    /**
     * ConcurrentHashMap accepts no null values, so a cell or square that rolls nothing is stored
     * as this marker and turned back into null on the way out.
     */
    private static final Object NONE = new Object();
    /** One shared cache for lakes and caves, keyed by seed and cell. */
    private static final Map<Key, Object> CACHE = new ConcurrentHashMap<>();

    /** Blocks from open ground or a building over which rock fades in. */
    static final int TAPER = 6;
    /** Noise level above which outcrops break the ground. */
    private static final double CRAG = 0.7;
    /** The feature grid's square, in cells. */
    public static final int FEATURE_CELL = 7;
    /** How far feature centres keep inside their square, in blocks. */
    private static final int FEATURE_MARGIN = 200;
    /** Percent of feature squares that roll a sea. */
    public static final int SEAS = 30;
    /** Percent of feature squares that roll a peak. */
    public static final int PEAKS = 30;
    /** Width of the bank that blends a sea into the ground around it. */
    static final int SHORE = 26;
    /** The deepest a sea's bed sinks below its water. */
    static final int SEA_DEPTH = 9;
    /** The lowest a sea's bed may fall. */
    static final int SEA_FLOOR = 47;

    /** The surface's lift: the hills plus any peak's rise. */
    public static double lift(long seed, int x, int z) {
        double hills = hills(seed, x, z);
        Peak peak = peak(seed, x, z);
        return peak == null ? hills : hills + peak.rise(x, z);
    }

    /** The rolling hills of the wilds and farmland alone, fading in from
     *  the region's edge; other regions stay flat. */
    static double hills(long seed, int x, int z) {
        // Cells are 80 blocks; floorDiv puts x = -1 in cell -1, not 0.
        Region region = Region.of(seed, Math.floorDiv(x, 80),
                Math.floorDiv(z, 80));
        if (region != Region.WILDS && region != Region.FARMLAND) return 0;
        double inside = Math.min(1, Region.inside(seed, x, z) / RISE);
        // Smoothstep, 3t² - 2t³: zero at the region's edge, 0.5 at 30 blocks in, 1 from 60 blocks.
        double rise = inside * inside * (3 - 2 * inside);
        if (region == Region.WILDS) {
            // Noise below 0.3 leaves the ground flat; above it is rescaled to 0..1 and squared, so
            // full hills need noise near 1.
            double hills = Math.max(0, Town.noise(seed, x, z, 150, 92) - 0.3) / 0.7;
            return rise * WILD_HILLS * hills * hills
                    + rise * 2 * (Town.noise(seed, x, z, 47, 94) - 0.5);
        }
        // With noise in 0..1 the swell runs from -3 to +3 blocks.
        return rise * FARM_SWELLS * (Town.noise(seed, x, z, 190, 93) - 0.5) * 2;
    }

    /** Height of rock standing above the ground in the wilds: cave hills
     *  and noise outcrops, cleared around buildings and faded out on a
     *  peak's upper slopes. */
    public static double rock(long seed, int x, int z) {
        if (Region.at(seed, x, z) != Region.WILDS) return 0;
        Cave cave = cave(seed, Math.floorDiv(x, 80),
                Math.floorDiv(z, 80));
        double hill = cave == null ? 0 : cave.hill(seed, x, z);
        double edge = Math.min(1, Region.inside(seed, x, z) / 30.0);
        double n = Town.noise(seed, x, z, 34, 95);
        double outcrop = 0;
        // in runs from 0 at the threshold to 1 at noise 1.
        if (n > CRAG) {
            double in = (n - CRAG) / (1 - CRAG);
            outcrop = (Math.sqrt(in) * 9
                    + (Town.noise(seed, x, z, 4, 96) - 0.5) * 3) * edge;
        }
        double high = Math.max(hill, outcrop);
        // The peak is looked up only when there is rock to fade.
        Peak peak = high <= 0 ? null : peak(seed, x, z);
        double fade = peak == null ? 1
                : Math.max(0, Math.min(1, (0.72 - peak.up(x, z)) / 0.12));
        return high <= 0 ? 0 : high * room(seed, x, z) * fade;
    }

    /** How much room the column leaves for rock: 0 off lot ground and under
     *  buildings, easing up to 1 with distance from either. */
    static double room(long seed, int x, int z) {
        if (Town.ground(seed, x, z) != Town.Ground.LOT) return 0;
        // The nearest non-lot ground along the four axes within TAPER - 1 blocks; TAPER when none
        // is found.
        int near = TAPER;
        for (int k = 1; k < near; k++) {
            if (Town.ground(seed, x + k, z) != Town.Ground.LOT
                    || Town.ground(seed, x - k, z) != Town.Ground.LOT
                    || Town.ground(seed, x, z + k) != Town.Ground.LOT
                    || Town.ground(seed, x, z - k) != Town.Ground.LOT) {
                near = k;
                break;
            }
        }
        // Distance to the nearest building lot in this and the neighbouring cells.
        int bx0 = Math.floorDiv(x, 80);
        int bz0 = Math.floorDiv(z, 80);
        for (int bx = bx0 - 1; bx <= bx0 + 1; bx++) {
            for (int bz = bz0 - 1; bz <= bz0 + 1; bz++) {
                for (Town.Lot lot : Town.lots(seed, bx, bz)) {
                    if (lot.use() == Town.Use.BUILDING && !lot.building().isEmpty()) {
                        int lx = lot.corner().getX(), lz = lot.corner().getZ();
                        // Chessboard distance to the lot's square: 0 or less inside it, 1 on the
                        // ring just outside.
                        int d = Math.max(Math.max(lx - x, x - (lx + lot.size() - 1)),
                                Math.max(lz - z, z - (lz + lot.size() - 1)));
                        // Inside a building's lot: no rock at all.
                        if (d <= 0) return 0;
                        near = Math.min(near, d);
                    }
                }
            }
        }
        // Distance 1 gives no rock and TAPER gives full: near 3 gives t = 0.4 and room 0.352.
        double t = (near - 1) / 5.0;
        return t * t * (3 - 2 * t);
    }

    /** A sea rolled for one feature square, its edge wandering with noise. */
    public record Sea(int x, int z, int radius, int water, long seed) {
        /** Positive inside the sea, negative outside, in blocks from its
         *  edge. Only the edge wanders: the surface stays flat. */
        public double in(int px, int pz) {
            double angle = Math.atan2(pz - z, px - x);
            double wander = Town.noise(seed, (int) Math.round(Math.cos(angle) * 70) + x,
                    (int) Math.round(Math.sin(angle) * 70) + z, 30, 118);
            return radius * (0.7 + 0.55 * wander) - Math.hypot(px - x, pz - z);
        }

        /** The ground height after the sea shapes it. */
        double shape(int px, int pz, double ground) {
            double in = in(px, pz);
            if (in > 0) {
                // The bed sinks with distance from the edge, bounded by
                // SEA_DEPTH below the water and by SEA_FLOOR.
                return Math.min(ground, Math.max(SEA_FLOOR,
                        water - 1 - Math.min(SEA_DEPTH, in / 4)));
            }
            // The bank eases the ground toward the water level across the shore.
            if (in > -SHORE) {
                // t runs from 0 at the shore's outer edge to 1 at the water's edge, so the bank
                // meets the water level at the edge.
                double t = 1 + in / SHORE;
                return ground + (water - ground) * t * t * (3 - 2 * t);
            }
            return ground;
        }

        /** The farthest the sea shapes the ground from its centre. */
        int reach() {
            // 1.25 is the edge's widest at wander 1, plus the shore: radius 85 reaches 107 + 26 =
            // 133.
            return (int) Math.ceil(radius * 1.25) + SHORE;
        }
    }

    /** A mountain: a noise-roughened cone rising from the ground. */
    public record Peak(int x, int z, int radius, double height, long seed) {
        /** The peak's rise over the column, roughened by noise. */
        public double rise(int px, int pz) {
            // The 0.95 undoes up's division, so the summit rises height * 0.86 to 1.14.
            return height * 0.95 * up(px, pz)
                    * (0.86 + 0.28 * Town.noise(seed, px, pz, 44, 120));
        }

        /** 1 at the summit falling to 0 at the foot. */
        public double up(int px, int pz) {
            double angle = Math.atan2(pz - z, px - x);
            double reach = radius * (0.8 + 0.4 * Town.noise(seed,
                    (int) Math.round(Math.cos(angle) * 60) + x,
                    (int) Math.round(Math.sin(angle) * 60) + z, 26, 119));
            double d = Math.hypot(px - x, pz - z) / reach;
            if (d >= 1) return 0;
            double t = 1 - d;
            // The summit above cone 0.9 rises at half rate, so the top is 0.95 and dividing by
            // 0.95 makes up exactly 1 at the centre. foot is below 1 only within a sixth of the
            // reach from the edge, and squaring it steepens the base.
            double cone = Math.pow(t, 1.7);
            // The foot steepens the base; the summit above 0.9 is flattened.
            double foot = Math.min(1, t * 6);
            double summit = cone > 0.9 ? 0.9 + (cone - 0.9) * 0.5 : cone;
            return summit * foot * foot / 0.95;
        }

        /** The farthest the peak can rise from its centre. */
        int reach() {
            // 1.2 is the widest up's wandering reach gets, 0.8 + 0.4 at wander 1.
            return (int) Math.ceil(radius * 1.2);
        }
    }

    private record Square(long seed, int qx, int qz) {}

    private static final Map<Square, Object> FEATURES = new ConcurrentHashMap<>();

    /** The sea near enough the column to shape it, if its square rolls one. */
    public static @Nullable Sea sea(long seed, int x, int z) {
        return feature(seed, x, z) instanceof Sea sea
                && Math.hypot(x - sea.x(), z - sea.z()) <= sea.reach() ? sea : null;
    }

    /** The peak near enough the column to shape it, if its square rolls one. */
    public static @Nullable Peak peak(long seed, int x, int z) {
        return feature(seed, x, z) instanceof Peak peak
                && Math.hypot(x - peak.x(), z - peak.z()) <= peak.reach() ? peak : null;
    }

    static @Nullable Object feature(long seed, int x, int z) {
        int side = FEATURE_CELL * 80;
        return square(seed, Math.floorDiv(x, side), Math.floorDiv(z, side));
    }

    /** The feature square's sea or peak, or null when it rolls none. */
    public static @Nullable Object square(long seed, int qx, int qz) {
        Square key = new Square(seed, qx, qz);
        Object found = FEATURES.get(key);
        if (found == null) {
            found = rollFeature(seed, key.qx(), key.qz());
            // Another thread may have stored the square first; both rolls are pure functions of
            // the key, so either value is the same. Past 4096 entries the whole map is dropped and
            // later lookups roll again.
            FEATURES.putIfAbsent(key, found);
            if (FEATURES.size() > 4096) FEATURES.clear();
        }
        return found == NONE ? null : found;
    }

    private static Object rollFeature(long seed, int qx, int qz) {
        long h = Town.hash(seed, qx, qz, 121);
        int roll = (int) Math.floorMod(h, 100);
        boolean sea = roll < SEAS;
        // Rolls 0 to 29 make a sea, 30 to 59 a peak, the rest nothing.
        if (!sea && roll >= SEAS + PEAKS) return NONE;
        int side = FEATURE_CELL * 80;
        int span = side - 2 * FEATURE_MARGIN;
        // Centres keep 200 blocks inside their square: the side is 7 * 80 = 560, so span is 160
        // and x falls in qx * 560 + 200 to + 359. The largest reach, a peak of radius 159 giving
        // 191, stays under the margin, so a feature never shapes ground outside its own square and
        // looking up only the column's square is enough.
        int x = qx * side + FEATURE_MARGIN + (int) Math.floorMod(h >> 8, span);
        int z = qz * side + FEATURE_MARGIN + (int) Math.floorMod(h >> 24, span);
        // The sea is first built with water 0 only so its reach can be known; the water is settled
        // after the checks, so rejected squares skip the 32 ground samples.
        Object made = sea
                ? new Sea(x, z, 85 + (int) Math.floorMod(h >> 40, 36), 0, seed)
                : new Peak(x, z, 120 + (int) Math.floorMod(h >> 40, 40),
                        50 + Math.floorMod(h >> 48, 21), seed);
        int reach = made instanceof Sea s ? s.reach() : ((Peak) made).reach();
        // Features keep clear of the origin, the capital and the ascent.
        if (Math.hypot(x, z) < 400 + reach
                || Capital.near(seed, x - reach, z - reach, 2 * reach, 120)) return NONE;
        int[] ascent = Ascent.where(seed);
        if (Math.hypot(x - ascent[0], z - ascent[1]) < reach + 160) return NONE;
        // Every cell the feature reaches must be wilds, or farmland for a sea.
        for (int bx = Math.floorDiv(x - reach, 80);
             bx <= Math.floorDiv(x + reach, 80); bx++) {
            for (int bz = Math.floorDiv(z - reach, 80);
                 bz <= Math.floorDiv(z + reach, 80); bz++) {
                Region region = Region.of(seed, bx, bz);
                if (region != Region.WILDS && !(sea && region == Region.FARMLAND)) {
                    return NONE;
                }
            }
        }
        if (made instanceof Sea s) {
            // The water stands just below the lowest ground on a ring
            // around the sea, but never below 51.
            double low = Double.MAX_VALUE;
            for (int i = 0; i < 32; i++) {
                // 32 samples at 11.25 degree steps, on a ring at 1.3 times the radius.
                double a = i * Math.PI / 16;
                int px = (int) Math.round(x + Math.cos(a) * s.radius() * 1.3);
                int pz = (int) Math.round(z + Math.sin(a) * s.radius() * 1.3);
                low = Math.min(low, Town.groundBefore(seed, px, pz));
            }
            return new Sea(x, z, s.radius(), Math.max(51, (int) Math.floor(low) - 1), seed);
        }
        return made;
    }

    /** Whether a square of the given size keeps off sea water and steep
     *  peak slopes, sampled at its corners and centre. */
    public static boolean free(long seed, int x0, int z0, int size) {
        for (int[] p : new int[][]{{x0, z0}, {x0 + size - 1, z0}, {x0, z0 + size - 1},
                {x0 + size - 1, z0 + size - 1}, {x0 + size / 2, z0 + size / 2}}) {
            Sea sea = sea(seed, p[0], p[1]);
            // Within 10 blocks outside a sea's edge, or where a peak lifts the ground more than 5
            // blocks, the square is refused.
            if (sea != null && sea.in(p[0], p[1]) > -10) return false;
            Peak peak = peak(seed, p[0], p[1]);
            if (peak != null && peak.rise(p[0], p[1]) > 5) return false;
        }
        return true;
    }

    /** The lake in a wilds or farmland cell, if it rolls one. */
    public static @Nullable Lake lake(long seed, int bx, int bz) {
        Object found = CACHE.computeIfAbsent(new Key(seed, bx, bz, false), k -> {
            Region region = Region.of(seed, bx, bz);
            if (region != Region.WILDS && region != Region.FARMLAND) return NONE;
            if (Capital.near(seed, bx * 80, bz * 80, 80, 24)) return NONE;
            // No lake where a sea or peak already shapes the cell.
            if (feature(seed, bx * 80 + 40, bz * 80 + 40) != null)
                return NONE;
            long h = Town.hash(seed, bx, bz, 98);
            if (Math.floorMod(h, 1000) >= LAKES) return NONE;
            // Radius 12 to 19; the centre sits within 5 blocks of the cell's middle.
            int radius = 12 + (int) Math.floorMod(h >> 10, 8);
            int x = bx * 80 + 40 + (int) Math.floorMod(h >> 20, 11) - 5;
            int z = bz * 80 + 40 + (int) Math.floorMod(h >> 30, 11) - 5;
            // The water stands one block under the ground at the centre.
            int water = (int) Math.floor(Town.height(seed, x, z)) - 1;
            return new Lake(x, z, radius, water, seed);
        });
        // Trimming runs after computeIfAbsent returns, never inside the mapping function, which
        // must not modify the map it is computing into.
        trim();
        return found instanceof Lake l ? l : null;
    }

    /** The cave in a wilds cell without a lake, if it rolls one. */
    public static @Nullable Cave cave(long seed, int bx, int bz) {
        Object found = CACHE.computeIfAbsent(new Key(seed, bx, bz, true), k -> {
            if (Region.of(seed, bx, bz) != Region.WILDS
                    || Math.floorMod(Town.hash(seed, bx, bz, 98), 1000) < LAKES
                    || Capital.near(seed, bx * 80, bz * 80, 80, 4)
                    || sea(seed, bx * 80 + 40, bz * 80 + 40) != null) return NONE;
            long h = Town.hash(seed, bx, bz, 100);
            if (Math.floorMod(h, 1000) >= CAVES) return NONE;
            int x = bx * 80 + 40 + (int) Math.floorMod(h >> 20, 15) - 7;
            int z = bz * 80 + 40 + (int) Math.floorMod(h >> 30, 15) - 7;
            Direction mouth = Direction.from2DDataValue((int) Math.floorMod(h >> 40, 4));
            int floor = (int) Math.round(Town.height(seed, x, z));
            return new Cave(x, z, floor, 7 + (int) Math.floorMod(h >> 44, 3), mouth);
        });
        trim();
        return found instanceof Cave c ? c : null;
    }

    /** The seed-keyed cache grows with every cell ever queried: clear it
     *  whole past a bound. */
    private static void trim() {
        if (CACHE.size() > 50000) CACHE.clear();
    }
}

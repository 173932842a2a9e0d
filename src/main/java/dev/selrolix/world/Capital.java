package dev.selrolix.world;

import java.util.function.ToDoubleBiFunction;

/**
 * The capital: a walled city round a castle crag, its whole layout derived from the world seed,
 * so it stands in the same place with the same streets for one save.
 *
 * <p>{@link #column} answers what stands in any one column: wall, moat, river, street, square or
 * building.</p>
 */
public final class Capital {
    /** Distance of the capital's centre from the world origin. */
    public static final int DISTANCE = 1_150;
    /** Radius of the city wall. */
    public static final int WALL = 280;

    /** Wall thickness. */
    public static final int WALL_T = 4;
    /** Radii of the moat and the ring road outside the wall. */
    static final int MOAT_IN = WALL + 9, MOAT_OUT = WALL + 19, RING_IN = WALL + 23, RING_OUT = WALL + 28;
    /** Outer radius of everything the capital owns. */
    public static final int ZONE = 352;

    /** The river's water level and the quay's highest ground. */
    static final int WATER = 60, QUAY = 63;
    /** City ground level out by the wall. */
    static final int BASE = 65;
    /** How far the city ground climbs toward the crag. */
    static final int RISE = 14;
    /** Amplitude of the rolling noise over the city ground. */
    static final int HILLS = 5;
    /** The castle's top level and the crag's radii. */
    static final int TOP = 112, R_TOP = 42, R_CRAG = R_TOP + 24;
    /** The river's offset from the centre, its half width and the quay's half width. */
    static final double RIVER_OFF = 128.0, RIVER_HALF = 6.5, QUAY_HALF = 10.5;

    /**
     * A Voronoi street grid: its cell size in blocks, its hash salt and a flag bit that marks the
     * old city. {@code blocks} are cut by lanes; {@code parcels} are the lots within a block.
     */
    record Grid(int size, long salt, int flag) {}
    static final Grid OLD_BLOCKS = new Grid(19, 322, 1), NEW_BLOCKS = new Grid(Capital.CELL, 320, 0);
    static final Grid OLD_PARCELS = new Grid(7, 332, 1), NEW_PARCELS = new Grid(9, 330, 0);
    /** Block size of the new city. */
    static final int CELL = 29;
    /** Mean radius of the old city's wall, and how much higher the old city stands. */
    static final int OLD = 150, OLD_RISE = 5;

    /** Lane widening near junctions, avenue half width, extra bridge width and ring street half width. */
    static final double JUNCTION = 4.2, AVENUE = 3.2, SHOPS = 4.4, RING = 3.0;

    /** One capital's placement, derived from the seed. */
    record Site(long seed, int x, int z, double river, double[] phases) {
        /**
         * Unit vector along the river's bearing; with river = π it is (-1, 0).
         */
        double ax() { return Math.cos(river); }
        double az() { return Math.sin(river); }
        /** Bearing of gate {@code k}: the four gates stand a quarter turn apart. */
        double gate(int k) { return river + Math.PI / 2 + k * Math.PI / 2; }
    }

    /** The site for a seed, cached because columns are asked for block by block. */
    static Site site(long seed) {
        // One site is cached; a different seed rebuilds and replaces it. The field is read once so
        // the test and the return see the same object.
        Site s = last;
        if (s != null && s.seed == seed) return s;
        long h = Town.hash(seed, 300, 300, 300);
        // floorMod keeps a negative hash in [0, 100000), so the angle lies in [0, 2π); angle 0
        // puts the centre at (1150, 0).
        double angle = Math.floorMod(h, 100_000) / 100_000.0 * Math.PI * 2;
        int x = (int) Math.round(Math.cos(angle) * DISTANCE), z = (int) Math.round(Math.sin(angle) * DISTANCE);
        // The river always runs along the same bearing.
        double river = Math.PI;
        double[] phases = new double[8];
        // Phases 0–1 shape the river's meander, 2–5 and 0–3 the four avenues' winding, 6–7 the old
        // wall's lobes.
        for (int i = 0; i < phases.length; i++) phases[i] = Math.floorMod(Town.hash(seed, i, 301, 301), 100_000) / 100_000.0 * Math.PI * 2;
        s = new Site(seed, x, z, river, phases);
        return last = s;
    }

    private static volatile Site last;

    /**
     * Walks the castle ramp from the street at the crag's foot up to the castle, checking that
     * every column is road, ramp or castle and that no step is higher than one block.
     *
     * @return {@code null} when the approach holds, else one sentence naming the place it breaks
     */
    public static String rampProblem(long seed) {
        Site s = site(seed);
        // The avenue does not wind below radius 66, so at R_CRAG av equals gate(0) and startOffset
        // below is -0.08; the ramp then sweeps from just before gate(0) through a little over a
        // half turn (π + 0.08).
        double av = avenue(s, 0, R_CRAG), foot = cragFoot(s, av);
        Column street = column(seed, (int) Math.floor(s.x + Math.cos(av) * (foot + 1.5)), (int) Math.floor(s.z + Math.sin(av) * (foot + 1.5)));
        // This local shadows the static site cache of the same name; here it is the previous
        // column's ground level.
        int last = street.ground();
        if (street.kind() != Kind.STREET && street.kind() != Kind.SQUARE) return "no street at the road's foot: " + street.kind();
        // The ramp starts just short of the avenue's bearing at the crag's foot.
        double startOffset = wrap(av - s.gate(0)) - 0.08;
        for (int i = 0; i <= 2_000; i++) {
            double u = i / 2_000.0;
            double angle = s.gate(0) + startOffset + u * (Math.PI - startOffset);
            double r = CapitalCastle.rampRadius(u, cragFoot(s, angle));
            int x = (int) Math.floor(s.x + Math.cos(angle) * r), z = (int) Math.floor(s.z + Math.sin(angle) * r);
            Column c = column(seed, x, z);
            if (c.kind() != Kind.RAMP && c.kind() != Kind.CASTLE && c.kind() != Kind.STREET && c.kind() != Kind.SQUARE)
                return "off the road at " + x + "," + z + " (u " + u + "): " + c.kind();
            // Each sample is compared with the one before; samples falling in the same column pass
            // unchanged.
            if (Math.abs(c.ground() - last) > 1) return "a step of " + (c.ground() - last) + " at " + x + "," + z + " (u " + u + ")";
            last = c.ground();
        }
        // The road must finish within one block of TOP.
        return last >= TOP - 1 ? null : "the road ends at " + last + ", not the castle's " + TOP;
    }

    /** The capital's centre. */
    public static int[] centre(long seed) { var s = site(seed); return new int[] {s.x, s.z}; }
    /** Does the capital stand in this column. */
    public static boolean owns(long seed, int x, int z) { var s = site(seed); double dx = x + 0.5 - s.x, dz = z + 0.5 - s.z; return dx * dx + dz * dz < (double) ZONE * ZONE; }
    /** Does any part of this square footprint come within the capital's zone, widened by {@code pad}. */
    public static boolean near(long seed, int x0, int z0, int size, int pad) {
        var s = site(seed);
        // Clamps the centre into the square to find its nearest column; the square spans x0 to x0
        // + size - 1 inclusive.
        double nx = Math.max(x0, Math.min(s.x, x0 + size - 1)), nz = Math.max(z0, Math.min(s.z, z0 + size - 1));
        double dx = nx - s.x, dz = nz - s.z; return dx * dx + dz * dz < (double) (ZONE + pad) * (ZONE + pad);
    }

    // ===== geometry =====

    /** The river's middle, as an offset across its bearing, at along-bearing {@code u}. */
    static double riverMiddle(Site s, double u) {
        // The middle lies 128 ± 28 across the bearing, so 100 to 156 from the centre.
        return RIVER_OFF + 20 * Math.sin(u / 57.0 + s.phases[0]) + 8 * Math.sin(u / 23.0 + s.phases[1]);
    }

    /** Radius of the crag's foot along this bearing, sampled by noise a little out from the centre. */
    static double cragFoot(Site s, double angle) {
        double n = Town.noise(s.seed, (int) Math.round(s.x + Math.cos(angle) * 60), (int) Math.round(s.z + Math.sin(angle) * 60), 28, 305);
        // For noise in [0, 1] the foot lies 59 to 73 from the centre, around R_CRAG.
        return R_CRAG + (n - 0.5) * 14;
    }

    /** The city's ground level at any point: low out by the wall, risen toward the crag. */
    static double city(Site s, double x, double z) {
        double r = Math.hypot(x - s.x, z - s.z);
        // t is 0 at the crag's radius and 1 from radius 270 out, so the full RISE applies only at
        // the crag.
        double t = smoothstep(R_CRAG, WALL - 10, r);
        // The casts truncate toward zero, not down, for negative coordinates.
        double rock = (Town.noise(s.seed, (int) x, (int) z, 95, 303) - 0.5) * 2 * HILLS;
        double near = (Town.noise(s.seed, (int) x, (int) z, 31, 304) - 0.5) * 2;
        // The old city stands raised inside its wall.
        double angle = Math.atan2(z - s.z, x - s.x);
        // The full OLD_RISE applies inside oldRing - 6 and none beyond oldRing + 3.
        double old = OLD_RISE * (1 - smoothstep(oldRing(s, angle) - 6, oldRing(s, angle) + 3, r));
        return BASE + RISE * (1 - t) + rock + near + old;
    }

    /** Radius of the old city's wall along this bearing: round with seeded lobes. */
    static double oldRing(Site s, double angle) {
        // The radius stays within 150 ± 13.
        return OLD + 9 * Math.sin(3 * angle + s.phases[6]) + 4 * Math.sin(5 * angle + s.phases[7]);
    }

    /** Smooth Hermite step of {@code v} from {@code a} to {@code b}. */
    static double smoothstep(double a, double b, double v) { double t = Math.max(0, Math.min(1, (v - a) / (b - a))); return t * t * (3 - 2 * t); }

    /** Domain warp applied to a point before the street grids are looked up. */
    static double warpX(long seed, int x, int z) { return 7.5 * (Town.noise(seed, x, z, 43, 306) * 2 - 1) + 3.0 * (Town.noise(seed, x, z, 17, 308) * 2 - 1); }
    static double warpZ(long seed, int x, int z) { return 7.5 * (Town.noise(seed, x, z, 43, 307) * 2 - 1) + 3.0 * (Town.noise(seed, x, z, 17, 309) * 2 - 1); }

    // ===== the cell network =====

    /**
     * One Voronoi cell lookup: the owning cell and its seed point, the distance to the nearest
     * edge less any lane width, the nearest neighbour, and the nearest and second nearest bare
     * bisector distances.
     */
    record Cell(int i, int j, double sx, double sz, double edge, int ni, int nj, double nearEdge, double second) {}

    /** The jittered seed point of cell {@code (i,j)}. */
    static double[] seedOf(long seed, int i, int j, int size, long salt) {
        long h = Town.hash(seed, i, j, salt);
        // The jitter keeps the seed 0.18 to 0.82 of the way across its cell; for size 19 that is
        // 3.42 to 15.58 blocks in.
        double fx = 0.18 + 0.64 * (Math.floorMod(h, 1_000) / 1_000.0);
        double fz = 0.18 + 0.64 * (Math.floorMod(h >> 12, 1_000) / 1_000.0);
        return new double[] { (i + fx) * size, (j + fz) * size };
    }

    /**
     * Nearest-of-25 cell walk. {@code half(a, b)}, when given, is the lane width between the two
     * cells and is taken off that edge's distance.
     */
    static Cell cell(long seed, double px, double pz, int size, long salt, ToDoubleBiFunction<long[], long[]> half) {
        // floor, not truncation, so negative coordinates fall into the correct cell.
        int ci = (int) Math.floor(px / size), cj = (int) Math.floor(pz / size);
        double best = Double.MAX_VALUE; int bi = ci, bj = cj; double bx = 0, bz = 0;
        // The 5×5 field's seeds, held once for the edge pass below.
        double[][] seeds = new double[25][]; int[][] ids = new int[25][]; int n = 0;
        for (int di = -2; di <= 2; di++) for (int dj = -2; dj <= 2; dj++) {
            double[] sp = seedOf(seed, ci + di, cj + dj, size, salt);
            seeds[n] = sp; ids[n] = new int[] { ci + di, cj + dj }; n++;
            double d = (px - sp[0]) * (px - sp[0]) + (pz - sp[1]) * (pz - sp[1]);
            // On a tie the first cell walked keeps ownership.
            if (d < best) { best = d; bi = ci + di; bj = cj + dj; bx = sp[0]; bz = sp[1]; }
        }
        // Distance to each bisector between the owner and a neighbour.
        double edge = Double.MAX_VALUE, bare = Double.MAX_VALUE, second = Double.MAX_VALUE; int ni = bi, nj = bj;
        for (int k = 0; k < n; k++) {
            if (ids[k][0] == bi && ids[k][1] == bj) continue;
            double ox = seeds[k][0] - bx, oz = seeds[k][1] - bz, len = Math.sqrt(ox * ox + oz * oz);
            double d2b = (px - bx) * (px - bx) + (pz - bz) * (pz - bz);
            double d2o = (px - seeds[k][0]) * (px - seeds[k][0]) + (pz - seeds[k][1]) * (pz - seeds[k][1]);
            // Signed distance from the point to the perpendicular bisector of the two seeds,
            // positive on the owner's side; for seeds 10 apart and the point on the owner's seed,
            // (100 - 0) / 20 = 5, half way.
            double bis = (d2o - d2b) / (2 * len);
            // A small second distance marks a point near a junction.
            if (bis < bare) { second = bare; bare = bis; ni = ids[k][0]; nj = ids[k][1]; } else if (bis < second) second = bis;
            double less = half == null ? 0.0 : half.applyAsDouble(new long[] { bi, bj }, new long[] { ids[k][0], ids[k][1] });
            // A negative edge means the point lies within a lane.
            edge = Math.min(edge, bis - less);
        }
        return new Cell(bi, bj, bx, bz, edge, ni, nj, bare, second);
    }

    // ===== lanes =====

    /** Half width of the streets that cross the river. */
    static final double CROSSING = 1.6;

    /** The lane width between two adjacent cells, fixed by the unordered pair. */
    static double lane(long seed, long[] a, long[] b) {
        // The pair is ordered by key so both cells of an edge roll the same lane.
        long lo = Math.min(a[0] * 100_003 + a[1], b[0] * 100_003 + b[1]);
        long hi = Math.max(a[0] * 100_003 + a[1], b[0] * 100_003 + b[1]);
        long h = Math.floorMod(Town.hash(seed, lo, hi, 310), 100);
        // 45% of lanes are 1 wide, 40% 1.6, 15% 2.3.
        return h < 45 ? 1 : h < 85 ? 1.6 : 2.3;
    }

    /** Whether a narrow lane between two cells is built over. */
    static boolean covered(long seed, long[] a, long[] b) {
        long lo = Math.min(a[0] * 100_003 + a[1], b[0] * 100_003 + b[1]);
        long hi = Math.max(a[0] * 100_003 + a[1], b[0] * 100_003 + b[1]);
        // Only lanes 1 wide can be covered, 30% of them.
        return lane(seed, a, b) < 1.2 && Math.floorMod(Town.hash(seed, lo, hi, 311), 100) < 30;
    }

    /** Whether a wide lane between two cells is spanned by a bridge. */
    static boolean bridged(long seed, long[] a, long[] b) {
        long lo = Math.min(a[0] * 100_003 + a[1], b[0] * 100_003 + b[1]);
        long hi = Math.max(a[0] * 100_003 + a[1], b[0] * 100_003 + b[1]);
        // Only lanes of 1.6 or 2.3 can be bridged, 55% of them.
        return lane(seed, a, b) > 1.5 && Math.floorMod(Town.hash(seed, lo, hi, 312), 100) < 55;
    }

    /** Wraps an angle into [-π, π]. */
    static double wrap(double a) { a %= Math.PI * 2; if (a > Math.PI) a -= Math.PI * 2; else if (a < -Math.PI) a += Math.PI * 2; return a; }

    /** Bearing of avenue {@code k} at radius {@code r}: it leaves its gate's bearing and winds between crag and wall. */
    static double avenue(Site s, int k, double r) {
        // Avenues run straight inside radius 66 and beyond 272, winding fully between 106 and 210.
        double wind = smoothstep(R_CRAG, 106, r) * (1 - smoothstep(210, 272, r));
        // The swing is at most 0.12 radians, about 24 blocks of arc at radius 200.
        return s.gate(k) + wind * (0.085 * Math.sin(r / 43.0 + s.phases[2 + k]) + 0.035 * Math.sin(r / 19.0 + s.phases[k]));
    }

    // ===== the column =====

    public enum Kind { APRON, ROAD, BERM, MOAT, CAUSEWAY, WALL, GATE, WATERGATE, STREET, SQUARE, BRIDGE, RIVER, QUAY, BUILDING, CRAG, RAMP, CASTLE, OLDWALL, CATHEDRAL, HALL }

    /**
     * The capital's answer for one column: what stands there, its ground level, the block and
     * parcel it belongs to, and its distances to the lane, the parcel's edge and the upper storey's reach.
     */
    public record Column(Kind kind, int ground, long block, long parcel, double edge, double party, double upper,
                         double r, double angle, double river) {
        /** Does a building stand in this column. */
        boolean built() { return kind == Kind.BUILDING; }
    }

    // ===== blocks and parcels =====

    static long pack(int i, int j) { return ((long) i << 32) ^ (j & 0xffff_ffffL); }
    /** A block key carries its grid in the low bit. */
    static long key(Grid g, int i, int j) { return (pack(i, j) << 1) | g.flag(); }
    static Grid blocksOf(long key) { return (key & 1) == 1 ? OLD_BLOCKS : NEW_BLOCKS; }
    static Grid parcelsOf(long key) { return (key & 1) == 1 ? OLD_PARCELS : NEW_PARCELS; }
    /**
     * The shift in key() drops i's top bit and the arithmetic shift here sign-extends from bit 30,
     * so i must lie within ±2^30; j comes back exactly from the low 32 bits.
     */
    static int keyI(long key) { return (int) ((key >> 1) >> 32); }
    static int keyJ(long key) { return (int) (key >> 1); }

    /** Whether a block is left open as a square: the planned ones, plus a few rolled ones between the crag and the wall. */
    static boolean square(Site s, long key) {
        // Planned squares are checked first and may lie at any radius.
        for (long k : placedSquares(s)) if (k == key) return true;
        Grid g = blocksOf(key);
        double[] p = seedOf(s.seed, keyI(key), keyJ(key), g.size(), g.salt());
        double r = Math.hypot(p[0] - s.x, p[1] - s.z);
        // Rolled squares need a seed point 86 to 260 from the centre.
        if (r < 86 || r > 260) return false;
        // 4% of old city blocks and 3% of new ones are rolled open; each grid has its own salt.
        return Math.floorMod(Town.hash(s.seed, keyI(key), keyJ(key), 321 + g.flag()), 100) < (g.flag() == 1 ? 4 : 3);
    }

    /** The blocks of the planned squares with the seed they belong to, swapped as one object. */
    private record Placed(long seed, long[] blocks) {}
    private static volatile Placed placed;

    /** The blocks of the planned squares, cached per seed. */
    static long[] placedSquares(Site s) {
        // The field is read once, as in site(), so the seed test and the blocks handed back come
        // from the same object. Threads that miss at once each compute, and the last write stays.
        Placed p = placed;
        if (p != null && p.seed() == s.seed) return p.blocks();
        double[][] at = squares(s);
        long[] blocks = new long[at.length];
        for (int k = 0; k < at.length; k++) blocks[k] = nearestBlock(s, at[k][0], at[k][1]);
        placed = new Placed(s.seed, blocks);
        return blocks;
    }

    /** Points of the planned squares: the market, the cathedral's front and one inside each gate. */
    static double[][] squares(Site s) {
        // Six points: market, cathedral front and the four gates.
        double[][] out = new double[2 + 4][];
        double[] m = CapitalLandmarks.marketPoint(s);
        out[0] = m;
        double[] cath = CapitalLandmarks.cathedralFront(s);
        out[1] = cath;
        for (int k = 0; k < 4; k++) {
            double g = s.gate(k);
            // 256 out along the gate's bearing, inside the ring street (272–278) and the wall.
            out[2 + k] = new double[] { s.x + Math.cos(g) * 256.0, s.z + Math.sin(g) * 256.0 };
        }
        return out;
    }

    /** The key of the block holding a point, on the grid that lays the blocks there. */
    static long nearestBlock(Site s, double x, double z) {
        double wx = x + warpX(s.seed, (int) x, (int) z);
        double wz = z + warpZ(s.seed, (int) x, (int) z);
        // The grid is chosen on the unwarped point and the cell found on the warped one, as in
        // column().
        Grid g = gridAt(s, x, z);
        Cell c = cell(s.seed, wx, wz, g.size(), g.salt(), null);
        return key(g, c.i(), c.j());
    }

    /** Which grid lays the blocks at a point: the old city's inside its wall, the new city's outside. */
    static Grid gridAt(Site s, double x, double z) {
        double r = Math.hypot(x - s.x, z - s.z);
        return r < oldRing(s, Math.atan2(z - s.z, x - s.x)) ? OLD_BLOCKS : NEW_BLOCKS;
    }

    /** The column at a location, or {@code null} outside the capital's zone. */
    public static Column column(long seed, int x, int z) {
        Site s = site(seed);
        double px = x + 0.5, pz = z + 0.5, dx = px - s.x, dz = pz - s.z, r = Math.hypot(dx, dz);
        // Columns at or past ZONE belong to no capital.
        if (r >= ZONE) return null;
        double angle = Math.atan2(dz, dx);
        // Rotates into the river's frame: u along its bearing, v across it.
        double u = dx * s.ax() + dz * s.az(), v = -dx * s.az() + dz * s.ax();
        double river = v - riverMiddle(s, u);
        double city = city(s, px, pz);
        int street = (int) Math.round(city);

        // The wall and the bands outside it.
        if (r >= WALL) {
            for (int k = 0; k < 4; k++) {
                double arc = r * Math.abs(wrap(angle - s.gate(k)));
                // A gate spans 3.6 blocks of arc each side of its bearing; its causeway runs out
                // to RING_IN, 303.
                if (arc < 3.6 && r < RING_IN) return new Column(r < WALL + WALL_T ? Kind.GATE : Kind.CAUSEWAY, street, 0, 0, 0, 0, 0, r, angle, river);
            }
            // The river passes the wall out to MOAT_IN + 1, 290, with its bed at WATER - 3.
            if (Math.abs(river) < RIVER_HALF && r < MOAT_IN + 1) return new Column(r < WALL + WALL_T ? Kind.WATERGATE : Kind.RIVER, WATER - 3, 0, 0, 0, 0, 0, r, angle, river);
            // Bands: wall 280–284, berm 284–289, moat 289–299, apron 299–303, road 303–308, apron
            // to ZONE.
            Kind kind = r < WALL + WALL_T ? Kind.WALL : r < MOAT_IN ? Kind.BERM : r < MOAT_OUT ? Kind.MOAT : (r >= RING_IN && r < RING_OUT ? Kind.ROAD : Kind.APRON);
            return new Column(kind, street, 0, 0, 0, 0, 0, r, angle, river);
        }

        double foot = cragFoot(s, angle);

        // The crag and the castle on it.
        if (r < foot)
            return CapitalCastle.column(s, x, z, r, angle, foot, river);

        // The river and its quays; the deck of a bridge stands at the city level over the river's middle.
        if (Math.abs(river) < QUAY_HALF) {
            double mainArc = r * Math.abs(wrap(angle - avenue(s, 0, r)));
            // The deck level is read at the river's middle for this u, mapped back to world space,
            // so every column across a bridge gets one level.
            int deck = (int) Math.round(city(s, s.x + u * s.ax() - riverMiddle(s, u) * s.az(), s.z + u * s.az() + riverMiddle(s, u) * s.ax()));
            // The main avenue's bridge is wider than the avenue itself.
            if (mainArc < AVENUE + SHOPS) return new Column(Kind.BRIDGE, deck, 0, 0, mainArc - AVENUE, 0, 0, r, angle, river);
            Kind over = bridgeOver(s, px, pz, r, angle, u, foot);
            if (over != null) return new Column(Kind.BRIDGE, deck, 0, 0, -1, 0, 0, r, angle, river);
            // Quay ground is capped at QUAY and at one below the street.
            return new Column(Math.abs(river) < RIVER_HALF ? Kind.RIVER : Kind.QUAY, Math.abs(river) < RIVER_HALF ? WATER - 3 : Math.min(QUAY, street - 1), 0, 0, 0, 0, 0, r, angle, river);
        }
        // Streets that run down to a river crossing.
        if (Math.abs(river) < 24.5 && crossing(s, u) < CROSSING)
            return new Column(Kind.STREET, street, 0, 0, 0, 0, 0, r, angle, river);

        // Landmarks take their own ground and level.
        {
            Kind great = CapitalLandmarks.at(s, px, pz);
            if (great != null) return new Column(great, (int) Math.round(CapitalLandmarks.level(s, great)), 0, 0, 0, 0, 0, r, angle, river);
            if (CapitalLandmarks.round(s, px, pz)) return new Column(Kind.STREET, street, 0, 0, 0, 0, 0, r, angle, river);
        }

        // The main streets: the ring inside the wall, the road round the crag's foot, the avenues and the old wall.
        double ringEdge = Math.abs(r - 275.0) - RING;
        // The crag road runs from the foot out to foot + 7.
        double cragEdge = Math.abs(r - (foot + 3.5)) - 3.5;
        double avenueEdge = Double.MAX_VALUE;
        for (int k = 0; k < 4; k++) avenueEdge = Math.min(avenueEdge, r * Math.abs(wrap(angle - avenue(s, k, r))) - AVENUE);
        double old = oldRing(s, angle);
        double oldEdge = Math.abs(r - old) - 2.7;
        // Everything from WALL - 2, 278, outward is street, joining the ring street to the wall.
        if (ringEdge < 0 || cragEdge < 0 || avenueEdge < 0 || r >= WALL - 2) return new Column(Kind.STREET, street, 0, 0, 0, 0, 0, r, angle, river);
        if (oldEdge < 0) {
            // The old wall stands in ruins on its inner side, with a street along its outer side.
            boolean ruin = r < old - 1.4;
            return new Column(ruin ? Kind.OLDWALL : Kind.STREET, street, 0, 0, 0, 0, 0, r, angle, river);
        }

        // The blocks and their lanes, on the grid of the district this column lies in.
        Grid blocks = r < old ? OLD_BLOCKS : NEW_BLOCKS, parcels = r < old ? OLD_PARCELS : NEW_PARCELS;
        double wx = px + warpX(seed, x, z), wz = pz + warpZ(seed, x, z);
        // Old city lanes are a quarter block narrower: 0.75, 1.35 or 2.05.
        Cell block = cell(seed, wx, wz, blocks.size(), blocks.salt(), (a, b) -> lane(seed, a, b) - (blocks.flag() == 1 ? 0.25 : 0));
        long bkey = key(blocks, block.i(), block.j());
        // Lanes widen where a junction is near.
        double widen = Math.max(0, JUNCTION - block.second()) * 0.85;
        double laneEdge = block.edge() - widen;
        if (square(s, bkey)) return new Column(laneEdge < 0 ? Kind.STREET : Kind.SQUARE, street, bkey, 0, laneEdge, 0, 0, r, angle, river);

        // Distance to the nearest main street, quay or wall street.
        double others = Math.min(Math.min(Math.abs(river) - QUAY_HALF, Math.min(ringEdge, cragEdge)), Math.min(Math.min(avenueEdge, oldEdge), WALL - 2 - r));
        double edge = Math.min(laneEdge, others);

        // The neighbour is the one across the nearest bare bisector, which may differ from the
        // edge that set laneEdge.
        long[] a = { block.i(), block.j() }, b = { block.ni(), block.nj() };
        // How far an upper storey may reach out over the lane.
        double reach = covered(seed, a, b) ? 2.6 : lane(seed, a, b) > 1.3 && widen == 0 ? 1 : 0;
        Cell parcel = cell(seed, wx, wz, parcels.size(), parcels.salt(), null);
        long pkey = key(parcels, parcel.i(), parcel.j());
        // The whole parcel stands at one level, read at its seed.
        int level = parcelLevel(s, pkey);
        if (laneEdge < 0) {
            // A lane column under an upper storey that reaches over it, if the storey clears the street.
            double upper = Math.min(laneEdge + reach, others);
            // The upper storey stands four above the parcel and must reach street + 3, so it only
            // spans the lane when the parcel level is at least street - 1.
            if (upper <= 0 || level + 4 < street + 3)
                return new Column(Kind.STREET, street, bkey, 0, laneEdge, 0, 0, r, angle, river);
            return new Column(Kind.STREET, street, bkey, pkey, laneEdge, Math.min(parcel.edge(), block.nearEdge()), upper, r, angle, river);
        }
        double upper = Math.min(laneEdge + reach, others);
        return new Column(Kind.BUILDING, level, bkey, pkey, edge, parcel.edge(), upper, r, angle, river);
    }

    /** Whether a street crosses the river at this column and so needs a bridge. */
    private static Kind bridgeOver(Site s, double px, double pz, double r, double angle, double u, double foot) {
        // These tests mirror the main street bands in column(), so each street keeps its line
        // across the river.
        for (int k = 0; k < 4; k++) if (r * Math.abs(wrap(angle - avenue(s, k, r))) < AVENUE) return Kind.BRIDGE;
        if (Math.abs(r - 275.0) < RING) return Kind.BRIDGE;
        if (Math.abs(r - oldRing(s, angle)) < 2.7) return Kind.BRIDGE;
        if (crossing(s, u) < CROSSING) return Kind.BRIDGE;
        return null;
    }

    /**
     * Distance along the river from {@code u} to the nearest street crossing it. Crossings are
     * rolled one per 40 blocks, most of them kept, none too close to the centre.
     */
    static double crossing(Site s, double u) {
        int i = (int) Math.floor(u / 40.0);
        double best = Double.MAX_VALUE;
        for (int k = i - 1; k <= i + 1; k++) {
            long h = Town.hash(s.seed, k, 0, 334);
            // Each crossing sits at its 40-block slot's centre, moved by up to 8 either way.
            double u0 = k * 40 + 20 + (Math.floorMod(h >> 8, 17) - 8);
            // 70% of slots keep a crossing, and none within 28 of the centre.
            if (Math.floorMod(h, 100) < 70 && Math.abs(u0) > 28) best = Math.min(best, Math.abs(u - u0));
        }
        // Double.MAX_VALUE when none of the three slots keeps one.
        return best;
    }

    /** A block's ground level, read at its seed point. */
    static int blockLevel(Site s, long block) {
        Grid g = blocksOf(block);
        double[] p = seedOf(s.seed, keyI(block), keyJ(block), g.size(), g.salt());
        return (int) Math.round(city(s, p[0], p[1]));
    }

    /** A parcel's ground level, read once at its seed column so the whole lot stands at one level. */
    static int parcelLevel(Site s, long parcel) {
        int[] p = parcelSeed(s, parcel);
        return (int) Math.round(city(s, p[0] + 0.5, p[1] + 0.5));
    }

    /** A parcel's seed column in world coordinates, with the warp taken back out. */
    static int[] parcelSeed(Site s, long parcel) {
        Grid g = parcelsOf(parcel);
        double[] p = seedOf(s.seed, keyI(parcel), keyJ(parcel), g.size(), g.salt());
        int x = (int) Math.floor(p[0]), z = (int) Math.floor(p[1]);
        // The warp is read at the seed point itself, so this undoes it only as far as the warp
        // changes little over that offset.
        return new int[] { (int) Math.floor(p[0] - warpX(s.seed, x, z)), (int) Math.floor(p[1] - warpZ(s.seed, x, z)) };
    }

    /** A parcel's distance from the centre and its offset from the river's middle. */
    static double[] parcelPlace(Site s, long parcel) {
        int[] p = parcelSeed(s, parcel);
        double dx = p[0] + 0.5 - s.x, dz = p[1] + 0.5 - s.z, u = dx * s.ax() + dz * s.az(), v = -dx * s.az() + dz * s.ax();
        // Returns the same r and river offset a Column carries.
        return new double[] { Math.hypot(dx, dz), v - riverMiddle(s, u) };
    }

    private Capital() {}
}

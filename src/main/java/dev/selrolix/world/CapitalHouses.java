package dev.selrolix.world;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

// The capital's houses: each parcel's house record drawn column by column as walls,
// floors, a ladder and a roof, following the same geometry as the streets around it.
final class CapitalHouses {

    /** Storey height in blocks, floor to floor. */
    static final int STOREY = 4;

    /** A house's palette. */
    record Style(
            Block ground,  // the plinth / bottom storey
            Block infill,  // the wall fill between the timbers
            Block frame,   // corner posts, floor lines, ladder posts
            Block roof,    // the pitch (stair-cut)
            Block roofFull, // the ridge and flat roofs
            Block floor,   // floors
            boolean timber // half-timbered above the plinth
    ) {
    }

    /**
     * Houses pick a palette by its index here, so reordering or inserting entries changes every
     * house's look; doorState and weather also key on the blocks these palettes use.
     */
    static final Style[] STYLES = {
            new Style(Blocks.STONE_BRICKS, Blocks.CALCITE, Blocks.DARK_OAK_LOG, Blocks.BRICK_STAIRS, Blocks.BRICKS, Blocks.SPRUCE_PLANKS, true),
            new Style(Blocks.COBBLESTONE, Blocks.SMOOTH_SANDSTONE, Blocks.SPRUCE_LOG, Blocks.GRANITE_STAIRS, Blocks.GRANITE, Blocks.OAK_PLANKS, true),
            new Style(Blocks.STONE_BRICKS, Blocks.BRICKS, Blocks.STONE_BRICKS, Blocks.DEEPSLATE_TILE_STAIRS, Blocks.DEEPSLATE_TILES, Blocks.DARK_OAK_PLANKS, false),
            new Style(Blocks.ANDESITE, Blocks.STONE_BRICKS, Blocks.POLISHED_ANDESITE, Blocks.DEEPSLATE_TILE_STAIRS, Blocks.DEEPSLATE_TILES, Blocks.SPRUCE_PLANKS, false),
            new Style(Blocks.COBBLESTONE, Blocks.DYED_TERRACOTTA.white(), Blocks.DARK_OAK_LOG, Blocks.MUD_BRICK_STAIRS, Blocks.MUD_BRICKS, Blocks.SPRUCE_PLANKS, true),
            new Style(Blocks.COBBLESTONE, Blocks.SPRUCE_PLANKS, Blocks.OAK_LOG, Blocks.MUD_BRICK_STAIRS, Blocks.MUD_BRICKS, Blocks.SPRUCE_PLANKS, true),
            new Style(Blocks.STONE_BRICKS, Blocks.MUD_BRICKS, Blocks.DARK_OAK_LOG, Blocks.RED_NETHER_BRICK_STAIRS, Blocks.RED_NETHER_BRICKS, Blocks.OAK_PLANKS, true),
            new Style(Blocks.POLISHED_DEEPSLATE, Blocks.SMOOTH_STONE, Blocks.DEEPSLATE_BRICKS, Blocks.DEEPSLATE_TILE_STAIRS, Blocks.DEEPSLATE_TILES, Blocks.DARK_OAK_PLANKS, false)
    };

    // houses below this percentile get a pitched roof along a ridge; the rest rise
    // only by their own distance to the wall
    static final int GABLED = 60; // percent of houses

    // how many columns a roof run is followed
    private static final int REACH = 12;

    // doorSill's answer where there is no door
    static final int NO_DOOR = Integer.MIN_VALUE;

    /** A parcel's house: its key, floor level, height, palette, ruin roll and hash. */
    record House(long key, int level, int storeys, Style style, int ruin, long hash) {
        /** The top of the last storey. */
        int top() {
            // For example, level 64 with 3 storeys gives 76, which is also the last floor line and
            // the base the roof is measured from.
            return level + STOREY * storeys;
        }
    }

    static House house(Capital.Site s, Capital.Column c) {
        // This key identifies a house across all its columns; roofed and inside rebuild it with
        // the same formula, so all three must stay in step.
        long key = c.block() * 0x9E3779B97F4A7C95L ^ c.parcel();
        // Each roll below reads this hash from its own shift (3, 7, 11, 17, and 23, 29, 41
        // elsewhere), so the rolls vary separately.
        long h = Town.hash(s.seed(), c.block(), c.parcel(), 340L);
        int level = Capital.parcelLevel(s, c.parcel());
        double[] place = Capital.parcelPlace(s, c.parcel());
        double r = place[0];
        double river = place[1];
        // Storeys fall off with the distance r: 4 under 120, 3 under 195, else 2, plus 0 to 2
        // more. A tower adds 2 for about 6 in 100 houses, so at most 8 storeys.
        int base = r < 120.0 ? 4 : r < 195.0 ? 3 : 2;
        int storeys = base + (int) Math.floorMod(h >> 3, 3L);
        if (Math.floorMod(h >> 7, 100L) < 6L) storeys += 2; // a tower
        long pick = Math.floorMod(h >> 11, 100L);
        // Indices into STYLES. The inner town draws from 7, 3, 2 and 0, the river band (|river| <
        // 60) from 5, 1, 4 and 6, and everywhere else from a wider mix.
        int style = r < 120.0
                ? (pick < 35 ? 7 : pick < 60 ? 3 : pick < 80 ? 2 : 0)
                : Math.abs(river) < 60.0
                ? (pick < 35 ? 5 : pick < 60 ? 1 : pick < 80 ? 4 : 6)
                : (pick < 30 ? 0 : pick < 50 ? 4 : pick < 65 ? 6 : pick < 80 ? 2 : pick < 90 ? 1 : 5);
        // Ruin runs 0 to 99. roof holes houses under 30 more often and builds chimneys only over
        // 15.
        int ruin = (int) Math.floorMod(h >> 17, 100L);
        return new House(key, level, storeys, STYLES[style], ruin, h);
    }

    /**
     * The distance to the wall at height {@code y}. A street carries only an upper storey
     * of the house over it, from {@code level + STOREY} up; below that it has none and the
     * answer is {@code -1}.
     */
    static double edgeAt(Capital.Column c, House house, int y) {
        // -1 marks the open passage under a house's upper storey, which draw and outside treat as
        // having no block.
        if (c.kind() == Capital.Kind.STREET) return y >= house.level() + STOREY ? c.upper() : -1.0;
        return y >= house.level() + STOREY ? c.upper() : c.edge();
    }

    /**
     * How high a house still stands: whole unless burnt, and a burnt one loses some
     * storeys and gets a ragged top, but never drops below two blocks over its floor.
     */
    static int standing(Capital.Site s, Capital.Column c, House house, int x, int z) {
        if (!CapitalDraw.burnt(s, c)) return house.top();
        // Storeys lost run 0 to storeys-1; the max(1) guards the modulus. For example, 5 storeys
        // and a roll of 3 take 12 blocks, plus 1 if ragged, but never below level+2.
        int storeys = (int) Math.floorMod(house.hash() >> 41, Math.max(1, house.storeys()));
        boolean rag = Town.noise(s.seed(), x, z, 3.0, 352L) < 0.3;
        return Math.max(house.level() + 2, house.top() - storeys * STOREY - (rag ? 1 : 0));
    }

    /** A roof's rise from the column's distance to its nearer wall. */
    static int roofRise(double e, double party) {
        return (int) Math.floor(Math.min(e, party) * 1.0);
    }

    // per-chunk caches: ladder cells and ridge axes by house, and the columns looked up
    // outside the pass's window
    static final class Memo {
        /**
         * A house without a ladder is stored as an empty array, because computeIfAbsent stores no
         * null result.
         */
        final Map<Long, int[]> ladders = new HashMap<>();
        final Map<Long, Direction.Axis> ridges = new HashMap<>();
        /** Lookups that miss the pass's window, keyed by the column. */
        final Map<Long, Capital.Column> columns = new HashMap<>();
    }

    // whether the column carries an upper storey of this house
    private static boolean roofed(Capital.Column n, House house) {
        return n != null && (n.kind() == Capital.Kind.BUILDING || n.kind() == Capital.Kind.STREET) && n.upper() > 0.0
                && (n.block() * 0x9E3779B97F4A7C95L ^ n.parcel()) == house.key();
    }

    // the pass's own window, falling back to the computed (and cached) column off it
    private static Capital.Column column(Capital.Site s, Capital.Column[][] w, int a, int b, int x, int z, Memo memo) {
        // Only a.length is checked on both axes, so the window must be square.
        if (a >= 0 && b >= 0 && a < w.length && b < w.length) return w[a][b];
        long key = BlockPos.asLong(x, 0, z);
        Capital.Column c = memo.columns.get(key);
        // containsKey lets a null column be cached too, so an empty spot is computed only once.
        if (c == null && !memo.columns.containsKey(key)) memo.columns.put(key, c = Capital.column(s.seed(), x, z));
        return c;
    }

    /**
     * Which way this house's ridge runs: along its longer roofed extent, measured from the
     * parcel's seed column, with the hash breaking a tie. {@code null} for a house without
     * a pitched roof.
     */
    static Direction.Axis ridge(Capital.Site s, Capital.Column[][] w, int a, int b, int x, int z, House house, Capital.Column c, Memo memo) {
        // The first column to ask decides the ridge for the whole house within this Memo. A null
        // answer is not stored, so an ungabled house repeats the GABLED test on every call. The
        // lambda may fill memo.columns but must never touch memo.ridges, since HashMap rejects a
        // change to itself from inside computeIfAbsent.
        return memo.ridges.computeIfAbsent(house.key() ^ 0x5DEECE66DL, k -> {
        if (Math.floorMod(house.hash() >> 23, 100L) >= GABLED) return null;
        int[] p = Capital.parcelSeed(s, c.parcel());
        // These are the seed column's window indices; they may lie off the window, where column
        // computes it.
        int pa = a + p[0] - x;
        int pb = b + p[1] - z;
        if (!roofed(column(s, w, pa, pb, p[0], p[1], memo), house)) return null;
        int alongX = run(s, w, pa, pb, p[0], p[1], house, Direction.EAST, memo) + run(s, w, pa, pb, p[0], p[1], house, Direction.WEST, memo);
        int alongZ = run(s, w, pa, pb, p[0], p[1], house, Direction.SOUTH, memo) + run(s, w, pa, pb, p[0], p[1], house, Direction.NORTH, memo);
        // On a tie, bit 29 of the hash decides, so the choice is stable per house.
        if (alongX == alongZ) return (house.hash() >> 29 & 1L) == 0L ? Direction.Axis.X : Direction.Axis.Z;
        return alongX > alongZ ? Direction.Axis.X : Direction.Axis.Z;
        });
    }

    // roofed columns of this house in a line from here, up to REACH
    private static int run(Capital.Site s, Capital.Column[][] w, int a, int b, int x, int z, House house, Direction d, Memo memo) {
        // The start column is not counted, and the count stops at REACH (12) even if the roof goes
        // on.
        int k = 0;
        while (k < REACH && roofed(column(s, w, a + d.getStepX() * (k + 1), b + d.getStepZ() * (k + 1),
                x + d.getStepX() * (k + 1), z + d.getStepZ() * (k + 1), memo), house)) k++;
        return k;
    }

    /** The roof's rise here: the distance to the nearer eave across the ridge, or the
     *  column's own rise when the roof is not pitched. */
    static int rise(Capital.Site s, Capital.Column[][] w, int a, int b, int x, int z, House house, Capital.Column c, Memo memo) {
        Direction.Axis ridge = ridge(s, w, a, b, x, z, house, c, memo);
        if (ridge == null) return roofRise(c.upper(), c.party());
        Direction across = ridge == Direction.Axis.X ? Direction.SOUTH : Direction.EAST;
        // Across the ridge, the rise is the smaller count of roofed columns to either eave. For
        // example, 3 south and 1 north gives 1, and an eave column gives 0.
        return Math.min(run(s, w, a, b, x, z, house, across, memo), run(s, w, a, b, x, z, house, across.getOpposite(), memo));
    }

    static void draw(WorldGenLevel level, Capital.Site s, Capital.Column[][] w, int a, int b, int x, int z,
                     BoundingBox box, Memo memo, BlockPos.MutableBlockPos at) {
        // This column must be non-null, and a and b must sit at least one in from the window's
        // edge, since the neighbour loop below indexes without bounds checks.
        Capital.Column c = w[a][b];
        House house = house(s, c);
        int top = house.top();
        Style st = house.style();
        boolean lane = c.kind() == Capital.Kind.STREET;
        int from = lane ? house.level() + STOREY : house.level();
        // The ladder search runs once per house per Memo; an empty array stands for no ladder.
        int[] found = memo.ladders.computeIfAbsent(house.key(), k -> { int[] l = ladder(s, c, house); return l == null ? new int[0] : l; });
        int[] ladder = found.length == 0 ? null : found;
        boolean isLadder = ladder != null && ladder[0] == x && ladder[1] == z;
        // the column east of the ladder is its post
        boolean isPost = ladder != null && ladder[0] + 1 == x && ladder[1] == z;
        RandomSource.create(Town.hash(s.seed(), x, z, 341L));
        boolean burnt = CapitalDraw.burnt(s, c);
        int standing = standing(s, c, house, x, z);
        // This is nonzero only for a burnt house, since standing returns top otherwise.
        int lost = top - standing;
        // whether any side meets something other than this house, on the ground storey
        // and above it
        boolean openLow = false, openHigh = false;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            Capital.Column n = w[a + d.getStepX()][b + d.getStepZ()];
            boolean same = n != null && (n.kind() == Capital.Kind.BUILDING
                    || n.kind() == Capital.Kind.STREET && n.upper() > 0.0)
                    && house(s, n).key() == house.key();
            // A side counts open on the ground storey unless it is this house's building column
            // with wall depth. A street column under the house is open down here.
            openLow |= !same || n.kind() != Capital.Kind.BUILDING || !(n.edge() > 0.0);
            openHigh |= !same || !(n.upper() > 0.0);
        }
        for (int y = from; y <= top; y++) {
            double e = edgeAt(c, house, y);
            // This skips the passage under an upper storey and any height outside the house's
            // walls.
            if (e <= 0.0) continue;
            // Above what still stands everything is cleared to air, not just left untouched.
            if (y > standing) {
                set(level, box, at.set(x, y, z), Blocks.AIR.defaultBlockState());
                continue;
            }
            // Floor lines sit at level, level+4 and so on, up to and including top.
            boolean floorLine = (y - house.level()) % STOREY == 0;
            // Any open side makes this a wall for the whole height band, not only on the face that
            // is open.
            boolean wall = e < 1.0 || c.party() < 1.0 || (y < house.level() + STOREY ? openLow : openHigh);
            BlockState state;
            if (wall) {
                state = wallBlock(s, w, a, b, c, house, x, y, z, e, floorLine, burnt);
            } else if (floorLine) {
                // The ladder cuts through the inner floors, but not the ground floor or the top
                // floor under the roof.
                state = isLadder && y > house.level() && y < top
                        ? ladderState(ladder)
                        : (isPost ? st.frame().defaultBlockState()
                        : (y == house.level() ? groundFloor(s, x, z, st) : floorBlock(st, burnt, s, x, y, z)));
            } else if (isLadder && y < top) {
                state = ladderState(ladder);
            } else if (isPost) {
                state = (burnt ? Blocks.STRIPPED_DARK_OAK_LOG : st.frame()).defaultBlockState();
            } else {
                state = Blocks.AIR.defaultBlockState();
            }
            set(level, box, at.set(x, y, z), state);
            // the shell first, then the room's furnishings, kept out of doorways
            if (!wall && !floorLine && !isLadder && !isPost && y > house.level() && c.kind() == Capital.Kind.BUILDING
                    && !doorway(s, w, a, b, house, x, z))
                CapitalRooms.furnish(level, s, w, a, b, c, house, ladder, x, y, z, burnt, box, at);
        }
        // Only a whole, unburnt house gets a roof. A burnt house at full height may get a beam.
        // Otherwise there may be debris one above the highest floor line still standing: with
        // level 64 and standing 73, (9/4)*4 = 8, so the floor is at 72 and the debris at 73.
        if (lost == 0 && !burnt) roof(level, s, w, a, b, c, house, x, z, box, at, burnt, memo);
        else if (burnt && lost == 0 && Town.noise(s.seed(), x, z, 5.0, 347L) < 0.2) {
            // a charred beam left on top of a burnt house
            set(level, box, at.set(x, top + 1, z),
                    Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState().setValue(BlockStateProperties.AXIS,
                            (x + z) % 2 == 0 ? Direction.Axis.X : Direction.Axis.Z));
        } else if (Town.noise(s.seed(), x, z, 2.0, 351L) < 0.3 && standing > house.level()) {
            // debris on the highest remaining floor
            int floor = house.level() + ((standing - house.level()) / STOREY) * STOREY;
            set(level, box, at.set(x, floor + 1, z),
                    (Math.floorMod(x + z, 3) == 0 ? Blocks.STRIPPED_DARK_OAK_LOG : Blocks.BLACKSTONE).defaultBlockState());
        }
    }

    /** One wall block: plinth, timbers or corner posts, infill, and on an outward face the
     *  openings - doors onto a street or square at ground level, windows by the storey. */
    private static BlockState wallBlock(Capital.Site s, Capital.Column[][] w, int a, int b, Capital.Column c,
                                        House house, int x, int y, int z, double e, boolean floorLine, boolean burnt) {
        Style st = house.style();
        // inStorey 0 is the floor line; 1 to 3 are the storey's wall.
        int storey = (y - house.level()) / STOREY;
        int inStorey = (y - house.level()) % STOREY;
        Direction out = outside(s, w, a, b, house, y);
        boolean corner = corner(s, w, a, b, house, y);
        boolean groundFloor = storey == 0;
        // r runs 0 to 999, and y is mixed in so openings vary by storey. Under 380 is open, 380 to
        // 469 boarded, and the rest glazed.
        long r = Math.floorMod(Town.hash(s.seed(), x * 31L + y, z, 342L), 1000L);
        Block block;
        if (groundFloor) block = st.ground();
        else if (st.timber() && (corner || floorLine)) block = st.frame();
        // a timber band through the middle of each storey
        else if (st.timber() && inStorey == 1 && (x + z) % 4 == 0) block = st.frame();
        else if (!st.timber() && corner) block = st.frame();
        else block = st.infill();

        // Openings go only on an outward face, never in a corner post or on a floor line.
        if (out != null && !corner && !floorLine) {
            boolean shop = groundFloor && CapitalDraw.front(s, w, a, b, out);
            int sill = groundFloor ? doorSill(s, w, a, b, house, x, z, out) : NO_DOOR;
            // The door's two halves fill sill+1 and sill+2.
            if (sill != NO_DOOR && (y == sill + 1 || y == sill + 2)) {
                // some doorways have lost their door
                boolean gone = Math.floorMod(Town.hash(s.seed(), x, z, 343L), 100L) < 45L;
                return gone ? Blocks.AIR.defaultBlockState() : doorState(st, out, y == sill + 1);
            }

            // Everything else in a door column stays solid, so a ground-floor window never sits
            // over a door.
            if (sill != NO_DOOR) return weather(s, block, x, y, z, burnt).defaultBlockState();

            int along = out.getAxis() == Direction.Axis.X ? z : x;
            // A shop front opens heights 1 and 2 in two of every three columns. Upper storeys
            // alternate columns, shifted by one each storey. A plain ground floor gets a small
            // window at height 2 in every third column.
            boolean window = shop ? inStorey >= 1 && inStorey <= 2 && Math.floorMod(along, 3) != 0
                    : (!groundFloor && inStorey >= 1 && inStorey <= 2 && Math.floorMod(along + storey, 2) == 0)
                    || (groundFloor && inStorey == 2 && Math.floorMod(along, 3) == 0);
            if (window) {
                if (burnt || r < 380) return Blocks.AIR.defaultBlockState();
                // some windows are boarded up, the rest glazed
                if (r < 470) return Blocks.SPRUCE_PLANKS.defaultBlockState();
                // The pane runs along the wall, across the outward direction.
                return CapitalDraw.along(((Block) Blocks.STAINED_GLASS_PANE.gray()).defaultBlockState(),
                        out.getClockWise().getAxis());
            }
        }
        return weather(s, block, x, y, z, burnt).defaultBlockState();
    }

    /** The side this wall faces out of at height {@code y}, or {@code null} if it is
     *  enclosed on every side. */
    static Direction outside(Capital.Site s, Capital.Column[][] w, int a, int b, House house, int y) {
        for (Direction d : Direction.Plane.HORIZONTAL) {
            int na = a + d.getStepX(), nb = b + d.getStepZ();
            // A neighbour off the window is skipped, so it never makes a side open.
            if (na < 0 || nb < 0 || na >= w.length || nb >= w.length) continue;
            Capital.Column n = w[na][nb];
            if (n == null || (n.kind() != Capital.Kind.BUILDING && !(n.kind() == Capital.Kind.STREET && n.upper() > 0.0))) {
                // the large buildings close a side as well
                if (n != null && (n.kind() == Capital.Kind.CATHEDRAL
                        || n.kind() == Capital.Kind.HALL || n.kind() == Capital.Kind.CASTLE)) continue;
                return d;
            }
            House other = house(s, n);
            if (other.key() == house.key()) {
                // The same house with no block at this height is the passage below an upper
                // storey, and the wall faces onto it.
                if (edgeAt(n, other, y) <= 0.0) return d; // this floor opens onto it
                continue;
            }
            // another house closes this side only where it stands this high with a wall
            if (other.top() >= y && !(edgeAt(n, other, y) <= 0.0)) continue;
            return d;
        }
        return null;
    }

    /** Whether a neighbouring wall column of this house holds a door onto a street or
     *  square, so that this column is kept clear as its doorway. */
    static boolean doorway(Capital.Site s, Capital.Column[][] w, int a, int b, House house, int x, int z) {
        for (Direction d : Direction.Plane.HORIZONTAL) {
            Capital.Column n = at(s, w, a + d.getStepX(), b + d.getStepZ(), x + d.getStepX(), z + d.getStepZ());
            if (n == null || n.kind() != Capital.Kind.BUILDING) continue;
            // Only a wall column of this house counts; one at least 1 deep from both its edge and
            // party wall is interior.
            if (house(s, n).key() != house.key() || n.edge() >= 1.0 && n.party() >= 1.0) continue;
            // Two steps out must be a street or square for the neighbour to hold an outward door.
            Capital.Column past = at(s, w, a + 2 * d.getStepX(), b + 2 * d.getStepZ(), x + 2 * d.getStepX(), z + 2 * d.getStepZ());
            if (past == null || (past.kind() != Capital.Kind.STREET && past.kind() != Capital.Kind.SQUARE)) continue;
            // This calls door with the neighbour's coordinates and the same direction, matching
            // the test that places the door.
            if (!door(s, x + d.getStepX(), z + d.getStepZ(), d)) continue;
            return true;
        }
        return false;
    }

    private static Capital.Column at(Capital.Site s, Capital.Column[][] w, int a, int b, int x, int z) {
        if (a >= 0 && b >= 0 && a < w.length && b < w.length && w[a][b] != null) return w[a][b];
        // Unlike column, this result is not cached.
        return Capital.column(s.seed(), x, z); // off the window or empty there: recompute
    }

    /** Whether this wall block is a corner: open sides on both axes, or three open sides. */
    private static boolean corner(Capital.Site s, Capital.Column[][] w, int a, int b, House house, int y) {
        int open = 0;
        boolean xs = false, zs = false;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            int na = a + d.getStepX(), nb = b + d.getStepZ();
            if (na < 0 || nb < 0 || na >= w.length || nb >= w.length) continue;
            Capital.Column n = w[na][nb];
            boolean same = n != null
                    && (n.kind() == Capital.Kind.BUILDING || n.kind() == Capital.Kind.STREET && n.upper() > 0.0)
                    && house(s, n).key() == house.key()
                    && edgeAt(n, house, y) > 0.0;
            if (!same) {
                open++;
                if (d.getAxis() == Direction.Axis.X) xs = true; else zs = true;
            }
        }
        // For example, open to the north and east makes a corner; open to the north and south only
        // does not.
        return (xs && zs) || open >= 3;
    }

    /** About one wall column in seven gets a door. */
    private static boolean door(Capital.Site s, int x, int z, Direction out) {
        int along = out.getAxis() == Direction.Axis.X ? z : x;
        // One column in seven along each wall line, with the offset varying per line. For an east
        // or west face at x = 10, doors fall where (z + hash(10)) mod 7 = 0.
        return Math.floorMod(along + Town.hash(s.seed(), out.getAxis() == Direction.Axis.X ? x : z, 0, 343L), 7L) == 0;
    }

    /** The y to floor a door on, or {@code NO_DOOR} if nothing here gets one. */
    static int doorSill(Capital.Site s, Capital.Column[][] w, int a, int b, House house, int x, int z, Direction out) {
        if (!door(s, x, z, out)) return NO_DOOR;
        int na = a + out.getStepX(), nb = b + out.getStepZ();
        if (na < 0 || nb < 0 || na >= w.length || nb >= w.length || w[na][nb] == null) return NO_DOOR;
        Capital.Column n = w[na][nb];
        if (n.kind() != Capital.Kind.STREET && n.kind() != Capital.Kind.SQUARE) return NO_DOOR;
        // only where the street outside is within a block of the house's floor
        int g = n.ground();
        // Level 70 with ground 69 gives sill 70 and the door at 71 and 72. Ground 71 gives sill 71
        // and the door at 72 and 73, still below the floor line at 74.
        if (g < house.level() - 1 || g > house.level() + 1) return NO_DOOR;
        return Math.max(house.level(), g);
    }

    /** An open door, its wood chosen by the palette. */
    private static BlockState doorState(Style st, Direction out, boolean lower) {
        // The polished-deepslate plinth palette gets dark oak doors, spruce-log frames get spruce
        // doors, and every other palette gets oak.
        Block door = st.ground() == Blocks.POLISHED_DEEPSLATE ? Blocks.DARK_OAK_DOOR
                : st.frame() == Blocks.SPRUCE_LOG ? Blocks.SPRUCE_DOOR : Blocks.OAK_DOOR;
        // The door faces into the house and is placed open.
        return door.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, out.getOpposite())
                .setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, lower ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER)
                .setValue(BlockStateProperties.OPEN, true);
    }

    /** Mossy and cracked where the town is old and damp; charred on a burnt house. */
    static Block weather(Capital.Site s, Block block, int x, int y, int z, boolean burnt) {
        // y shifts the sampling point, so blocks stacked in one column weather differently.
        double v = Town.noise(s.seed(), x + y * 7, z - y * 5, 3.0, 344L);
        if (burnt) {
            // pale infill blackens
            if (block == Blocks.CALCITE || block == Blocks.SMOOTH_SANDSTONE || block == Blocks.DYED_TERRACOTTA.white()
                    || block == Blocks.MUD_BRICKS || block == Blocks.SMOOTH_STONE)
                return v < 0.4 ? Blocks.BLACKSTONE : v < 0.7 ? Blocks.DYED_TERRACOTTA.gray() : Blocks.TUFF;
            // every framing log chars
            if (block == Blocks.DARK_OAK_LOG || block == Blocks.SPRUCE_LOG || block == Blocks.OAK_LOG
                    || block == Blocks.STRIPPED_DARK_OAK_LOG)
                return v < 0.55 ? Blocks.STRIPPED_DARK_OAK_LOG : v < 0.8 ? Blocks.POLISHED_BASALT : Blocks.BASALT;
            if (block == Blocks.BRICKS || block == Blocks.MUD_BRICKS)
                return v < 0.35 ? Blocks.POLISHED_BLACKSTONE_BRICKS : v < 0.5 ? Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS : block;
            if (block == Blocks.SPRUCE_PLANKS || block == Blocks.OAK_PLANKS)
                return Blocks.DARK_OAK_PLANKS;
            if (block == Blocks.STONE_BRICKS || block == Blocks.COBBLESTONE)
                return v < 0.45 ? Blocks.CRACKED_STONE_BRICKS : v < 0.75 ? Blocks.COBBLED_DEEPSLATE : Blocks.TUFF;
        }
        if (block == Blocks.STONE_BRICKS)
            return v < 0.25 ? Blocks.MOSSY_STONE_BRICKS : v > 0.85 ? Blocks.CRACKED_STONE_BRICKS : block;
        if (block == Blocks.COBBLESTONE)
            return v < 0.3 ? Blocks.MOSSY_COBBLESTONE : block;
        if (block == Blocks.DEEPSLATE_BRICKS)
            return v > 0.8 ? Blocks.CRACKED_DEEPSLATE_BRICKS : block;
        if (block == Blocks.BRICKS)
            return v > 0.9 ? Blocks.MUD_BRICKS : block;
        return block;
    }

    /** The ground floor: mostly the palette's own floor, with patches of cobblestone and
     *  stone bricks. */
    private static BlockState groundFloor(Capital.Site s, int x, int z, Style st) {
        double v = Town.noise(s.seed(), x, z, 4.0, 345L);
        return (v < 0.6 ? st.floor() : v < 0.8 ? Blocks.COBBLESTONE : Blocks.STONE_BRICKS).defaultBlockState();
    }

    private static BlockState floorBlock(Style st, boolean burnt, Capital.Site s, int x, int y, int z) {
        if (burnt) {
            // burnt floors are charred and holed
            double v = Town.noise(s.seed(), x + y * 3, z, 6.0, 346L);
            return v < 0.35 ? Blocks.AIR.defaultBlockState() : Blocks.DARK_OAK_PLANKS.defaultBlockState();
        }
        return st.floor().defaultBlockState();
    }

    private static BlockState ladderState(int[] ladder) {
        // always faces west, against the post on its east side
        return Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.WEST);
    }

    /**
     * The parcel's ladder cell: the first column, searched ring by ring up to three rings
     * out from the parcel's seed, that lies well inside the house together with the column
     * east of it, which holds the ladder's post. {@code null} if there is none.
     */
    static int[] ladder(Capital.Site s, Capital.Column c, House house) {
        int[] p = Capital.parcelSeed(s, c.parcel());
        // Ring 0 is the seed itself, and ring n is the square border at distance n, so up to 49
        // columns are tried in dx-then-dz order. Columns are always computed, never read from the
        // window, so every chunk finds the same ladder.
        for (int ring = 0; ring <= 3; ring++)
            for (int dx = -ring; dx <= ring; dx++)
                for (int dz = -ring; dz <= ring; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                    int x = p[0] + dx, z = p[1] + dz;
                    Capital.Column here = Capital.column(s.seed(), x, z);
                    Capital.Column post = Capital.column(s.seed(), x + 1, z);
                    // The ladder's column and its post to the east must both lie inside the house.
                    if (inside(here, house) && inside(post, house))
                        return new int[]{x, z};
                }
        return null;
    }

    /** A column of this house well away from its walls: edge and party both at least 1.5. */
    private static boolean inside(Capital.Column c, House house) {
        return c != null && c.kind() == Capital.Kind.BUILDING
                && (c.block() * 0x9E3779B97F4A7C95L ^ c.parcel()) == house.key()
                && c.edge() >= 1.5 && c.party() >= 1.5;
    }

    private static void roof(WorldGenLevel level, Capital.Site s, Capital.Column[][] w, int a, int b, Capital.Column c,
                             House house, int x, int z, BoundingBox box, BlockPos.MutableBlockPos at, boolean burnt, Memo memo) {
        int top = house.top();
        double e = c.upper();
        // A column with no upper storey gets no roof.
        if (e <= 0.0) return;
        int rise = rise(s, w, a, b, x, z, house, c, memo);
        // For example, top 80 with rise 2 puts the roof block at 83, with 81 and 82 filled beneath
        // it.
        int y = top + 1 + rise;

        Style st = house.style();
        double hole = Town.noise(s.seed(), x, z, 5.0, 347L);
        // A burnt roof is holed below 0.75, a badly ruined one (ruin under 30) below 0.25, and any
        // other below 0.06.
        boolean holed = burnt ? hole < 0.75 : hole < (house.ruin() < 30 ? 0.25 : 0.06);
        // a raised column beside a side that is not this house's roof is a gable end
        boolean gableEnd = false;
        for (Direction d : Direction.Plane.HORIZONTAL)
            gableEnd |= rise > 0 && !roofed(column(s, w, a + d.getStepX(), b + d.getStepZ(),
                    x + d.getStepX(), z + d.getStepZ(), memo), house);
        // under the roof: the gable wall on an end, air elsewhere
        for (int k = top + 1; k < y; k++) {
            BlockState fill = Blocks.AIR.defaultBlockState();
            if (gableEnd) {
                // now and then a small window in a tall gable
                boolean window = k == top + 2 && rise >= 3
                        && Math.floorMod(Town.hash(s.seed(), x, z, 353L), 3L) == 0;
                fill = window ? Blocks.AIR.defaultBlockState()
                        : weather(s, st.timber() && k == top + 1 ? st.frame() : st.infill(), x, k, z, burnt).defaultBlockState();
            }
            set(level, box, at.set(x, k, z), fill);
        }

        if (holed) {
            // a hole in the roof; a burnt one may keep a charred beam
            if (burnt && hole < 0.3)
                set(level, box, at.set(x, top + 1, z), Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState()
                        .setValue(BlockStateProperties.AXIS, (x + z) % 2 == 0 ? Direction.Axis.X : Direction.Axis.Z));
            // A holed column gets neither the roof block nor the fill below it.
            return;
        }

        // the stair faces the neighbouring roof column that rises highest above this one;
        // with none higher the block is full
        Direction up = null;
        // Starting from this column's own rise counts only strictly higher neighbours, and on a
        // tie the first side found is kept.
        int best = rise;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            int na = a + d.getStepX(), nb = b + d.getStepZ();
            if (na < 0 || nb < 0 || na >= w.length || nb >= w.length) continue;
            // Only neighbours inside the window steer the stair.
            Capital.Column n = w[na][nb];
            if (!roofed(n, house)) continue;
            int nr = rise(s, w, na, nb, x + d.getStepX(), z + d.getStepZ(), house, n, memo);
            if (nr > best) {
                best = nr;
                up = d;
            }
        }
        BlockState state;
        if (up == null) state = st.roofFull().defaultBlockState();
        else state = st.roof().defaultBlockState()
                .setValue(StairBlock.FACING, up)
                .setValue(StairBlock.HALF, Half.BOTTOM);
        set(level, box, at.set(x, y, z), state);
        // fill down to the lowest neighbouring roof so the slope has no gaps
        int low = y;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            int na = a + d.getStepX(), nb = b + d.getStepZ();
            Capital.Column n = na >= 0 && nb >= 0 && na < w.length && nb < w.length ? w[na][nb] : null;
            if (roofed(n, house))
                low = Math.min(low, top + 1 + rise(s, w, na, nb, x + d.getStepX(), z + d.getStepZ(), house, n, memo));
        }
        // For example, roof at 83 with the lowest neighbour at 81 fills 82.
        for (int k = low + 1; k < y; k++)
            set(level, box, at.set(x, k, z), st.roofFull().defaultBlockState());

        // an occasional chimney on a party wall
        if (c.party() < 1.0 && Math.floorMod(Town.hash(s.seed(), x, z, 348L), 41L) == 0L && house.ruin() > 15) {
            // The chimney replaces the roof block: bricks at y and y+1, with a wall block on top.
            for (int k = y; k <= y + 2; k++)
                set(level, box, at.set(x, k, z), (k == y + 2 ? Blocks.BRICK_WALL : Blocks.BRICKS).defaultBlockState());
        }
    }

    static void set(WorldGenLevel level, BoundingBox box, BlockPos at, BlockState state) {
        // Writes are kept inside the box. Flag 2 sends the change to clients without updating
        // neighbours.
        if (box.isInside(at)) level.setBlock(at, state, 2);
    }

    private CapitalHouses() {
    }
}

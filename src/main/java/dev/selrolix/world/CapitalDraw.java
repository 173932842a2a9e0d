/*
 * Draws the Capital into a chunk during world generation, deterministically from the world seed
 * and block coordinates. decorate reads an 18×18 window of column descriptors from Capital.column:
 * the chunk plus a one-block ring of neighbours. It returns early when no inner column belongs to
 * the Capital, then sends each inner column, by kind, to a drawing routine here or in a helper
 * class. Most routines lay ground with foundation, place a surface block, then call clearAbove,
 * which clears to at least y 63. All of them share one mutable position and write through set,
 * which clips to the chunk box. decorate defers Markers and switches the Diaries place, and
 * restores both in a finally block.
 */
package dev.selrolix.world;

import dev.nookworks.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.WallSide;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Draws the Capital into the world one chunk at a time: streets, walls and their towers, the moat, the
 * river with its bridges and quays. House shapes are drawn by {@link CapitalHouses} and the castle by
 * {@link CapitalCastle}.
 */
final class CapitalDraw {
    /**
     * Height of the curtain wall above its base: the wall top is base + 14, and towers use it to
     * place the opening onto the wall walk just above that height.
     */
    static final int WALL_H = 14;
    /**
     * Height of the towers set between the gates; the towers flanking gates are drawn 24 high
     * instead.
     */
    static final int TOWER_H = 21;
    /**
     * Number of evenly spaced tower slots around the ring, so slots are 2π/26 ≈ 0.2417 rad apart;
     * towerAt skips slots near gates and breaches, so fewer towers actually stand.
     */
    static final int WALL_TOWERS = 26;

    /**
     * Whether gate {@code k} stands open; only gate 2 does.
     */
    static boolean gateOpen(int k) {
        // wall() uses this for the portcullis: a closed gate gets bars from base+1 to base+7,
        // while gate 2 gets bars only from base+4 up, leaving a three-block opening.
        return k == 2;
    }

    /**
     * Draws this chunk's columns (1..16), reading a one-column ring of neighbours around them for the
     * shapes that depend on what lies next door.
     */
    static void decorate(WorldGenLevel level, BoundingBox box) {
        // Everything below is derived from the seed and coordinates alone, so a neighbour-ring
        // column computed here matches what the neighbouring chunk computes for itself.
        long seed = level.getSeed();
        Capital.Site s = Capital.site(seed);

        // x0/z0 sit one block west and north of the box, so window index 1 is the box's first
        // column, 16 its last, and 0 and 17 are the neighbour ring.
        int x0 = box.minX() - 1;
        int z0 = box.minZ() - 1;
        // A null entry means that column lies outside the Capital.
        Capital.Column[][] w = new Capital.Column[18][18];

        // any and apron look only at the inner 16×16; ring columns are read for neighbour shapes
        // but never drawn here.
        boolean any = false;
        boolean apron = false;
        for (int a = 0; a < 18; a++) {
            for (int b = 0; b < 18; b++) {
                w[a][b] = Capital.column(seed, x0 + a, z0 + b);
                if (a >= 1 && a <= 16 && b >= 1 && b <= 16 && w[a][b] != null) {
                    any = true;
                    apron |= w[a][b].kind() == Capital.Kind.APRON || w[a][b].kind() == Capital.Kind.ROAD;
                }
            }
        }
        // No Capital column in this chunk, so nothing is written and the Diaries/Markers state is
        // left untouched.
        if (!any) return;

        // The outside ground plan is only fetched when the chunk holds apron or road.
        Town.Plan plan = apron ? Town.plan(seed, x0, z0) : null;
        // House shapes shared between this chunk's columns.
        CapitalHouses.Memo memo = new CapitalHouses.Memo();
        // One position object is reused by every drawing call; code that must keep a position,
        // such as the lectern and remains placements, takes immutable() copies.
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // The Diaries place stays CAPITAL while the chunk is drawn; the finally block resets it to
        // TOWN afterwards.
        Diaries.at(Diaries.Place.CAPITAL);
        // Route markers are held back while the chunk is drawn.
        Markers.defer(true);
        // The try/finally guarantees marker deferral is switched off and the Diaries place reset,
        // even if a drawing routine throws.
        try {
        for (int a = 1; a <= 16; a++) {
            for (int b = 1; b <= 16; b++) {
                Capital.Column c = w[a][b];
                if (c == null) continue;
                int x = x0 + a;
                int z = z0 + b;

                // Wall towers take their columns before anything else in the wall's band.
                if (c.r() >= 276.0 && c.r() < 289.0
                        && towerAt(level, s, c, x, z, box, at)) {
                    continue;
                }

                switch (c.kind()) {
                    case WALL, GATE, WATERGATE ->
                            wall(level, s, c, x, z, box, at);
                    case STREET, SQUARE -> {
                        street(level, s, w, a, b, c, x, z, box, at);
                        // Houses are drawn over streets only when upper() is positive, which
                        // matches street() clearing just three blocks of headroom in that case.
                        if (c.kind() == Capital.Kind.STREET && c.upper() > 0) {
                            CapitalHouses.draw(level, s, w, a, b, x, z, box, memo, at);
                        }
                        CapitalFacades.draw(level, s, w, a, b, c, x, z, box, at);
                    }
                    case BRIDGE -> bridge(level, s, w, a, b, c, x, z, box, at);
                    // Outside columns take their ground height from the town plan at the same
                    // window index when a plan was fetched; otherwise, for a berm in a chunk with
                    // no apron or road, they use the column's own ground.
                    case BERM, ROAD, APRON ->
                            CapitalOutside.draw(level, s, c, x, z, plan == null ? c.ground() : plan.top()[a][b], box, at);
                    case RIVER -> river(level, s, c, x, z, box, at);
                    case QUAY -> {
                        // Order matters: the quay surface and headroom are laid first, so the
                        // ladder and facades are placed over them.
                        quay(level, s, w, a, b, c, x, z, box, at);
                        CapitalFacades.quayLadder(level, s, w, a, b, c, x, z, box, at);
                        CapitalFacades.draw(level, s, w, a, b, c, x, z, box, at);
                    }
                    case BUILDING -> {
                        foundation(level, s, x, z, c.ground(), box, at);
                        CapitalHouses.draw(level, s, w, a, b, x, z, box, memo, at);
                    }
                    case OLDWALL -> oldWall(level, s, w, a, b, c, x, z, box, at);
                    case MOAT -> moat(level, s, c, x, z, box, at);
                    case CAUSEWAY -> causeway(level, s, c, x, z, box, at);
                    case CASTLE -> {
                        // The castle is recorded under its own Diaries place, then the place
                        // returns to CAPITAL for the remaining columns.
                        Diaries.at(Diaries.Place.CASTLE);
                        CapitalCastle.draw(level, s, c, x, z, box, at);
                        Diaries.at(Diaries.Place.CAPITAL);
                    }
                    case CATHEDRAL, HALL -> CapitalLandmarks.draw(level, s, c, x, z, box, at);
                    case CRAG, RAMP -> CapitalCastle.drawCrag(level, s, c, x, z, box, at);
                    // Kinds not listed here draw nothing.
                    default -> { }
                }
            }
        }
        } finally {
            Markers.defer(false);
            Diaries.at(Diaries.Place.TOWN);
        }
    }

    /**
     * The old quarter's masonry: a noise-driven mix of stone brick, cobble and their mossy and cracked
     * forms.
     */
    static BlockState oldStone(Capital.Site s, int x, int y, int z) {
        // Offsetting the noise coordinates by y makes each layer sample a different point, so the
        // mix varies up a wall instead of repeating in vertical stripes.
        double v = Town.noise(s.seed(), x + y * 7, z - y * 5, 3.0, 370L);
        // Noise value bands: below 0.35 stone bricks, 0.35–0.55 mossy bricks, 0.55–0.75 cobble,
        // 0.75–0.9 mossy cobble, and cracked bricks above.
        Block block = v < 0.35 ? Blocks.STONE_BRICKS
                : v < 0.55 ? Blocks.MOSSY_STONE_BRICKS
                : v < 0.75 ? Blocks.COBBLESTONE
                : v < 0.9 ? Blocks.MOSSY_COBBLESTONE : Blocks.CRACKED_STONE_BRICKS;
        return block.defaultBlockState();
    }

    /**
     * Solid ground from y 56 up to the street, air above it up to y 63: plain stone for the lowest three
     * blocks and old masonry above.
     */
    static void foundation(WorldGenLevel level, Capital.Site s, int x, int z, int top,
                                   BoundingBox box, BlockPos.MutableBlockPos at) {
        // With top = 62 this lays stone at y 56–58, masonry at 59–61 and air at 62–63. If top ≤ 56
        // no solid is laid, and if top > 63 the air loop does nothing. Callers place their own
        // surface block at top afterwards.
        for (int y = 56; y < top; y++) {
            set(level, box, at.set(x, y, z), y < 59 ? Blocks.STONE.defaultBlockState() : oldStone(s, x, y, z));
        }
        for (int y = top; y <= 63; y++) {
            set(level, box, at.set(x, y, z), Blocks.AIR.defaultBlockState());
        }
    }

    /** Natural ground: stone with three blocks of dirt on top, air above. */
    static void earth(WorldGenLevel level, int x, int z, int top, BoundingBox box, BlockPos.MutableBlockPos at) {
        // The top three solid layers are dirt. With top = 64 the stone runs 56–60, dirt 61–63, and
        // no air is written because top exceeds 63.
        for (int y = 56; y < top; y++) {
            set(level, box, at.set(x, y, z), (y < top - 3 ? Blocks.STONE : Blocks.DIRT).defaultBlockState());
        }
        for (int y = top; y <= 63; y++) {
            set(level, box, at.set(x, y, z), Blocks.AIR.defaultBlockState());
        }
    }

    /** Whether a column lies in the burnt part of the city. */
    static boolean burnt(Capital.Site s, Capital.Column c) {
        // Only the river() and radius tests decide this; columns with river() above 10.5 that are
        // inside Capital.WALL count as burnt.
        return c.river() > 10.5 && c.r() < Capital.WALL;
    }

    /**
     * Whether the neighbour in direction {@code out} is a square or a main street.
     */
    static boolean front(Capital.Site s, Capital.Column[][] w, int a, int b, Direction out) {
        // Stepping outside the 18×18 window, or onto a non-Capital column, counts as not a front.
        // A main street is a STREET column whose block() is 0.
        int na = a + out.getStepX();
        int nb = b + out.getStepZ();
        if (na < 0 || nb < 0 || na >= w.length || nb >= w.length || w[na][nb] == null) return false;
        Capital.Column n = w[na][nb];
        return n.kind() == Capital.Kind.SQUARE || (n.kind() == Capital.Kind.STREET && n.block() == 0);
    }

    /**
     * Lays the foundation and paving, clears headroom, then places at most one feature, checked in
     * order: a step up, a stall, the fountain, the lectern. Only if none applies do gate posters
     * and story details follow, because each earlier feature returns.
     */
    private static void street(WorldGenLevel level, Capital.Site s, Capital.Column[][] w, int a, int b,
                                          Capital.Column c, int x, int z, BoundingBox box,
                                          BlockPos.MutableBlockPos at) {
        int y = c.ground();
        foundation(level, s, x, z, y, box, at);

        boolean burnt = burnt(s, c);
        // r lies in 0..999 and is handed to CapitalStory.onStreet for its random choices.
        long r = Math.floorMod(Town.hash(s.seed(), x, z, 371L), 1000L);
        double v = Town.noise(s.seed(), x, z, 6.0, 372L);
        // Paving by kind: squares and main streets get brick, side streets cobble and gravel, and burnt
        // streets dark stone.
        Block paving;
        // Squares get brick-heavy paving, main streets (block 0) a brick and cobble mix, and side
        // streets rougher cobble, gravel and coarse dirt.
        if (c.kind() == Capital.Kind.SQUARE) {
            paving = v < 0.5 ? Blocks.STONE_BRICKS
                    : v < 0.7 ? Blocks.POLISHED_ANDESITE
                    : v < 0.85 ? Blocks.CRACKED_STONE_BRICKS : Blocks.MOSSY_STONE_BRICKS;
        } else if (c.block() == 0) {
            paving = v < 0.45 ? Blocks.STONE_BRICKS
                    : v < 0.7 ? Blocks.COBBLESTONE
                    : v < 0.85 ? Blocks.ANDESITE : Blocks.MOSSY_COBBLESTONE;
        } else {
            paving = v < 0.4 ? Blocks.COBBLESTONE
                    : v < 0.6 ? Blocks.MOSSY_COBBLESTONE
                    : v < 0.75 ? Blocks.GRAVEL
                    : v < 0.88 ? Blocks.ANDESITE : Blocks.COARSE_DIRT;
        }
        // Burnt streets replace whatever was chosen above, using the same noise value v.
        if (burnt) {
            paving = v < 0.4 ? Blocks.COBBLED_DEEPSLATE
                    : v < 0.7 ? Blocks.TUFF
                    : v < 0.85 ? Blocks.GRAVEL : Blocks.BLACKSTONE;
        }
        set(level, box, at.set(x, y, z), paving.defaultBlockState());
        // Headroom is three blocks under houses and six otherwise, and never less than up to y 63.
        // With y = 62 and upper() > 0 this clears y 63–65.
        clearAbove(level, box, at, x, z, y + 1, y + (c.upper() > 0 ? 3 : 6));

        // A step up to a neighbouring street one block higher.
        Direction up = null;
        // Takes the first horizontal neighbour, in HORIZONTAL's order, that is exactly one block
        // higher. Indexes a±1 and b±1 stay within 0..17 because a and b run 1..16.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            Capital.Column n = w[a + d.getStepX()][b + d.getStepZ()];
            if (n != null && (n.kind() == Capital.Kind.STREET || n.kind() == Capital.Kind.SQUARE
                    || n.kind() == Capital.Kind.BRIDGE) && n.ground() == y + 1) {
                up = d;
                break;
            }
        }
        if (up != null) {
            // The stair material follows the paving: brick pavings give stone brick stairs,
            // andesite pavings give andesite stairs, and anything else, including every burnt
            // paving, gives cobblestone stairs. The stair faces the higher neighbour.
            Block stair = paving == Blocks.STONE_BRICKS || paving == Blocks.CRACKED_STONE_BRICKS
                    || paving == Blocks.MOSSY_STONE_BRICKS ? Blocks.STONE_BRICK_STAIRS
                    : paving == Blocks.ANDESITE || paving == Blocks.POLISHED_ANDESITE
                    ? Blocks.ANDESITE_STAIRS : Blocks.COBBLESTONE_STAIRS;
            set(level, box, at.set(x, y + 1, z),
                    stair.defaultBlockState().setValue(StairBlock.FACING, up));
            // A step replaces every other street feature on this column.
            return;
        }

        // Squares hold stalls, a fountain at the centre and a lectern three blocks east of it.
        if (c.kind() == Capital.Kind.SQUARE && !burnt && CapitalStreets.stall(level, s, x, y, z, box, at)) {
            return;
        }
        if (c.kind() == Capital.Kind.SQUARE) {
            // The fountain centre is the square's grid seed point with the warp at that point
            // subtracted, so it lands where the warped square actually sits.
            Capital.Grid g = Capital.blocksOf(c.block());
            double[] p = Capital.seedOf(s.seed(), Capital.keyI(c.block()), Capital.keyJ(c.block()),
                    g.size(), g.salt());
            double cx = p[0] - Capital.warpX(s.seed(), (int) p[0], (int) p[1]);
            double cz = p[1] - Capital.warpZ(s.seed(), (int) p[0], (int) p[1]);
            double d = Math.hypot(x + 0.5 - cx, z + 0.5 - cz);
            // Columns whose centres lie within 2.6 blocks of the fountain centre form a disc about
            // five blocks across. Each passes its distance so the fountain can be shaped by ring.
            if (d < 2.6) {
                CapitalStory.fountain(level, s, x, y, z, d, box, at);
                return;
            }
            // The lectern goes three blocks east of the centre cell: cx = 100.7 puts it at x 103,
            // z = floor(cz). It faces west, toward the fountain.
            if (x == (int) Math.floor(cx) + 3 && z == (int) Math.floor(cz) && !burnt) {
                // The RandomSource is seeded from a coordinate hash, so the same note is chosen
                // every time this column is generated.
                CapitalStory.lectern(level, box, at.set(x, y + 1, z).immutable(),
                        Notes.any(Notes.CAPITAL, RandomSource.create(Town.hash(s.seed(), x, z, 393L))),
                        Direction.WEST);
                return;
            }
        }

        // Columns at r ≥ 279 are near the wall band and may get gate posters.
        if (c.r() >= 279.0) {
            CapitalStreets.gatePoster(level, s, c, x, y, z, box);
        }
        CapitalStory.onStreet(level, s, w, a, b, c, x, y, z, burnt, r, box, at);
    }

    /**
     * A stretch of the old inner wall, crumbled by noise to a ragged height.
     */
    private static void oldWall(WorldGenLevel level, Capital.Site s, Capital.Column[][] w, int a, int b,
                                           Capital.Column c, int x, int z, BoundingBox box,
                                           BlockPos.MutableBlockPos at) {
        int y = c.ground();
        // The foundation plus one masonry block at ground makes the base; the ragged wall is
        // stacked on top of it.
        foundation(level, s, x, z, y, box, at);
        set(level, box, at.set(x, y, z), oldStone(s, x, y, z));

        // Where a side street meets it the wall is gone down to the ground.
        boolean gap = false;
        // Any neighbouring side street (block ≠ 0) forces a gap, so side streets pass through the
        // old wall at ground level.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            Capital.Column n = w[a + d.getStepX()][b + d.getStepZ()];
            if (n != null && n.kind() == Capital.Kind.STREET && n.block() != 0) {
                gap = true;
            }
        }
        double v = Town.noise(s.seed(), x, z, 9.0, 397L);
        // height = round(max(0, (v − 0.25) × 14)). For v = 0.6 that is round(4.9) = 5, and any v ≤
        // 0.25 gives 0.
        int height = gap ? 0 : (int) Math.round(Math.max(0.0, (v - 0.25) * 14.0));
        for (int k = 1; k <= height; k++) {
            set(level, box, at.set(x, y + k, z), oldStone(s, x, y + k, z));
        }
        // Clears three blocks above the wall's top, extending to at least y 63.
        clearAbove(level, box, at, x, z, y + height + 1, y + height + 4);

        // r is in 0..99. Walls taller than 2 get moss carpet for r < 20 and grass for 20–39.
        // Zero-height gaps get a slab for r < 15 and a mossy cobble block for 15–29.
        long r = Math.floorMod(Town.hash(s.seed(), x, z, 398L), 100L);
        if (height > 2 && r < 40L) {
            // Moss or grass on top of the taller stretches.
            set(level, box, at.set(x, y + height + 1, z),
                    (r < 20L ? Blocks.MOSS_CARPET : Blocks.SHORT_GRASS).defaultBlockState());
        } else if (height == 0 && r < 30L) {
            set(level, box, at.set(x, y + 1, z),
                    (r < 15L ? Blocks.COBBLESTONE_SLAB : Blocks.MOSSY_COBBLESTONE).defaultBlockState());
        }
    }

    /** Clears a column to air from {@code from} up to {@code to}, and at least up to y 63. */
    static void clearAbove(WorldGenLevel level, BoundingBox box, BlockPos.MutableBlockPos at,
                                    int x, int z, int from, int to) {
        // If from is above max(to, 63) the loop writes nothing.
        for (int y = from; y <= Math.max(to, 63); y++) {
            set(level, box, at.set(x, y, z), Blocks.AIR.defaultBlockState());
        }
    }

    /**
     * The river profile is fixed: stone at y 53–56, a bed block at 57, water at 58–60 and air at
     * 61–63.
     */
    private static void river(WorldGenLevel level, Capital.Site s, Capital.Column c, int x, int z,
                                         BoundingBox box, BlockPos.MutableBlockPos at) {
        int bed = 57;
        for (int y = 53; y < bed; y++) {
            set(level, box, at.set(x, y, z), Blocks.STONE.defaultBlockState());
        }
        // Noise picks the bed: gravel below 0.4, mud to 0.7, clay to 0.85, sand above.
        double n = Town.noise(s.seed(), x, z, 4.0, 373L);
        set(level, box, at.set(x, bed, z),
                (n < 0.4 ? Blocks.GRAVEL : n < 0.7 ? Blocks.MUD : n < 0.85 ? Blocks.CLAY : Blocks.SAND)
                        .defaultBlockState());
        for (int y = bed + 1; y <= 60; y++) {
            set(level, box, at.set(x, y, z), Blocks.WATER.defaultBlockState());
        }
        long r = Math.floorMod(Town.hash(s.seed(), x, z, 374L), 1000L);
        // For r < 60 of 0..999 a plant replaces the lowest water block: seagrass for r < 40, kelp
        // for 40–59.
        if (r < 60L) {
            set(level, box, at.set(x, bed + 1, z),
                    (r < 40L ? Blocks.SEAGRASS : Blocks.KELP_PLANT).defaultBlockState());
        }
        clearAbove(level, box, at, x, z, 61, 62);
        // The same hash r is passed on, so story details on the river are correlated with the
        // plant choice.
        CapitalStory.onRiver(level, s, c, x, z, r, box, at);
    }

    private static void quay(WorldGenLevel level, Capital.Site s, Capital.Column[][] w, int a, int b,
                                        Capital.Column c, int x, int z, BoundingBox box,
                                        BlockPos.MutableBlockPos at) {
        int y = c.ground();
        foundation(level, s, x, z, y, box, at);
        // Columns within 7.5 of the river line form the quay's lip: polished andesite, with fences
        // and crane posts.
        boolean edge = Math.abs(c.river()) < 7.5;
        double v = Town.noise(s.seed(), x, z, 5.0, 375L);
        set(level, box, at.set(x, y, z),
                (edge ? Blocks.POLISHED_ANDESITE
                        : v < 0.5 ? Blocks.STONE_BRICKS : v < 0.75 ? Blocks.COBBLESTONE : Blocks.MOSSY_STONE_BRICKS)
                        .defaultBlockState());
        clearAbove(level, box, at, x, z, y + 1, y + 4);

        long r = Math.floorMod(Town.hash(s.seed(), x, z, 376L), 1000L);
        // A crane post, when CapitalStreets.cranePost reports placing one, ends this column.
        if (edge && CapitalStreets.cranePost(level, s, c, x, z, box, at)) return;
        // r is in 0..999. Lip columns get a fence for r < 40; inner columns get a barrel for r <
        // 12 or a crate for 12–24. Any column left with r 997–999 gets remains.
        if (edge && r < 40L) {
            set(level, box, at.set(x, y + 1, z), Blocks.SPRUCE_FENCE.defaultBlockState());
        } else if (!edge && r < 25L) {
            set(level, box, at.set(x, y + 1, z),
                    (r < 12L ? Blocks.BARREL : ModBlocks.CRATE.get()).defaultBlockState());
        } else if (r > 996L) {
            // Both random sources are seeded with the same r, so the remains' facing and contents
            // repeat for this column.
            Markers.remains(level, at.set(x, y + 1, z).immutable(),
                    Direction.Plane.HORIZONTAL.getRandomDirection(RandomSource.create(r)),
                    RandomSource.create(r));
        }
    }

    /**
     * A bridge column: an arch of old stone over the river, with a stone brick deck on top.
     */
    private static void bridge(WorldGenLevel level, Capital.Site s, Capital.Column[][] w, int a, int b,
                                          Capital.Column c, int x, int z, BoundingBox box,
                                          BlockPos.MutableBlockPos at) {
        int deck = c.ground();
        // t is the column's distance from the river line, scaled so 10.5 blocks maps to 1, and
        // clamped there.
        double t = Math.min(1.0, Math.abs(c.river()) / 10.5);
        int crown = Math.max(63, deck - 2);
        // underside = round(62 + (crown − 62)·√(1 − t²)), an elliptical arch. With deck 66, crown
        // = 64: t = 0 gives 64, t = 0.8 gives round(63.2) = 63, and t = 1 gives 62 at the banks.
        int underside = (int) Math.round(62.0 + (crown - 60 - 2) * Math.sqrt(Math.max(0.0, 1.0 - t * t)));

        // Water runs under the middle of the arch; nearer the banks the space under it is filled.
        boolean water = Math.abs(c.river()) < 6.5;
        int bed = 57;
        // Per layer: stone below 57. At or above the underside, masonry with stone bricks at the
        // deck. Inside the channel, gravel at 57, water to 60 and air above. Otherwise masonry to
        // 63 and air above.
        for (int y = 53; y <= deck; y++) {
            BlockState state;
            if (y < bed) {
                state = Blocks.STONE.defaultBlockState();
            } else if (y >= underside) {
                state = y == deck ? Blocks.STONE_BRICKS.defaultBlockState() : oldStone(s, x, y, z);
            } else if (water) {
                state = y == bed ? Blocks.GRAVEL.defaultBlockState()
                        : y <= 60 ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState();
            } else {
                state = y <= 63 ? oldStone(s, x, y, z) : Blocks.AIR.defaultBlockState();
            }
            set(level, box, at.set(x, y, z), state);
        }
        clearAbove(level, box, at, x, z, deck + 1, deck + 5);

        // Columns on the bridge's edge carry shops.
        if (c.edge() >= 0.0) {
            // Shop columns return here, so they never get a parapet or bridge story details.
            bridgeShop(level, s, c, x, deck, z, box, at);
            return;
        }

        // A parapet goes on any column that touches river or quay on a side. It is connected
        // across(s), along the bridge's edge.
        boolean parapet = false;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            Capital.Column n = w[a + d.getStepX()][b + d.getStepZ()];
            if (n != null && (n.kind() == Capital.Kind.RIVER || n.kind() == Capital.Kind.QUAY)) {
                parapet = true;
            }
        }
        if (parapet) {
            // A parapet where the bridge passes over river or quay.
            set(level, box, at.set(x, deck + 1, z),
                    along(Blocks.STONE_BRICK_WALL.defaultBlockState(), across(s)));
        } else {
            CapitalStory.onBridge(level, s, c, x, deck, z, box, at);
        }
    }

    /**
     * A shop row on the bridge's edge: timber frame and infill in five-block bays split by party walls,
     * a ladder in one bay and a brick stair roof facing the way.
     */
    private static void bridgeShop(WorldGenLevel level, Capital.Site s, Capital.Column c, int x, int deck,
                                   int z, BoundingBox box, BlockPos.MutableBlockPos at) {
        // t is the column's depth into the shop row. along shifts river() by 10.5 so positions
        // along the bridge start at 0. pos is the place within a five-block bay and seg the bay
        // index: river() = −3.2 gives along 7.3, pos 2, seg 1.
        double t = c.edge();
        double along = c.river() + 10.5;
        int pos = Math.floorMod((int) Math.floor(along), 5);
        int seg = (int) Math.floor(along / 5.0);
        // Deeper than 3.3 is the back wall, t below 1 the street front, and pos 0 the party wall
        // between bays.
        boolean back = t > 3.3000000000000003;
        boolean party = pos == 0;
        boolean front = t < 1.0;
        // The hash mixes the bay index with which side of the avenue the column is on (signum −1,
        // 0 or 1), so each bay on each side picks its own infill.
        long h = Town.hash(s.seed(), seg, (long) Math.signum(Capital.wrap(c.angle() - Capital.avenue(s, 0, c.r()))), 406L);
        // Shops on the burnt side are soot-dark and their windows empty.
        boolean burnt = c.river() > 0;
        Block infill = burnt ? Blocks.TUFF
                : Math.floorMod(h, 3L) == 0 ? Blocks.SMOOTH_SANDSTONE : Blocks.CALCITE;
        Block frame = burnt ? Blocks.STRIPPED_DARK_OAK_LOG : Blocks.DARK_OAK_LOG;
        // rise = floor(max(0, 4.4 − t) × 0.9), which lifts the roof toward the street: t = 0 or 1
        // gives 3, t = 2 gives 2, and t = 3.5 gives 0.
        int rise = (int) Math.floor(Math.max(0.0, 4.4 - t) * 0.9);
        // The ladder sits in bay position 4, in the middle depth 2 ≤ t < 3, and runs from the deck
        // up through the upper floor at k = 4.
        boolean ladder = pos == 4 && t >= 2.0 && t < 3.0;
        // The ladder facing is the site direction (ax, az) turned a quarter, as (az, 0, −ax),
        // snapped to the nearest horizontal direction.
        Direction ladderFacing = Direction.getApproximateNearest(s.az(), 0, -s.ax());
        for (int y = deck + 1; y <= deck + 8 + rise; y++) {
            int k = y - deck;
            // Ladder blocks take precedence over the frame, floor and infill rules below.
            if (ladder && k <= 4) {
                set(level, box, at.set(x, y, z),
                        Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, ladderFacing));
                continue;
            }
            // k is the height above the deck. Above 8: party walls keep frame, the front becomes
            // gable infill, the rest air. At k = 4: the upper floor, frame on back and party
            // walls, planks elsewhere. Back and party walls: frame or infill, with windows at k 2
            // and 6 in odd bay positions of the back wall. Front: an open shopfront up to k 3 with
            // a plank counter at k 1, pos 2, then infill above with frame at k 8.
            Block block = k > 8 ? party ? frame : front ? infill : Blocks.AIR
                    : k == 4 ? back || party ? frame : Blocks.SPRUCE_PLANKS
                    : back || party
                    ? back && !party && (k == 2 || k == 6) && pos % 2 == 1
                    ? (burnt ? Blocks.AIR : Blocks.GLASS_PANE)
                            : party || k == 8 ? frame : infill
                    : front && k <= 3
                            ? (k == 1 && pos == 2 ? Blocks.SPRUCE_PLANKS : Blocks.AIR)
                            : front && k >= 5 ? (k == 8 ? frame : infill) : Blocks.AIR;
            // Panes are connected across the site's direction. Every other block goes through
            // CapitalHouses.weather, which receives the burnt flag.
            if (block == Blocks.GLASS_PANE) {
                set(level, box, at.set(x, y, z), along(Blocks.GLASS_PANE.defaultBlockState(), across(s)));
            } else {
                set(level, box, at.set(x, y, z),
                        CapitalHouses.weather(s, block, x, y, z, burnt).defaultBlockState());
            }
        }
        // Burnt shops often lose their roof.
        if (burnt && Town.noise(s.seed(), x, z, 4.0, 407L) < 0.6) {
            // Below 0.6 on this noise the burnt shop keeps no roof. Otherwise one brick stair is
            // set at deck + 9 + rise, facing the avenue.
            return;
        }

        set(level, box, at.set(x, deck + 9 + rise, z), Blocks.BRICK_STAIRS.defaultBlockState()
                .setValue(StairBlock.FACING, towardWay(s, c)));
    }

    /**
     * The horizontal direction from this column's side of the avenue toward the avenue itself.
     */
    private static Direction towardWay(Capital.Site s, Capital.Column c) {
        // way is the avenue's angle at this radius, and side is the sign of the wrapped angle from
        // the avenue to this column.
        double way = Capital.avenue(s, 0, c.r());
        double side = Math.signum(Capital.wrap(c.angle() - way));
        // (sin way, −cos way) is perpendicular to the avenue's angle. Multiplying by side flips it
        // for the opposite side before snapping to the nearest horizontal direction.
        double ax = Math.sin(way) * side;
        double az = -Math.cos(way) * side;
        return Direction.getApproximateNearest(ax, 0, az);
    }

    /**
     * The moat: stone banks, a mud bed under water in between, and rubble heaps filling it where the wall
     * has breached.
     */
    private static void moat(WorldGenLevel level, Capital.Site s, Capital.Column c, int x, int z,
                                        BoundingBox box, BlockPos.MutableBlockPos at) {
        // Banks are r < 290 and r ≥ 298, so the water channel runs 8 blocks wide between them.
        boolean bank = c.r() < 290
                || c.r() >= 298;
        int ground = c.ground();
        for (double bAngle : BREACHES) {
            // arc is the distance in blocks along the ring from this column to a breach centre,
            // with breach angles measured from gate 0.
            double arc = c.r() * Math.abs(Capital.wrap(c.angle() - s.gate(0) - bAngle));
            // Rubble reaches 4.5 blocks from a breach plus up to a noise-scaled 2 more, so its
            // edge is ragged.
            if (arc >= 4.5
                    + Town.noise(s.seed(), x, z, 3.0, 380L) * 2.0) continue;
            // The heap's top falls 0.7 blocks per block beyond arc 3: arc 5 gives floor(1.4) = 1,
            // so top = ground − 1.
            int top = ground - (int) Math.floor(Math.max(0.0, arc - 3.0) * 0.7);
            // Fills from y 53 to at least 60: rubble up to top, water up to 60 above it, and air
            // beyond.
            for (int y = 53; y <= Math.max(top, 60); y++) {
                double v = Town.noise(s.seed(), x + y * 5, z, 2.0, 381L);
                set(level, box, at.set(x, y, z), y <= top
                        ? (v < 0.4 ? Blocks.COBBLESTONE : v < 0.7 ? Blocks.MOSSY_COBBLESTONE
                        : v < 0.85 ? Blocks.STONE_BRICKS : Blocks.GRAVEL).defaultBlockState()
                        : y <= 60 ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState());
            }
            clearAbove(level, box, at, x, z, Math.max(top, 60) + 1, Math.max(top, 60) + 3);
            return;
        }

        int bed = 57;
        // Banks are solid masonry up to ground. The channel is stone below 57, mud at 57, water to
        // 60 and air above.
        for (int y = 53; y <= Math.max(ground, 60); y++) {
            BlockState state;
            if (bank) {
                state = y <= ground ? oldStone(s, x, y, z) : Blocks.AIR.defaultBlockState();
            } else if (y < bed) {
                state = Blocks.STONE.defaultBlockState();
            } else if (y == bed) {
                state = Blocks.MUD.defaultBlockState();
            } else {
                state = y <= 60 ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState();
            }
            set(level, box, at.set(x, y, z), state);
        }
        clearAbove(level, box, at, x, z, Math.max(ground, 60) + 1, Math.max(ground, 60) + 2);
        // Channel columns whose hash falls below 50 of 0..999 get seagrass on the mud.
        if (!bank && Math.floorMod(Town.hash(s.seed(), x, z, 377L), 1000L) < 50L) {
            set(level, box, at.set(x, 58, z), Blocks.SEAGRASS.defaultBlockState());
        }
    }

    private static void causeway(WorldGenLevel level, Capital.Site s, Capital.Column c, int x, int z,
                                 BoundingBox box, BlockPos.MutableBlockPos at) {
        int y = c.ground();
        // Foundation first, then a brick or cobble surface, chosen by noise below or above 0.6.
        foundation(level, s, x, z, y, box, at);
        set(level, box, at.set(x, y, z),
                (Town.noise(s.seed(), x, z, 4.0, 378L) < 0.6 ? Blocks.STONE_BRICKS : Blocks.COBBLESTONE)
                        .defaultBlockState());
        clearAbove(level, box, at, x, z, y + 1, y + 5);

        // A low wall along both sides of the causeway over the moat.
        double arc = c.r() * Math.abs(Capital.wrap(c.angle() - nearestGate(s, c.angle())));
        // Columns more than 2.7 blocks along the ring from the gate's centre line, within r
        // 288–300 over the moat, get a wall. Its axis is perpendicular to tangent(), so it runs
        // outward along the causeway's sides.
        if (arc > 2.7 && c.r() >= 288 && c
                .r() < 300) {
            set(level, box, at.set(x, y + 1, z), along(Blocks.STONE_BRICK_WALL.defaultBlockState(),
                    tangent(c.angle()) == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X));
        }
    }

    /** The angle of the gate nearest to {@code angle}. */
    static double nearestGate(Capital.Site s, double angle) {
        // Compares the wrapped angular distance to each of the four gates. On a tie the lower
        // index wins because only a strictly smaller distance replaces it.
        double best = 0;
        double bestD = Double.MAX_VALUE;
        for (int k = 0; k < 4; k++) {
            double d = Math.abs(Capital.wrap(angle - s.gate(k)));
            if (d < bestD) {
                bestD = d;
                best = s.gate(k);
            }
        }
        return best;
    }

    /** The index of the gate nearest to {@code angle}. */
    static int nearestGateIndex(Capital.Site s, double angle) {
        // Same search as nearestGate, returning the index instead of the angle.
        int best = 0;
        double bestD = Double.MAX_VALUE;
        for (int k = 0; k < 4; k++) {
            double d = Math.abs(Capital.wrap(angle - s.gate(k)));
            if (d < bestD) {
                bestD = d;
                best = k;
            }
        }
        return best;
    }

    /** Where the curtain wall has fallen, in radians off the first gate. */
    static final double[] BREACHES = {0.62, 2.35, 4.1};

    private static void wall(WorldGenLevel level, Capital.Site s, Capital.Column c, int x, int z,
                                        BoundingBox box, BlockPos.MutableBlockPos at) {
        // The ground height at this column is the wall's base.
        int base = c.ground();
        double r = c.r();
        double angle = c.angle();

        foundation(level, s, x, z, base, box, at);

        int gate = nearestGateIndex(s, angle);
        // gateArc is the distance in blocks along the ring from the nearest gate's centre line.
        // Below 2.6 the column lies in the gate passage, about five blocks wide.
        double gateArc = r * Math.abs(Capital.wrap(angle - s.gate(gate)));
        for (double bAngle : BREACHES) {
            double arc = r * Math.abs(Capital.wrap(angle - s.gate(0) - bAngle));
            // Within 6 blocks along the ring of a breach the wall is replaced by a rubble heap.
            if (arc >= 6.0) continue;
            // Rubble heaped up toward the breach's shoulders.
            int left = (int) Math.floor(base + arc * 0.8 + Town.noise(s.seed(), x, z, 3.0, 379L) * 1.2);
            // The top two layers of the heap are cobble, masonry is below them, and air fills up
            // to base + 16.
            for (int y = base; y <= base + WALL_H + 2; y++) {
                set(level, box, at.set(x, y, z), y <= left
                        ? (y > left - 2 ? Blocks.COBBLESTONE.defaultBlockState() : oldStone(s, x, y, z))
                        : Blocks.AIR.defaultBlockState());
            }
            return;
        }

        boolean gateHere = c.kind() == Capital.Kind.GATE;
        boolean water = c.kind() == Capital.Kind.WATERGATE;
        // Gate columns run 4 blocks higher than top, forming the gatehouse; water gates start at y
        // 53 to cut the river channel.
        int top = base + WALL_H;
        // The outer part of the wall carries the battlements.
        boolean outer = r >= 283.0;

        for (int y = water ? 53 : base; y <= top + (gateHere ? 4 : 0); y++) {
            BlockState state;
            if (water && y <= 63) {
                // The river runs through the wall under a row of iron bars.
                boolean grate = r >= 281.0 && r < 282.0 && y > 57;
                state = y < 57 ? Blocks.STONE.defaultBlockState()
                        : y == 57 ? Blocks.GRAVEL.defaultBlockState()
                        : grate
                        ? along(Blocks.IRON_BARS.defaultBlockState(), tangent(c.angle()))
                        .setValue(BlockStateProperties.WATERLOGGED, y <= 60)
                        : y <= 60 ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState();
            } else if (gateHere && y > base && y <= base + 7 && gateArc < 2.6) {
                boolean portcullis = r >= 281.0 && r < 282.0;
                state = portcullis && (!gateOpen(gate) || gate == 2 && y > base + 3)
                        ? along(Blocks.IRON_BARS.defaultBlockState(), tangent(c.angle()))
                        : y == base + 7 ? oldStone(s, x, y, z) : Blocks.AIR.defaultBlockState();
            } else if (gateHere && y == base && gateArc < 2.6) {
                // The passage floor at base is stone bricks, replacing the masonry.
                state = Blocks.STONE_BRICKS.defaultBlockState();
            } else if (y == top && !outer) {
                // The wall walk is paved with stone bricks.
                state = Blocks.STONE_BRICKS.defaultBlockState();
            } else {
                state = oldStone(s, x, y, z);
            }
            set(level, box, at.set(x, y, z), state);
        }

        // Merlons on every other block of the outer face.
        if (outer) {
            // Merlons alternate on the parity of x + z, giving a checkerboard along the face, one
            // block above the wall or gatehouse top.
            boolean merlon = Math.floorMod(x + z, 2) == 0;
            set(level, box, at.set(x, top + 1 + (gateHere ? 4 : 0), z),
                    merlon ? oldStone(s, x, top + 1, z) : Blocks.AIR.defaultBlockState());
        }
        // Clears above the merlon row up to top + 6, and to at least y 63.
        clearAbove(level, box, at, x, z, top + 2 + (gateHere ? 4 : 0), top + 6);
    }

    private static boolean towerAt(WorldGenLevel level, Capital.Site s, Capital.Column c, int x, int z,
                                    BoundingBox box, BlockPos.MutableBlockPos at) {
        // Every tower column uses the ground height at radius 282 in this column's direction, so
        // the whole tower sits on one base even where columns vary in height.
        double angle = c.angle();
        // Towers stand on the ground height at the wall's radius, not at this column's.
        int base = (int) Math.round(Capital.city(s, s.x() + Math.cos(angle) * 282.0,
                s.z() + Math.sin(angle) * 282.0));
        // Two towers flank each gate.
        for (int k = 0; k < 4; k++) {
            double ga = s.gate(k);
            for (int side = -1; side <= 1; side += 2) {
                // Gate tower centres sit at radius 282, offset 7 blocks to each side along the
                // tangent. A gate at angle 0 has centres at (s.x + 282, s.z ± 7), each with radius
                // 4.6 and height 24.
                double gx = s.x() + Math.cos(ga) * 282.0 - Math.sin(ga) * side * 7.0;
                double gz = s.z() + Math.sin(ga) * 282.0 + Math.cos(ga) * side * 7.0;
                double gd = Math.hypot(x + 0.5 - gx, z + 0.5 - gz);
                if (gd < 4.6) {
                    wallTower(level, s, x, z, base, gd, 4.6, 24, box, at, gx, gz);
                    return true;
                }
            }
        }
        // Between the gates towers stand at a fixed spacing, skipped near gates, breaches and the river.
        double step = 2 * Math.PI / WALL_TOWERS;
        // Slots are placed half a step off gate 0, and nearest is the slot closest to this
        // column's angle.
        double rel = Capital.wrap(angle - s.gate(0) - step / 2.0);
        double nearest = Math.round(rel / step) * step + s.gate(0) + step / 2.0;
        // Slots within 14 blocks of a gate, or within 10 of a breach centre, measured along the
        // ring at radius Capital.WALL, have no tower.
        if (Math.abs(Capital.wrap(nearest - nearestGate(s, nearest))) * Capital.WALL < 14.0) return false;
        for (double b : BREACHES) {
            if (Math.abs(Capital.wrap(nearest - s.gate(0) - b)) * Capital.WALL < 10.0) return false;
        }
        // Slot towers centre at radius 283 with radius 5. The column must also lie more than 8.5
        // from the river line, so no tower stands in the river crossing.
        double tx = s.x() + Math.cos(nearest) * 283.0;
        double tz = s.z() + Math.sin(nearest) * 283.0;
        double td = Math.hypot(x + 0.5 - tx, z + 0.5 - tz);
        if (td < 5.0 && Math.abs(c.river()) > 8.5) {
            wallTower(level, s, x, z, base, td, 5.0, TOWER_H, box, at, tx, tz);
            return true;
        }
        return false;
    }

    private static void wallTower(WorldGenLevel level, Capital.Site s, int x, int z, int base, double d,
                                  double radius, int height, BoundingBox box, BlockPos.MutableBlockPos at,
                                  double tx, double tz) {
        // The shell is the outer 1.5 blocks of the disc; columns nearer the centre form the hollow
        // inside.
        boolean shell = d > radius - 1.5;
        int top = base + height;
        CapitalCastle.Tower t = CapitalCastle.Tower.of(s, tx, tz, x, z, radius);
        // Masonry fills from y 56 up to the base, beneath the whole tower, shell and inside alike.
        for (int y = 56; y < base; y++) set(level, box, at.set(x, y, z), oldStone(s, x, y, z));
        for (int y = base; y <= top; y++) {
            int h = y - base;
            BlockState state;
            if (shell) {
                // Arrow slits, a door on the inward side and an opening onto the wall walk.
                boolean slit = h % 5 == 3 && Math.floorMod(x * 3 + z, 5) == 0;
                boolean door = t.inward() && h >= 1 && h <= 3;
                boolean walkway = t.onWall(Capital.WALL, Capital.WALL + Capital.WALL_T) && h > WALL_H && h <= 16;
                state = slit || door || walkway
                        ? Blocks.AIR.defaultBlockState() : oldStone(s, x, y, z);
            } else {
                // Inside: a ladder, and plank floors every seven blocks.
                if (t.ladder() && h >= 1 && y < top) {
                    state = Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, t.ladderFacing());
                } else {
                    // Floors are laid at the base and at every h that is a multiple of 7 (7, 14,
                    // 21).
                    state = y == base || h % 7 == 0 ? Blocks.SPRUCE_PLANKS.defaultBlockState()
                            : Blocks.AIR.defaultBlockState();
                }
            }
            set(level, box, at.set(x, y, z), state);
        }
        // The shell's top gets the same parity-checkerboard merlons as the wall.
        if (shell) {
            boolean merlon = Math.floorMod(x + z, 2) == 0;
            set(level, box, at.set(x, top + 1, z),
                    merlon ? oldStone(s, x, top + 1, z) : Blocks.AIR.defaultBlockState());
        }
        clearAbove(level, box, at, x, z, top + 2, top + 4);
    }

    /**
     * Places a container inside the box and gives it the loot table for {@code kind} with the given seed.
     */
    static void container(WorldGenLevel level, BoundingBox box, BlockPos at, Block block, String kind,
                          long seed) {
        // Outside the box nothing is placed and no loot table is set.
        if (!box.isInside(at)) return;
        // Containers with a facing are turned to face up.
        BlockState state = block.defaultBlockState();
        // Any block with a FACING property, such as a barrel, is turned to face up.
        if (state.hasProperty(BlockStateProperties.FACING)) {
            state = state.setValue(BlockStateProperties.FACING, Direction.UP);
        }
        level.setBlock(at, state, Block.UPDATE_CLIENTS);
        // The loot table is attached only when the placed block entity is a RandomizableContainer;
        // the given seed fixes its rolled contents.
        if (level.getBlockEntity(at) instanceof RandomizableContainer container) {
            container.setLootTable(Markers.table(kind), seed);
        }
    }

    /**
     * Sets one block if it lies inside this chunk's box, notifying clients without updating neighbours.
     */
    static void set(WorldGenLevel level, BoundingBox box, BlockPos at, BlockState state) {
        // Writes that fall outside this chunk's box are dropped, so each chunk draws only its own
        // columns even when shapes extend past its edges.
        if (box.isInside(at)) level.setBlock(at, state, Block.UPDATE_CLIENTS);
    }

    /**
     * Connects fences, panes, bars and walls along the given axis only. Other blocks are returned
     * unchanged.
     */
    static BlockState along(BlockState state, Direction.Axis axis) {
        // Fences, panes and bars set all four side connections: true for the two directions on the
        // given axis, false for the other two.
        if (state.getBlock() instanceof CrossCollisionBlock) {
            for (Direction d : Direction.Plane.HORIZONTAL) {
                state = state.setValue(CrossCollisionBlock.PROPERTY_BY_DIRECTION.get(d), d.getAxis() == axis);
            }
        } else if (state.getBlock() instanceof WallBlock) {
            // Walls get low sides on the two faces along the axis, none across it, and no centre
            // post.
            WallSide low = WallSide.LOW;
            WallSide none = WallSide.NONE;
            boolean x = axis == Direction.Axis.X;
            state = state
                    .setValue(BlockStateProperties.EAST_WALL, x ? low : none)
                    .setValue(BlockStateProperties.WEST_WALL, x ? low : none)
                    .setValue(BlockStateProperties.NORTH_WALL, x ? none : low)
                    .setValue(BlockStateProperties.SOUTH_WALL, x ? none : low)
                    .setValue(BlockStateProperties.UP, false);
        }
        return state;
    }

    /** The horizontal axis closest to the ring's tangent at {@code angle}. */
    static Direction.Axis tangent(double angle) {
        // At angle 0 the radius points along X, so the tangent is Z. When |sin| dominates, the
        // tangent is X.
        return Math.abs(Math.cos(angle)) > Math.abs(Math.sin(angle))
                ? Direction.Axis.Z : Direction.Axis.X;
    }

    /** The horizontal axis across the site's main direction. */
    static Direction.Axis across(Capital.Site s) {
        // If the site's direction is mostly along Z, the axis across it is X; otherwise it is Z.
        return Math.abs(s.az()) > Math.abs(s.ax()) ? Direction.Axis.X : Direction.Axis.Z;
    }

    /**
     * Holds only static drawing routines and is never instantiated.
     */
    private CapitalDraw() {}
}

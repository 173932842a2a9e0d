package dev.selrolix.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

final class CapitalLandmarks {
    // Cathedral plan, in its frame: nave up to a=50, apse beyond it, transept a 30..40.
    static final int NAVE = 50;
    static final int NAVE_W = 9;
    static final int TRANSEPT_FROM = 30;
    static final int TRANSEPT_TO = 40;
    static final int TRANSEPT_W = 18;
    // Guildhall: entrance wall at a=0, depth 17, reaching 14 to either side of its axis.
    static final int HALL_W = 14;
    static final int HALL_D = 17;

    record Frame(int x, int z, Direction front, int level) {
        /** {depth into the building, offset to its side} of a world column. */
        double[] local(double wx, double wz) {
            // The half-block offsets cancel, so whole inputs give whole a and b; the hall code
            // relies on this when it tests a and b with ==.
            double dx = wx + 0.5 - (x + 0.5);
            double dz = wz + 0.5 - (z + 0.5);
            Direction in = front.getOpposite();
            // a grows going in through the entrance and b grows toward the front's clockwise side.
            // Example: with front SOUTH, a column 3 north of the origin gives a = 3, b = 0, and
            // one 2 blocks east of that gives b = -2.
            double a = dx * in.getStepX() + dz * in.getStepZ();
            Direction side = front.getClockWise();
            double b = dx * side.getStepX() + dz * side.getStepZ();
            return new double[]{a, b};
        }
    }

    /** Both frames with the seed they belong to, swapped as one object. */
    private record Frames(long seed, Frame cathedral, Frame hall) {}
    private static volatile Frames known;

    private static Frames work(Capital.Site s) {
        // Frames are cached by seed alone; another call with the same seed returns at once. The
        // field is read once, so the seed test and the frames handed back come from one object.
        Frames k = known;
        if (k != null && k.seed() == s.seed()) {
            return k;
        }
        // The cathedral stands off the river's axis, its front turned away from the castle.
        double ca = s.river() - Math.PI / 2 - 0.9;
        int cx = (int) Math.round(s.x() + Math.cos(ca) * 168);
        int cz = (int) Math.round(s.z() + Math.sin(ca) * 168);
        Direction toCastle = Direction.getApproximateNearest(s.x() - cx, 0.0F, s.z() - cz);
        Direction out = toCastle.getOpposite();
        // Moves the origin 25 blocks outward from the point at radius 168. The entrance wall then
        // sits at a = 0, and the 50-block nave is centred on that point.
        int fx = cx + out.getStepX() * NAVE / 2;
        int fz = cz + out.getStepZ() * NAVE / 2;
        Frame c = new Frame(fx, fz, out,
                (int) Math.round(Capital.city(s, fx + out.getStepX() * 3, fz + out.getStepZ() * 3)));

        // The hall stands behind the market, its front facing outward from the city centre.
        double[] m = marketPoint(s);
        Direction hallOut = Direction.getApproximateNearest(m[0] - s.x(), 0, m[1] - s.z());
        // The entrance sits 15 blocks from the market centre, on the side toward the city centre,
        // so the square lies before the door.
        int hx = (int) Math.round(m[0]) - hallOut.getStepX() * 15;
        int hz = (int) Math.round(m[1]) - hallOut.getStepZ() * 15;
        Frame h = new Frame(hx, hz, hallOut,
                (int) Math.round(Capital.city(s, hx + hallOut.getStepX() * 3, hz + hallOut.getStepZ() * 3)));
        // Threads that miss at once each compute, and the last write stays.
        k = new Frames(s.seed(), c, h);
        known = k;
        return k;
    }

    static Frame cathedral(Capital.Site s) {
        return work(s).cathedral();
    }

    static Frame hall(Capital.Site s) {
        return work(s).hall();
    }

    /** The centre of the market square. */
    static double[] marketPoint(Capital.Site s) {
        // The market lies at radius 112, 0.55 rad one way from the river's normal; the cathedral
        // lies at 168, 0.9 rad the other way.
        double m = s.river() - Math.PI / 2 + 0.55;
        return new double[]{s.x() + Math.cos(m) * 112, s.z() + Math.sin(m) * 112};
    }

    /** The point in front of the cathedral's entrance. */
    static double[] cathedralFront(Capital.Site s) {
        Frame c = cathedral(s);
        return new double[]{
                c.x() + c.front().getStepX() * 16,
                c.z() + c.front().getStepZ() * 16};
    }

    static Capital.Kind at(Capital.Site s, double px, double pz) {
        Frame c = cathedral(s);
        // Flooring maps a point to the column that contains it, the same whole coordinates the
        // draw code passes.
        double[] ab = c.local(Math.floor(px), Math.floor(pz));
        // The cathedral is tested first, so a column both footprints claim counts as cathedral.
        if (inCathedral(ab[0], ab[1])) {
            return Capital.Kind.CATHEDRAL;
        }
        Frame h = hall(s);
        ab = h.local(Math.floor(px), Math.floor(pz));
        if (ab[0] >= 0 && ab[0] < HALL_D && Math.abs(ab[1]) <= HALL_W) {
            return Capital.Kind.HALL;
        }
        return null;
    }

    /** Whether a point in the cathedral's frame lies within its footprint. */
    static boolean inCathedral(double a, double b) {
        return inCathedral(a, b, 0);
    }

    /** Whether a point in the cathedral's frame lies within its footprint grown by {@code m}. */
    static boolean inCathedral(double a, double b, double m) {
        // Beyond the nave the apse is a half disc of
        // radius 9 around (50, 0). Every bound grows by m, so m = 2.5 widens the front from |b| ≤
        // 12 to |b| ≤ 14.5.
        if (a < -m || a > NAVE + NAVE_W + m) {
            return false;
        }
        if (a > NAVE) {
            return Math.hypot(a - NAVE, b) <= NAVE_W + m;
        }
        if (a >= TRANSEPT_FROM - m && a <= TRANSEPT_TO + m && Math.abs(b) <= TRANSEPT_W + m) {
            return true;
        }
        // The nave spans |b| ≤ 9; the first 8 blocks widen to |b| ≤ 12 to hold the two towers.
        return Math.abs(b) <= NAVE_W + m || a < 8 + m && Math.abs(b) <= 12.0 + m;
    }

    /** Whether a column lies within either landmark or a margin around it. */
    static boolean round(Capital.Site s, double px, double pz) {
        double[] ab = cathedral(s).local(Math.floor(px), Math.floor(pz));
        if (inCathedral(ab[0], ab[1], 2.5)) {
            return true;
        }
        ab = hall(s).local(Math.floor(px), Math.floor(pz));
        return ab[0] >= -2.5 && ab[0] < HALL_D + 2.5 && Math.abs(ab[1]) <= HALL_W + 2.5;
    }

    static double level(Capital.Site s, Capital.Kind kind) {
        // Any kind other than CATHEDRAL, null included, reads the hall's level.
        return kind == Capital.Kind.CATHEDRAL ? cathedral(s).level() : hall(s).level();
    }

    // ---- building ----------------------------------------------------------

    static void draw(WorldGenLevel level, Capital.Site s, Capital.Column c, int x, int z,
                     BoundingBox box, BlockPos.MutableBlockPos at) {
        if (c.kind() == Capital.Kind.CATHEDRAL) {
            cathedralColumn(level, s, x, z, box, at);
        } else {
            hallColumn(level, s, x, z, box, at);
        }
    }

    private static BlockState stone(Capital.Site s, int x, int y, int z) {
        return CapitalHouses.weather(s, Blocks.STONE_BRICKS, x, y, z, false).defaultBlockState();
    }

    // ---- the cathedral -----------------------------------------------------

    private static void cathedralColumn(WorldGenLevel level, Capital.Site s, int x, int z,
                                        BoundingBox box, BlockPos.MutableBlockPos at) {
        Frame f = cathedral(s);
        double[] ab = f.local(x, z);
        double a = ab[0];
        double b = ab[1];
        int base = f.level();
        // The column's random source is hashed from its own position, so its blocks do not depend
        // on which call draws it.
        RandomSource random = RandomSource.create(Town.hash(s.seed(), x, z, 360L));

        CapitalDraw.foundation(level, s, x, z, base, box, at);

        boolean tower = a < 8 && Math.abs(b) >= 5.0;
        boolean apse = a > NAVE;
        boolean transept = a >= TRANSEPT_FROM && a <= TRANSEPT_TO && Math.abs(b) > NAVE_W;
        int wallTop = base + (tower ? 40 : transept ? 18 : 22);
        double in = cathedralIn(a, b);
        // On straight walls the outer column has depth 0.5 and the next one 1.5, so walls are one
        // block thick.
        boolean wall = in < 1.2;
        boolean frontWall = a < 1.2 && !tower;

        for (int y = base; y <= wallTop; y++) {
            BlockState state;
            if (wall) {
                state = cathedralWall(s, x, y, z, a, b, base, tower, frontWall, transept, apse, random);
                if (state.getBlock() instanceof IronBarsBlock) {
                    // Panes run along the wall: pick the axis across the wall line's normal.
                    boolean normalAlongA = Math.abs(cathedralIn(a + 1, b) - cathedralIn(a - 1, b))
                            > Math.abs(cathedralIn(a, b + 1) - cathedralIn(a, b - 1));
                    state = CapitalDraw.along(state, normalAlongA
                            ? f.front().getClockWise().getAxis() : f.front().getAxis());
                }
            } else if (y == base) {
                state = ((Math.floorMod(x + z, 2) == 0) ? Blocks.POLISHED_ANDESITE
                        : Blocks.CHISELED_STONE_BRICKS).defaultBlockState();
            } else {
                BlockState inside = tower ? null
                        : nave(f, (int) Math.round(a), (int) Math.round(b), y - base);
                if (inside != null) {
                    state = inside;
                } else if (tower && Math.round(a) == 6 && Math.abs(Math.round(b)) == 6 && y > base
                        && y <= base + 33) {
                    // The ladder up to the belfry.
                    state = Blocks.LADDER.defaultBlockState()
                            .setValue(BlockStateProperties.HORIZONTAL_FACING, f.front());
                } else if (tower && (y - base) % 8 == 0) {
                    state = Blocks.SPRUCE_PLANKS.defaultBlockState();
                } else {
                    state = Blocks.AIR.defaultBlockState();
                }
            }
            set(level, box, at.set(x, y, z), state);
        }

        if (!wall) {
            CapitalStory.cathedralFloor(level, s, x, z, a, b, base, box, at, random, tower);
        }

        if (tower) {
            // The steeple: a pyramid tapering toward a lightning rod on top.
            double tb = Math.abs(b) - 5.0;
            // This is cathedralIn's tower depth. It peaks at 3.5 on the four central columns of
            // each tower.
            double inT = Math.min(Math.min(a + 0.5, 7.5 - a), Math.min(tb + 0.5, 7.5 - tb));
            // The steeple is hollow: below outer the columns stay air. At the peak, inT = 3.5
            // gives rise 11 and outer 8.
            int rise = (int) Math.floor(Math.max(0, inT) * 3.2);
            int outer = (int) Math.floor(Math.max(0, inT - 1) * 3.2);
            for (int y = wallTop + 1; y < wallTop + 1 + rise; y++) {
                set(level, box, at.set(x, y, z),
                        (y > wallTop + 1 + outer ? Blocks.DEEPSLATE_TILES : Blocks.AIR).defaultBlockState());
            }
            set(level, box, at.set(x, wallTop + 1 + rise, z), Blocks.DEEPSLATE_TILES.defaultBlockState());
            // Only the inT = 3.5 columns pass, so each tower gets a 2×2 cluster of rods.
            if (inT > 3.2) {
                set(level, box, at.set(x, wallTop + 2 + rise, z),
                        Blocks.LIGHTNING_ROD.waxed().weathered().defaultBlockState());
            }
            // Bells go on the inT = 2.5 ring, on alternate x + z parity, at the ladder's top
            // height. This runs after the loop, so the bells replace air.
            if (inT > 2 && inT < 3 && Math.floorMod(x + z, 2) == 0) {
                set(level, box, at.set(x, base + 33, z), Blocks.BELL.defaultBlockState());
            }
            return;
        }

        // The roof: ridges over the nave, the transept and the apse, and a steep spire over the
        // crossing.
        double across = transept ? Math.min(a - TRANSEPT_FROM, TRANSEPT_TO - a)
                : (NAVE_W + 0.5) - Math.abs(b);
        if (apse) {
            across = in;
        }
        // At the nave's centre line, across = 9.5 gives rise 12. The crossing uses 7.5 per block,
        // so at a = 35, b = 0 (inC = 5) the spire rises 37 above the wall top.
        int rise = (int) Math.floor(Math.max(0, across) * 1.3);
        int outer = (int) Math.floor(Math.max(0, across - 1) * 1.3);
        boolean crossing = a >= TRANSEPT_FROM && a <= TRANSEPT_TO && Math.abs(b) <= NAVE_W;
        if (crossing) {
            double inC = Math.min(
                    Math.min(a - TRANSEPT_FROM, TRANSEPT_TO - a), NAVE_W - Math.abs(b));
            rise = Math.max(rise, (int) Math.floor(Math.max(0, inC) * 7.5));
            outer = Math.max(outer, (int) Math.floor(Math.max(0, inC - 1) * 7.5));
        }
        for (int y = wallTop + 1; y < wallTop + 1 + rise; y++) {
            set(level, box, at.set(x, y, z),
                    wall && !apse && !transept && a < 1.2 ? stone(s, x, y, z)
                    : y > wallTop + 1 + outer ? Blocks.DEEPSLATE_TILES.defaultBlockState()
                    : Blocks.AIR.defaultBlockState());
        }
        set(level, box, at.set(x, wallTop + 1 + rise, z), Blocks.DEEPSLATE_TILES.defaultBlockState());
        // Only the crossing's centre column (a = 35, b = 0) gets the rod.
        if (crossing && Math.abs(a - (TRANSEPT_FROM + TRANSEPT_TO) / 2.0) < 0.6 && Math.abs(b) < 0.6) {
            set(level, box, at.set(x, wallTop + 2 + rise, z),
                    Blocks.LIGHTNING_ROD.waxed().weathered().defaultBlockState());
        }
    }

    /** How deep inside the cathedral's walls a column sits (negative outside), per footprint shape. */
    static double cathedralIn(double a, double b) {
        boolean tower = a < 8 && Math.abs(b) >= 5.0;
        if (a > NAVE) {
            return NAVE_W - Math.hypot(a - NAVE, b);
        }
        if (tower) {
            double tb = Math.abs(b) - 5.0;
            return Math.min(Math.min(a + 0.5, 7.5 - a), Math.min(tb + 0.5, 7.5 - tb));
        }
        if (a >= TRANSEPT_FROM && a <= TRANSEPT_TO) {
            // Within the crossing, only the distance from the entrance counts, so the nave has no
            // side walls where the transept arms open.
            return Math.abs(b) > NAVE_W
                    ? Math.min(Math.min(a - (TRANSEPT_FROM - 0.5), TRANSEPT_TO + 0.5 - a),
                    TRANSEPT_W + 0.5 - Math.abs(b)) : (a + 0.5);
        }
        // There is no rear wall at a = 50; beyond it the apse's curve closes the plan.
        return Math.min((NAVE_W + 0.5) - Math.abs(b), a + 0.5);
    }

    static BlockState nave(Frame f, int a, int b, int h) {
        int ab = Math.abs(b);
        // This covers a = 29..41, one block past the transept each way; no arcade or ribs are
        // drawn across that band.
        boolean crossing = a >= TRANSEPT_FROM - 1 && a <= TRANSEPT_TO + 1;
        // The crossing's four piers.
        if (crossing && (a == TRANSEPT_FROM || a == TRANSEPT_FROM + 1
                || a == TRANSEPT_TO || a == TRANSEPT_TO - 1) && (ab == 8 || ab == 7)) {
            return (h % 6 == 1 ? Blocks.CHISELED_STONE_BRICKS : Blocks.STONE_BRICKS).defaultBlockState();
        }
        if (a <= 8 || a >= NAVE - 2 || crossing) {
            return null;
        }
        // With bay 3 as the pier line, the piers fall at a = 9, 15, 21, 27 and 45 once the front,
        // the crossing and a ≥ 48 are left out.
        int bay = Math.floorMod(a, 6);
        // The arcade piers between the bays, with a band and an arch spring at their top.
        if (ab == 5 && h <= 13) {
            if (bay == 3) {
                return (h == 1 || h == 12 ? Blocks.CHISELED_STONE_BRICKS : Blocks.STONE_BRICKS)
                        .defaultBlockState();
            }
            if (h == 13) {
                return Blocks.STONE_BRICKS.defaultBlockState();
            }
            // The stairs on either side of a pier face opposite ways along the nave.
            if (h == 12 && (bay == 2 || bay == 4)) {
                return Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                        .setValue(StairBlock.HALF, Half.TOP)
                        .setValue(StairBlock.FACING, bay == 2 ? f.front().getOpposite() : f.front());
            }
            return null;
        }
        if (bay == 3 && ab < 5) {
            // h = 21 is one below the nave's wall top at h = 22.
            if (h == 21) {
                return Blocks.STONE_BRICKS.defaultBlockState();
            }
            if (h == 20 && ab == 4) {
                // The rib's spring at the edge of the vault.
                return Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                        .setValue(StairBlock.HALF, Half.TOP)
                        .setValue(StairBlock.FACING, b > 0 ? f.front().getClockWise() : f.front().getCounterClockWise());
            }
        }
        return null;
    }

    private static BlockState cathedralWall(Capital.Site s, int x, int y, int z, double a, double b, int base,
                                            boolean tower, boolean frontWall, boolean transept, boolean apse,
            net.minecraft.util.RandomSource random) {
        int h = y - base;
        if (tower && Math.round(a) == 4 && Math.abs(Math.round(b)) == 5
                && h >= 1 && h <= 3) {
            // A doorway from the nave into each tower.
            return Blocks.AIR.defaultBlockState();
        }
        // The main door is 5 wide (b from -2 to 2) and 5 high, capped at h = 6 by upside-down
        // stairs.
        if (frontWall && h >= 1 && h <= 6 && Math.abs(b) < 2.6) {
            if (h == 6) {
                return Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.HALF, Half.TOP);
            }
            return Blocks.AIR.defaultBlockState();
        }
        // The frame is the ring between radius 3.4 and 4.2 around h = 13, b = 0.
        if (frontWall && Math.hypot(h - 13, b) < 4.2) {
            // The rose window above the doorway, framed in chiseled stone.
            return Math.hypot(h - 13, b) < 3.4
                    ? stainedGlass(s, x, y, z) : Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
        }
        // The side windows, with a solid mullion every fourth block.
        boolean side = !frontWall && !tower;
        // The window bay is counted along the wall itself.
        int along = (int) Math.round(apse ? Math.atan2(b, a - NAVE) * 8
                : transept && Math.abs(b) < TRANSEPT_W - 0.5 ? b : a);
        // Transept windows stop at h = 14, the others at h = 17; the top two rows are upside-down
        // stairs.
        if (side && h >= 5 && h <= (transept ? 14 : 17) && Math.floorMod(along, 4) != 0) {
            return h >= (transept ? 13 : 16) ? Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                    .setValue(StairBlock.HALF, Half.TOP) : stainedGlass(s, x, y, z);
        }
        // The tower's openings, storey by storey.
        if (tower && h > 8 && (h - 8) % 8 >= 2 && (h - 8) % 8 <= 5
                && Math.floorMod(x + z, 3) == 0) {
            return Blocks.AIR.defaultBlockState();
        }
        return stone(s, x, y, z);
    }

    /** Window glass: a share of the panes missing, the rest in a few colours. */
    static BlockState stainedGlass(Capital.Site s, int x, int y, int z) {
        long r = Math.floorMod(Town.hash(s.seed(), x * 7L + y, z, 361L), 100L);
        // Of every hundred panes, about 35 are missing; the rest split 15 blue, 12 red, 10 yellow,
        // 10 purple, 8 green and 10 light blue.
        if (r < 35) {
            return Blocks.AIR.defaultBlockState();
        }
        Block pane = r < 50 ? Blocks.STAINED_GLASS_PANE.blue()
                : r < 62 ? Blocks.STAINED_GLASS_PANE.red()
                : r < 72 ? Blocks.STAINED_GLASS_PANE.yellow()
                : r < 82 ? Blocks.STAINED_GLASS_PANE.purple()
                : r < 90 ? Blocks.STAINED_GLASS_PANE.green()
                : Blocks.STAINED_GLASS_PANE.lightBlue();
        return pane.defaultBlockState();
    }

    // ---- the guildhall -----------------------------------------------------

    private static void hallColumn(WorldGenLevel level, Capital.Site s, int x, int z,
                                   BoundingBox box, BlockPos.MutableBlockPos at) {
        Frame f = hall(s);
        double[] ab = f.local(x, z);
        double a = ab[0];
        double b = ab[1];
        int base = f.level();
        RandomSource random = RandomSource.create(Town.hash(s.seed(), x, z, 362L));

        CapitalDraw.foundation(level, s, x, z, base, box, at);

        // The clock tower stands over the entrance.
        boolean clock = a < 7 && Math.abs(b) < 3.6;
        // This is the distance to the nearest wall; the hall spans a = 0..16 and b = -14..14.
        double in = Math.min(Math.min(a + 0.5, HALL_D - 0.5 - a), (HALL_W + 0.5) - Math.abs(b));
        boolean wall = in < 1.2;
        int storey = 5;
        // Storeys are 5 blocks, so outside the tower the walls stop at h = 15, with a polished
        // andesite course at h = 5, 10 and 15.
        int wallTop = base + (clock ? 34 : storey * 3);
        boolean arcade = a < 1.2 && !clock;

        for (int y = base; y <= wallTop; y++) {
            int h = y - base;
            BlockState state;
            if (clock) {
                // The tower spans a = 0..6 by b = -3..3, and shell is its outer ring.
                double inC = Math.min(Math.min(a + 0.5, 6.5 - a), 3.5 - Math.abs(b));
                boolean shell = inC < 1.2;
                if (shell) {
                    boolean face = a < 1.2 && h >= 26 && h <= 30 && Math.abs(b) < 2.6;
                    boolean door = a < 1.2 && h >= 1 && h <= 3 && Math.abs(b) < 1.1;
                    // The clock face is 5×5, at h 26..30, with a gold block at its centre.
                    state = face ? (Math.abs(b) < 0.6 && h == 28
                            ? Blocks.GOLD_BLOCK.defaultBlockState()
                            : Blocks.QUARTZ_BLOCK.defaultBlockState())
                            : door ? Blocks.AIR.defaultBlockState() : stone(s, x, y, z);
                } else if (a == 5 && b == 0 && h >= 1 && h <= 30) {
                    // The ladder up to the bell.
                    state = Blocks.LADDER.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, f.front());
                } else {
                    // Tower floors come every 6 blocks. The ladder branch runs first, so each
                    // floor keeps a hole at the ladder. The bell at h = 31 stands on the floor at
                    // h = 30.
                    state = h % 6 == 0 ? Blocks.SPRUCE_PLANKS.defaultBlockState()
                            : h == 31 && a == 3 && b == 0
                            ? Blocks.BELL.defaultBlockState() : Blocks.AIR.defaultBlockState();
                }
            } else if (wall) {
                // The arcade: open arches along the front wall.
                if (arcade && h >= 1 && h <= 3 && Math.floorMod((int) Math.round(b), 4) != 0) {
                    state = h == 3 ? Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                            .setValue(StairBlock.HALF, Half.TOP) : Blocks.AIR.defaultBlockState();
                } else if (h >= storey + 1 && (h % storey) >= 2 && (h % storey) <= 3
                        && Math.floorMod((int) Math.round(a + b), 3) != 0) {
                    // Windows on the upper floors; the pane runs along the wall the column is on.
                    boolean endWall = Math.min(a + 0.5, HALL_D - 0.5 - a) < (HALL_W + 0.5) - Math.abs(b);
                    // About a third of the openings get a gray pane; the rest stay open.
                    state = Math.floorMod(Town.hash(s.seed(), x, y, z), 3L) == 0L
                            ? CapitalDraw.along(Blocks.STAINED_GLASS_PANE.gray().defaultBlockState(),
                            endWall ? f.front().getClockWise().getAxis() : f.front().getAxis())
                            : Blocks.AIR.defaultBlockState();
                } else {
                    state = h % storey == 0 && h > 0
                            ? Blocks.POLISHED_ANDESITE.defaultBlockState() : stone(s, x, y, z);
                }
            } else if (hallLadder(a, b) && h >= 1 && h <= storey * 2) {
                // The ladder to the upper floors.
                state = Blocks.LADDER.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, f.front().getClockWise());
            } else if (h % storey == 0) {
                // The floors, with the ladder's column left open.
                state = (h == 0 ? Blocks.STONE_BRICKS : Blocks.DARK_OAK_PLANKS).defaultBlockState();
            } else {
                state = Blocks.AIR.defaultBlockState();
            }
            set(level, box, at.set(x, y, z), state);
        }

        // Rooms go only in open interior columns, leaving out walls, the tower and the ladder.
        if (!wall && !clock && !hallLadder(a, b)) {
            CapitalStory.hallRooms(level, s, x, z, a, b, base, storey, box, at, random);
        }

        // The roof, steeper over the clock tower.
        double inR = clock ? Math.min(Math.min(a + 0.5, 6.5 - a), 3.5 - Math.abs(b)) : in;
        // At a = 8, depth 8.5 gives the main roof a rise of 8. Over the clock tower, depth 3.5
        // times 2.4 also gives 8, starting above h = 34.
        int rise = (int) Math.floor(Math.max(0, inR) * (clock ? 2.4 : 1.0));
        int outer = (int) Math.floor(Math.max(0, inR - 1) * (clock ? 2.4 : 1.0));
        for (int y = wallTop + 1; y < wallTop + 1 + rise; y++) {
            set(level, box, at.set(x, y, z),
                    (y > wallTop + 1 + outer ? (clock ? Blocks.DEEPSLATE_TILES : Blocks.BRICKS)
                          : Blocks.AIR).defaultBlockState());
        }
        set(level, box, at.set(x, wallTop + 1 + rise, z),
                (clock ? Blocks.DEEPSLATE_TILES : Blocks.BRICKS).defaultBlockState());
    }

    /** The column holding the ladder to the hall's upper floors. */
    static boolean hallLadder(double a, double b) {
        // a = 15, b = -13 is the interior corner, one block inside the back and side walls.
        return a == HALL_D - 2 && b == -(HALL_W - 1);
    }

    static void set(WorldGenLevel level, BoundingBox box, BlockPos at, BlockState state) {
        if (box.isInside(at)) {
            // Blocks outside box are skipped. Flag 2 sends the change to clients without neighbour
            // updates.
            level.setBlock(at, state, 2);
        }
    }

    private CapitalLandmarks() {
    }

}

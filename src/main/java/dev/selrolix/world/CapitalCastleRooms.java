/*
 * Builds the castle interior one map column at a time: each entry point gets the column (x, z),
 * its position in keep-local coordinates (kf, kl, or a radial depth for the sheds), the floor
 * height and a shared mutable position, and writes that column's blocks. greatHall fills the hall
 * column from floor to ceiling and then calls hallFloor for furnishing, then the roof, then
 * chandelier. leanToInside sorts ring cells into kitchen, barracks or stables by their angle using
 * shed and off, and bedHead lets two neighbouring cells agree on one bed. Most furnishing choices
 * use a 0–999 value from Town.hash of the site seed, the column and a salt per room, while rng
 * picks facings and feeds Markers. Every block goes through set, so nothing lands outside the
 * bounding box.
 */
package dev.selrolix.world;

import dev.nookworks.cooking.IronPotBlock;
import dev.nookworks.furniture.DeskBlock;
import dev.nookworks.registry.ModBlocks;
import dev.nookworks.registry.ModCooking;
import dev.nookworks.registry.ModWoods;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Interior rooms of the capital's castle: the great hall, the chapel, the lean-to sheds around the
 * keep and the dressing of the keep's storeys.
 */
final class CapitalCastleRooms {

    /**
     * The hall spans kf from F0 to F1, with the throne at the F1 end, and kl from L0 to L1, so its
     * centre line is kl = -23. HIGH is the floor-to-ceiling height, giving ceiling = top + 14.
     */
    static final int F0 = -4, F1 = 20, L0 = -30, L1 = -16, HIGH = 14;

    /**
     * Only static members, so it is never instantiated.
     */
    private CapitalCastleRooms() {}

    // ---------- the great hall ----------

    /** One column of the great hall: walls, floor, piers and arches, ceiling beams and the roof above. */
    static void greatHall(WorldGenLevel level, Capital.Site s, int x, int z, double kf, double kl, int top,
                          BoundingBox box, BlockPos.MutableBlockPos pos, RandomSource rng) {
        // Example: kl = -29.5 gives min(0.5, 13.5) = 0.5, which is under 1 and so a wall; kl = -23
        // gives 7, the deepest point.
        double edge = Math.min(kl - L0, L1 - kl);   // distance to the long outer walls
        double end = Math.min(kf - F0, F1 - kf);    // distance to the end walls
        // Signed, so its sign tells which long wall is nearer. Example: kl = -20.5 gives 2.5.
        double aisle = kl - 0.5 * (L0 + L1);        // offset from the hall's centre line
        boolean wall = edge < 1 || end < 1;
        // floorMod keeps negative rows on the same four-block rhythm, so kf = -4, 0, 4, 8 and so
        // on are all pier rows.
        boolean pierAligned = Math.floorMod((int) Math.floor(kf), 4) == 0;
        int ceiling = top + HIGH;

        Direction ahead = CapitalCastle.forward(s);
        Direction toThrone = ahead;
        Direction inward = aisle > 0 ? CapitalCastle.sideways(s, -1) : CapitalCastle.sideways(s, 1);   // into the room

        // The loop includes both ends, so it covers 15 rows (h = 0 to 14). Any row that no branch
        // claims is set to air, which clears the hall's volume.
        for (int y = top; y <= ceiling; y++) {
            int h = y - top;
            BlockState b;
            // Wall columns hand every height to hallWall and skip all the interior cases below.
            if (wall) {
                b = hallWall(s, x, y, z, kf, aisle, h, edge, end, pierAligned);
            } else if (h == 0) {
                // Under the dais (kf > 15) the floor is plain deepslate. Elsewhere it is a
                // checkerboard on the parity of floor(kf) + floor(aisle). Example: kf = 3.2 and
                // aisle = -1.5 give 3 + (-2) = 1, which is odd, so andesite.
                b = kf > 15 ? Blocks.POLISHED_DEEPSLATE.defaultBlockState()
                        : (Math.floorMod((int) Math.floor(kf) + (int) Math.floor(aisle), 2) == 0
                            ? Blocks.POLISHED_DEEPSLATE : Blocks.POLISHED_ANDESITE).defaultBlockState();
            } else if (Math.abs(aisle) > 5 && pierAligned && h <= 11) {
                // Piers stand more than 5 from the centre line on every fourth row, with chiselled
                // courses at the base (h = 1) and at the top (h = 11).
                b = (h == 1 || h == 11 ? Blocks.CHISELED_STONE_BRICKS : Blocks.STONE_BRICKS).defaultBlockState();
            } else if (Math.abs(aisle) > 5 && h >= 10 && h <= 11) {
                // cell is the distance to the nearest pier row. floor(kf) mod 4 of 1, 2, 3 gives
                // 1, 2, 1. The cells next to a pier get an upside-down stair at h = 10, facing
                // opposite ways on either side, so each pier carries an arch. The mid-bay cell
                // stays open, and h = 11 is a solid course over the arches.
                int cell = Math.min(Math.floorMod((int) Math.floor(kf), 4),
                        4 - Math.floorMod((int) Math.floor(kf), 4));
                if (h == 11) b = Blocks.STONE_BRICKS.defaultBlockState();
                else if (cell == 1) b = Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                        .setValue(StairBlock.HALF, Half.TOP)
                        .setValue(StairBlock.FACING,
                                Math.floorMod((int) Math.floor(kf), 4) == 1 ? ahead.getOpposite() : ahead);
                else b = Blocks.AIR.defaultBlockState();
            } else if (h == 13 && pierAligned) {
                // Tie beams at h = 13 run across the hall on the pier rows, with the log axis
                // along the sideways direction.
                b = Blocks.DARK_OAK_LOG.defaultBlockState()
                        .setValue(BlockStateProperties.AXIS, CapitalCastle.sideways(s, 1).getAxis());
            } else if (h == 12 && pierAligned && Math.abs(aisle) > 4) {
                // The brackets under each tie beam, at h = 12 beyond |aisle| 4, face back towards
                // the long wall.
                b = Blocks.DARK_OAK_STAIRS.defaultBlockState()
                        .setValue(StairBlock.HALF, Half.TOP)
                        .setValue(StairBlock.FACING, inward.getOpposite());
            } else {
                b = Blocks.AIR.defaultBlockState();
            }
            set(level, box, pos.set(x, y, z), b);
        }

        // Wall columns get no furniture, so hallFloor can assume it stands inside the room.
        if (!wall) {
            hallFloor(level, s, x, z, kf, aisle, top, ahead, toThrone, inward, box, pos, rng);
        }

        // The pitched roof above the ceiling, rising from the long walls towards the ridge.
        int lowAisle = (int) Math.floor(Math.max(0, edge));
        // The roof surface sits at lean = ceiling + 1 + floor(edge), so it rises one block for
        // each block away from the long wall. Example: edge = 3.5 puts the surface at ceiling + 4,
        // while at the wall it is at ceiling + 1.
        int lowOut = (int) Math.floor(Math.max(0, edge - 1));
        int lean = ceiling + 1 + lowAisle;
        for (int ry = ceiling + 1; ry < lean; ry++) {
            // End-wall columns fill this space with stone, forming the gables. Elsewhere the space
            // under the roof surface is left open.
            BlockState rb = end < 1 ? stone(s, x, ry, z)
                    : (ry > ceiling + 1 + lowOut ? Blocks.DEEPSLATE_TILES.defaultBlockState() : Blocks.AIR.defaultBlockState());
            set(level, box, pos.set(x, ry, z), rb);
        }
        // Only columns with edge of at least 6.5, near the centre line, get a full tile as the
        // ridge. The rest get stairs, with opposite facings on the two halves of the hall.
        Direction slope = edge >= 6.5 ? null
                : (aisle < 0 ? CapitalCastle.sideways(s, 1) : CapitalCastle.sideways(s, -1));
        set(level, box, pos.set(x, lean, z),
                slope == null ? Blocks.DEEPSLATE_TILES.defaultBlockState()
                        : Blocks.DEEPSLATE_TILE_STAIRS.defaultBlockState().setValue(StairBlock.FACING, slope));
        // The chandelier's chain reaches into the roof space, so it is hung after the roof.
        if (!wall) chandelier(level, s, x, z, kf, aisle, top, edge, box, pos);
    }

    /** A block of the hall's outer walls: the doorway, the round window and gold over the throne, the aisle windows. */
    private static BlockState hallWall(Capital.Site s, int x, int y, int z, double kf, double kl, int h,
                                       double edge, double end, boolean pierAligned) {
        // Reached only for wall columns, so when this is false the column is on an end wall. The
        // caller passes the centred aisle offset as kl, so kl = 0 is the hall's middle.
        boolean longWall = edge < 1;
        // The doorway through the end wall opposite the throne.
        if (!longWall && kf < F0 + 1 && Math.abs(kl) < 2) {
            // The doorway is open for h = 1 to 5. At h = 6 the lintel is a chiselled block over
            // the middle three columns, with stairs turned outward at the sides. Other heights
            // fall through to the floor and stone cases.
            if (h >= 1 && h <= 5) return Blocks.AIR.defaultBlockState();
            if (h == 6) return Math.abs(kl) > 1
                    ? Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                        .setValue(StairBlock.HALF, Half.TOP)
                        .setValue(StairBlock.FACING, CapitalCastle.sideways(s, kl > 0 ? 1 : -1))
                    : Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
        }
        // The round window over the throne is a disc centred at h = 10 on the centre line. Inside
        // radius 2 it is glass; from 2 to 2.7 it is a chiselled frame. Example: h = 12, kl = 1.5
        // gives hypot(2, 1.5) = 2.5, so frame.
        if (!longWall && kf > F1 - 1 && Math.hypot(h - 10, kl) < 2.7) {
            return Math.hypot(h - 10, kl) < 2
                    ? CapitalDraw.along(CapitalCastle.glass(s, x, y, z), CapitalCastle.sideways(s, 1).getAxis())
                    : Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
        }
        // Beneath the window, on the centre column, gold sits at h = 2 and 3 under a chiselled cap
        // at h = 4.
        if (!longWall && kf > F1 - 1 && Math.abs(kl) < 1 && h >= 2 && h <= 4) {
            return (h == 4 ? Blocks.CHISELED_STONE_BRICKS : Blocks.GOLD_BLOCK).defaultBlockState();
        }
        // Aisle windows sit in the long walls between the piers. The mid-bay row (bay 2) is glazed
        // from h = 4 to 8, and the other rows from 5 to 8. Height 9 passes the test but falls
        // through to stone.
        if (longWall && !pierAligned && h >= 4 && h <= 9) {
            int bay = Math.floorMod((int) Math.floor(kf), 4);
            if ((bay == 2 && h <= 8) || (h >= 5 && h <= 8)) return CapitalCastle.glass(s, x, y, z);
        }
        if (h == 0) return Blocks.POLISHED_ANDESITE.defaultBlockState();
        return stone(s, x, y, z);
    }

    /** The hall's furnishing: the dais and throne, the carpet, the long tables and stools, the banners. */
    private static void hallFloor(WorldGenLevel level, Capital.Site s, int x, int z, double kf, double kl, int top,
                                  Direction ahead, Direction toThrone, Direction inward,
                                  BoundingBox box, BlockPos.MutableBlockPos pos, RandomSource rng) {
        // Furniture stands on the block above the floor row that greatHall has set.
        int y = top + 1;
        // Salt 394 keeps this draw apart from the chapel (396) and shed (357) draws for the same
        // column.
        long r = Math.floorMod(Town.hash(s.seed(), x, z, 394), 1000);
        double aisle = Math.abs(kl);
        // The strip 15 < kf < 16 is the single step up to the dais.
        if (kf > F1 - 5 && kf < F1 - 4) { // the step up to the dais
            set(level, box, pos.set(x, y, z),
                    Blocks.DEEPSLATE_TILE_STAIRS.defaultBlockState().setValue(StairBlock.FACING, toThrone));
            return;
        }
        if (kf > F1 - 4) {       // the dais
            set(level, box, pos.set(x, y, z), Blocks.POLISHED_DEEPSLATE.defaultBlockState());
            // On the back two rows of the dais (kf > 18): the throne on the centre line, gold with
            // a candle on either side, and red banners 4 blocks up facing away from the throne.
            // The rest of the dais continues the carpet.
            if (kf > F1 - 2 && aisle < 1)
                set(level, box, pos.set(x, y + 1, z),
                        Blocks.DARK_OAK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, toThrone));
            else if (kf > F1 - 2 && aisle < 2) {
                set(level, box, pos.set(x, y + 1, z), Blocks.GOLD_BLOCK.defaultBlockState());
                set(level, box, pos.set(x, y + 2, z), Blocks.CANDLE.defaultBlockState());
            } else if (kf > F1 - 2 && aisle > 2 && aisle < 3) {  // red banners beside the throne
                set(level, box, pos.set(x, y + 4, z),
                        Blocks.WALL_BANNER.red().defaultBlockState()
                                .setValue(BlockStateProperties.HORIZONTAL_FACING, toThrone.getOpposite()));
            } else if (aisle < 2) {
                set(level, box, pos.set(x, y + 1, z),
                        (aisle > 1 ? Blocks.CARPET.yellow() : Blocks.CARPET.red()).defaultBlockState());
            }
            return;
        }
        // Red carpet runs within 1 of the centre line and yellow borders from 1 to 2. Remains
        // appear where r is 995 to 999, about one column in 200.
        if (aisle < 2) { // the carpet up to the dais, with the odd remains on it
            set(level, box, pos.set(x, y, z), (aisle > 1 ? Blocks.CARPET.yellow() : Blocks.CARPET.red())
                    .defaultBlockState());
            if (r > 994) {
                Markers.remains(level, pos.set(x, y, z).immutable(),
                        Direction.Plane.HORIZONTAL.getRandomDirection(rng), rng);
            }
            return;
        }
        // The two long tables either side of the carpet, with stools and benches beside them.
        boolean alongTable = kf > 0 && kf < F0 + 18;
        // Tables run in the band 3 < |aisle| < 4, for 0 < kf < 14 (F0 + 18 = 14), one on each side
        // of the carpet.
        if (alongTable && aisle > 3 && aisle < 4) {
            // The end desks are not joined outward. Example: kf = 0.5 is first, so it is joined
            // ahead only; kf = 13.5 is last, so it is joined back only.
            boolean first = kf < 1;
            boolean last = kf > 13;
            set(level, box, pos.set(x, y, z),
                    ModWoods.DESKS.get("dark_oak").get().defaultBlockState()
                            .setValue(DeskBlock.joined(ahead), !last)
                            .setValue(DeskBlock.joined(ahead.getOpposite()), !first));
            // The r ranges: 0–159 bottles (1 to 3), 160–259 candles (1 to 4), 260–329 a tray,
            // 330–359 a pot, and above that a bare table.
            if (r < 160) CapitalRooms.bottles(level, box, pos.set(x, y + 1, z).immutable(), 1 + (int) (r % 3), rng);
            else if (r < 260) set(level, box, pos.set(x, y + 1, z),
                    Blocks.CANDLE.defaultBlockState().setValue(BlockStateProperties.CANDLES, 1 + (int) (r % 4)));
            else if (r < 330) CapitalRooms.tray(level, box, pos.set(x, y + 1, z).immutable(), rng);
            else if (r < 360) set(level, box, pos.set(x, y + 1, z), Blocks.DECORATED_POT.defaultBlockState());
            return;
        }
        // Benches line both sides of each table (|aisle| 2–3 and 4–5). A cell becomes a stool in a
        // random facing when r < 70, and otherwise a slab.
        if (alongTable && (aisle > 2 && aisle < 3 || aisle > 4 && aisle < 5)) {
            if (r < 70) {
                set(level, box, pos.set(x, y, z),
                        ModWoods.STOOLS.get("dark_oak").get().defaultBlockState()
                                .setValue(BlockStateProperties.HORIZONTAL_FACING,
                                        Direction.Plane.HORIZONTAL.getRandomDirection(rng)));
                return;
            }
            set(level, box, pos.set(x, y, z), Blocks.DARK_OAK_SLAB.defaultBlockState());
            return;
        }
        // On the pier lines: a sconce and a red banner facing into the room.
        if (aisle > 4 && aisle < 5 && Math.floorMod((int) Math.floor(kf), 4) == 0) {
            set(level, box, pos.set(x, y + 3, z),
                    ModBlocks.WALL_SCONCE.get().defaultBlockState()
                            .setValue(BlockStateProperties.HORIZONTAL_FACING, inward));
            // The sconce at y + 3 and the banner at y + 6 face into the room. This branch is
            // reached only where alongTable is false, because inside the table span the 4–5 band
            // has already returned as benches.
            Block banner = Blocks.WALL_BANNER.red();
            set(level, box, pos.set(x, y + 6, z),
                    banner.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, inward));
            return;
        }
        // In open floor, r of 991–999 places remains and 979–990 a zombie marker.
        if (r > 990) {
            Markers.remains(level, pos.set(x, y, z).immutable(),
                    Direction.Plane.HORIZONTAL.getRandomDirection(rng), rng);
        } else if (r > 978) {
            set(level, box, pos.set(x, y, z), ZombieMarkerBlock.of(1, true));
        }
    }

    /**
     * The chandeliers over the tables: a chain from the roof down to a ring of iron bars with a lantern
     * under it, and lanterns on short chains around the ring.
     */
    private static void chandelier(WorldGenLevel level, Capital.Site s, int x, int z, double kf, double kl,
                                    int top, double edge, BoundingBox box, BlockPos.MutableBlockPos pos) {
        double aisle = Math.abs(kl);
        int kfi = (int) Math.floor(kf);
        // The ring hangs at h = 9, just under the arches at h = 10.
        int ball = top + 9;                                 // height of the chandelier ring
        boolean aboveTable = aisle > 3 && aisle < 4;
        // There are three chandeliers on each table line, at rows 2, 7 and 12.
        boolean bay = kfi == 2 || kfi == 7 || kfi == 12;
        if (aboveTable && bay) {
            BlockState chain = Blocks.IRON_CHAIN.defaultBlockState();
            // The chain climbs from just above the ring to one block under the roof stair of this
            // column. On a pier line it skips h = 13, the row of the tie beams.
            for (int cy = ball + 1; cy <= top + HIGH - 1 + 1 + (int) Math.floor(Math.max(0, edge)); cy++)
                if (cy != top + HIGH - 1 || Math.floorMod(kfi, 4) != 0) set(level, box, pos.set(x, cy, z), chain);
            set(level, box, pos.set(x, ball, z), Blocks.IRON_BARS.defaultBlockState());
            set(level, box, pos.set(x, ball - 1, z),
                    ((LanternBlock) ModBlocks.UNLIT_LANTERN.get())
                            .defaultBlockState().setValue(BlockStateProperties.HANGING, true));
            // Example: at row 12, floorMod(12, 4) = 0, so the chain skips top + 13, where the tie
            // beam lies.
            return;
        }
        // The lanterns around the ring hang one row before and after each chandelier row on the
        // table line (overAisle), and on the bench lines beside it (cross). That gives four around
        // each ring.
        boolean overAisle = (aboveTable && (kfi == 1 || kfi == 3 || kfi == 6
                || kfi == 8 || kfi == 11 || kfi == 13));
        boolean cross = ((aisle > 2 && aisle < 3) || (aisle > 4 && aisle < 5)) && bay;
        if (overAisle || cross) {
            // Each side lantern hangs from a horizontal chain pointing towards the ring: along the
            // hall for the table-line pair and across it for the bench-line pair.
            Direction.Axis along = overAisle ? CapitalCastle.forward(s).getAxis() : CapitalCastle.sideways(s, 1).getAxis();
            set(level, box, pos.set(x, ball, z),
                    Blocks.IRON_CHAIN.defaultBlockState().setValue(ChainBlock.AXIS, along));
            set(level, box, pos.set(x, ball - 1, z),
                    ((LanternBlock) ModBlocks.UNLIT_LANTERN.get())
                            .defaultBlockState().setValue(BlockStateProperties.HANGING, true));
        }
    }

    // ---------- the chapel ----------

    /** The chapel's furnishing: the altar with candles and banners, the carpet down the middle, the pews. */
    static void chapelFloor(WorldGenLevel level, Capital.Site s, int x, int z, double kf, double kl, int top,
                            BoundingBox box, BlockPos.MutableBlockPos pos, RandomSource rng) {
        int y = top + 1;
        double aisle = Math.abs(kl);
        Direction ahead = CapitalCastle.forward(s), back = ahead.getOpposite();
        // The 0–999 draw, with the chapel's own salt.
        long r = Math.floorMod(Town.hash(s.seed(), x, z, 396), 1000);
        // The altar zone is every row below kf = 4. The centre column gets a chiselled block with
        // three candles, the next column out andesite with one candle, and the band 2–3 white
        // banners 2 blocks up facing ahead.
        if (kf < 4) { // the altar
            if (aisle < 2) {
                set(level, box, pos.set(x, y, z), (aisle < 1 ? Blocks.CHISELED_STONE_BRICKS : Blocks.POLISHED_ANDESITE)
                    .defaultBlockState());
                set(level, box, pos.set(x, y + 1, z), aisle < 1
                    ? Blocks.CANDLE.defaultBlockState().setValue(BlockStateProperties.CANDLES, 3)
                    : Blocks.CANDLE.defaultBlockState());
            } else if (aisle > 2 && aisle < 3) {     // white banners beside the altar
                set(level, box, pos.set(x, y + 2, z),
                        Blocks.WALL_BANNER.white()
                                .defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, ahead));
            }
            return;
        }
        // The carpet runs the whole length behind the altar on the centre line; it is checked
        // before the pews so they never cover it.
        if (aisle < 1) {
            set(level, box, pos.set(x, y, z), Blocks.CARPET.red().defaultBlockState());
            return;
        }
        // Pews stand on the even rows 6, 8, 10 and 12 between the carpet and |aisle| 4. Remains
        // are seated on about 6% of them.
        if (kf > 5 && kf < 14 && Math.floorMod((int) Math.floor(kf), 2) == 0 && aisle < 4) {
            set(level, box, pos.set(x, y, z),
                    Blocks.SPRUCE_STAIRS.defaultBlockState()
                            .setValue(StairBlock.FACING, back.getOpposite()));
            if (r < 60) Markers.remains(level, pos.set(x, y, z).immutable(), back, rng);
            return;
        }
        // Elsewhere, r of 993–999 leaves remains on the bare floor.
        if (r > 992) Markers.remains(level, pos.set(x, y, z).immutable(),
                Direction.Plane.HORIZONTAL.getRandomDirection(rng), rng);
    }

    // ---------- the lean-to sheds ----------

    enum Shed { KITCHEN, BARRACKS, STABLES }

    /** Which lean-to a stretch of the court belongs to, by its angular offset from the side opposite the gate. */
    static Shed shed(double offset) {
        // The offset is in radians. Example: 2.0 is past 1.95 but under 2.25, so barracks.
        // Anything from 2.25 on is stables.
        return offset < 1.95 ? Shed.KITCHEN
                : offset < 2.25 ? Shed.BARRACKS
                : Shed.STABLES;
    }

    private static double off(Capital.Site s, double x, double z) {
        // The angle of the point around the site centre, measured from the direction opposite gate
        // 0. It is made absolute so both sides of that axis map to the same shed.
        return Math.abs(Capital.wrap(Math.atan2(z - s.z(), x - s.x()) - (s.gate(0) + Math.PI)));
    }

    private static double in(Capital.Site s, double x, double z) {
        // The distance past radius 31 from the site centre. Example: a point 37 blocks out gives
        // 6.
        return Math.hypot(x - s.x(), z - s.z()) - 31;
    }

    private static Direction out(Capital.Site s, double x, double z) {
        // The axis direction nearest to the outward radial, with height ignored.
        return Direction.getApproximateNearest(x - s.x(), 0, z - s.z());
    }

    /** Whether a bed's head goes in this cell: at the back of the barracks, on every other stretch,
     *  with the foot's cell in front of it also in the barracks. */
    private static boolean bedHead(Capital.Site s, int x, int z) {
        double ex = x + 0.5, ez = z + 0.5;
        double cIn = in(s, ex, ez);
        // A head lies only in the back band, 5.6 ≤ in < 7.
        if (cIn < 5.6 || cIn >= 7) return false;
        Shed cellShed = shed(off(s, ex, ez));
        if (cellShed != Shed.BARRACKS) return false;
        Direction o = out(s, ex, ez);
        // The foot cell is the neighbour one step towards the centre.
        double nx = ex - o.getStepX(), nz = ez - o.getStepZ();
        // n splits the angle into bands of 2/38 radian. Only even bands take beds, so there are
        // gaps between them. Example: 0.1 rad gives floor(1.9) = 1, which is odd, so no bed.
        int n = (int) Math.floor(Math.atan2(ez - s.z(), ex - s.x()) * 38 / 2.0);
        return Math.floorMod(n, 2) == 0 && out(s, nx, nz) == o && in(s, nx, nz) >= 4.5
                && shed(off(s, nx, nz)) == Shed.BARRACKS;
    }

    /**
     * One cell inside the lean-to sheds around the keep: the partitions between the sheds, then the
     * kitchen, barracks or stable furnishing.
     */
    static void leanToInside(WorldGenLevel level, Capital.Site s, int x, int z, double in, int top,
                             BoundingBox box, BlockPos.MutableBlockPos pos, RandomSource rng) {
        double ex = x + 0.5, ez = z + 0.5;
        double off = off(s, ex, ez);
        // Partition walls where one shed meets the next.
        double radius = Math.hypot(ex - s.x(), ez - s.z());
        for (double edge : new double[]{1.95, 2.25}) {
            // A partition is any cell within half a block of arc from a shed boundary. Example: at
            // radius 36 that is an offset within about 0.014 rad of 1.95 or 2.25.
            if (Math.abs(off - edge) * radius < 0.5) {
                // The partition is top + 3 + floor(0.6·in) high, so it rises outward. Example: in
                // = 5 fills rows top + 1 to top + 6. The bottom two rows are left open where 2 ≤
                // in < 4, forming a doorway.
                for (int ry = top + 1; ry < top + 4 + (int) Math.floor(in * 0.6); ry++) {
                    // A doorway through the partition.
                    boolean door = in >= 2 && in < 4 && ry <= top + 2;
                    set(level, box, pos.set(x, ry, z), (door ? Blocks.AIR : Blocks.SPRUCE_PLANKS).defaultBlockState());
                }
                return;
            }
        }
        Direction o = out(s, ex, ez);
        Direction inward = o.getOpposite();
        int y = top + 1;
        // The same angular bands as n in bedHead, so stall and oven rhythms line up with the beds.
        int band = (int) Math.floor(Math.atan2(ez - s.z(), ex - s.x()) * 38 / 2);
        long r = Math.floorMod(Town.hash(s.seed(), x, z, 357), 1000);

        switch (shed(off)) {
            case KITCHEN -> {
                if (in >= 6) {   // smokers, furnaces and barrels along the back, a pot on each furnace
                    // Bands cycle smoker, furnace, barrel. The barrel has no HORIZONTAL_FACING
                    // property (it uses FACING), so the hasProperty guard leaves it as it is.
                    BlockState oven = Math.floorMod(band, 3) == 0 ? Blocks.SMOKER.defaultBlockState()
                            : (Math.floorMod(band, 3) == 1 ? Blocks.FURNACE.defaultBlockState()
                                                            : Blocks.BARREL.defaultBlockState());
                    if (oven.hasProperty(BlockStateProperties.HORIZONTAL_FACING))
                        oven = oven.setValue(BlockStateProperties.HORIZONTAL_FACING, inward);
                    set(level, box, pos.set(x, y, z), oven);
                    // Only the furnace bands carry an iron pot.
                    if (Math.floorMod(band, 3) == 1)
                        set(level, box, pos.set(x, y + 1, z),
                                ((IronPotBlock) ModCooking.IRON_POT.get()).defaultBlockState()
                                        .setValue(BlockStateProperties.HORIZONTAL_FACING, inward));
                } else if (in >= 3 && in < 4) {   // a continuous line of work tables
                    set(level, box, pos.set(x, y, z),
                            ModWoods.DESKS.get("spruce").get().defaultBlockState()
                                    .setValue(DeskBlock.joined(o.getClockWise()), true)
                                    .setValue(DeskBlock.joined(o.getCounterClockWise()), true));
                    // The desks are joined on both sideways faces, so each one merges with its
                    // neighbours. Furnishing: r 0–249 a tray, 250–399 bottles.
                    if (r < 250) CapitalRooms.tray(level, box, pos.set(x, y + 1, z).immutable(), rng);
                    else if (r < 400) CapitalRooms.bottles(level, box, pos.set(x, y + 1, z).immutable(), 1 + (int) (r % 3), rng);
                } else if (in >= 4.5 && in < 5.5 && r < 120) {
                    set(level, box, pos.set(x, y, z), (r < 60 ? Blocks.CAULDRON : ModBlocks.CRATE.get())
                            .defaultBlockState());
                }
            }
            case BARRACKS -> {
                // The head faces outward. The next branch finds the foot by asking whether the
                // outward neighbour is a head whose own outward direction matches. Both cells then
                // agree on one bed without sharing state.
                if (bedHead(s, x, z)) {
                    // The bed's head towards the outer wall, its foot in the next cell inwards.
                    set(level, box, pos.set(x, y, z),
                            Blocks.BED.gray().defaultBlockState().setValue(BedBlock.FACING, o)
                                    .setValue(BedBlock.PART, BedPart.HEAD));
                } else if (bedHead(s, x + o.getStepX(), z + o.getStepZ()) && out(s, ex + o.getStepX(), ez + o.getStepZ()) == o) {
                    set(level, box, pos.set(x, y, z),
                            Blocks.BED.gray().defaultBlockState().setValue(BedBlock.FACING, o)
                                    .setValue(BedBlock.PART, BedPart.FOOT));
                    // Remains lie on about 12% of the beds, at the foot.
                    if (r < 120) Markers.remains(level, pos.set(x, y, z).immutable(), o, rng);
                } else if (in >= 3.5 && in < 4.5 && Math.floorMod(band, 2) == 0 && r < 600) {
                    // Chests sit on even bands in the middle strip when r < 600. r < 200 selects
                    // the "weapon" table, and the rest "general".
                    CapitalDraw.container(level, box, pos.set(x, y, z), Blocks.CHEST,
                            r < 200 ? "weapon" : "general", Town.hash(s.seed(), x, y, z));
                } else if (in >= 6 && r < 500) {
                    set(level, box, pos.set(x, y + 1, z),
                            ModBlocks.WALL_SCONCE.get().defaultBlockState()
                                    .setValue(BlockStateProperties.HORIZONTAL_FACING, inward));
                }
            }
            case STABLES -> {
                // Fences are checked first, so every third band is a stall divider from in = 3
                // outward. Between them: hay or composters at the back (composters when r < 300),
                // bone or yellow carpet mid-stall, and a rare one-level water cauldron at the
                // front.
                if (in >= 3 && Math.floorMod(band, 3) == 0) {       // the fences between the stalls
                    set(level, box, pos.set(x, y, z), Blocks.SPRUCE_FENCE.defaultBlockState());
                } else if (in >= 6) {
                    set(level, box, pos.set(x, y, z),
                            (r < 300 ? Blocks.COMPOSTER : Blocks.HAY_BLOCK).defaultBlockState());
                } else if (in >= 3 && r < 220) {
                    set(level, box, pos.set(x, y, z), r < 40 ? Blocks.BONE_BLOCK.defaultBlockState()
                                                              : Blocks.CARPET.yellow().defaultBlockState());
                } else if (in < 3 && r < 30) {
                    set(level, box, pos.set(x, y, z),
                            Blocks.WATER_CAULDRON.defaultBlockState()
                                    .setValue(LayeredCauldronBlock.LEVEL, 1));
                }
            }
        }
    }

    // ---------- the keep's dress ----------

    /**
     * Dresses the keep's seven storeys: dark-oak beams under each ceiling at the two end rows, and
     * sconces and banners along the walls.
     */
    static void keepDress(WorldGenLevel level, Capital.Site s, int x, int z, double kf, double kl,
                          double ring, int top, BoundingBox box, BlockPos.MutableBlockPos pos) {
        Direction ahead = CapitalCastle.forward(s);
        // Storeys are 6 blocks apart. Beams go in the top row of each storey (fy + 5), on the rows
        // where floor(kf) is -5 or 4.
        for (int storey = 0; storey < 7; storey++) {
            int fy = top + storey * 6;                 // floor level of the storey
            // Ceiling beams at the two end rows.
            if ((int) Math.floor(kf) == -5 || (int) Math.floor(kf) == 4) {
                CapitalFacades.placeIfAir(level, box, pos.set(x, fy + 6 - 1, z).immutable(),
                        Blocks.DARK_OAK_LOG.defaultBlockState()
                                .setValue(BlockStateProperties.AXIS, CapitalCastle.sideways(s, 1).getAxis()));
            }
            // Skips cells 3 or more in from the wall (ring ≥ 3) and cells where |kf| and |kl| are
            // within 1 of each other, the diagonals that meet the corners.
            if (ring >= 3 || (Math.abs(Math.abs(kf) - Math.abs(kl)) < 1)) continue; // only against the walls, away from the corners
            // The wall is the side of whichever of |kf| and |kl| is larger. Fixtures face away
            // from it, into the storey.
            Direction wall = Math.abs(kf) > Math.abs(kl)
                    ? (kf > 0 ? ahead : ahead.getOpposite())
                    : (kl > 0 ? CapitalCastle.sideways(s, 1) : CapitalCastle.sideways(s, -1));
            Direction into = wall.getOpposite();
            // band is the coordinate along that wall.
            int band = (int) Math.floor(Math.abs(kf) > Math.abs(kl) ? kl : kf);
            // Example: band = -3 gives floorMod 4 = 1, so no sconce, but floorMod 8 = 5, so a
            // banner. Banners hang only from storey 3 up: red on storeys 3 and 4, white on 5,
            // purple on 6.
            if (Math.floorMod(band, 4) == 3)
                CapitalFacades.placeIfAir(level, box, pos.set(x, fy + 3, z).immutable(),
                        ModBlocks.WALL_SCONCE.get().defaultBlockState()
                                .setValue(BlockStateProperties.HORIZONTAL_FACING, into));
            if (storey >= 3 && Math.floorMod(band, 8) == 5)
                CapitalFacades.placeIfAir(level, box, pos.set(x, fy + 4, z).immutable(),
                        (storey == 5 ? Blocks.WALL_BANNER.white() : (storey == 6 ? Blocks.WALL_BANNER.purple()
                            : Blocks.WALL_BANNER.red())).defaultBlockState()
                                .setValue(BlockStateProperties.HORIZONTAL_FACING, into));
        }
    }

    /** The direction facing into the keep from its nearest wall, or null near a corner. */
    static Direction into(Capital.Site s, double kf, double kl) {
        Direction ahead = CapitalCastle.forward(s);
        // The same corner band that keepDress skips.
        if (Math.abs(Math.abs(kf) - Math.abs(kl)) < 1) return null;
        // Makes the same wall choice as keepDress, returning the direction that points inward from
        // that wall.
        return Math.abs(kf) > Math.abs(kl) ? (kf > 0 ? ahead.getOpposite() : ahead)
                                            : (kl > 0 ? CapitalCastle.sideways(s, -1) : CapitalCastle.sideways(s, 1));
    }

    /** Spruce planks at height 1 within a storey, otherwise null. */
    static BlockState panel(int band) {
        return band == 1 ? Blocks.SPRUCE_PLANKS.defaultBlockState() : null;
    }

    private static BlockState stone(Capital.Site s, int x, int y, int z) {
        // Weathered stone bricks keyed on the block's position, so the walls, gables and roof
        // space all share one pattern.
        return CapitalHouses.weather(s, Blocks.STONE_BRICKS, x, y, z, false).defaultBlockState();
    }

    static void set(WorldGenLevel level, BoundingBox box, BlockPos at, BlockState state) {
        // Flag 2 sends the change to clients without neighbour updates. Positions outside the box
        // are dropped, so each call writes only inside the current generation box.
        if (box.isInside(at)) level.setBlock(at, state, 2);
    }
}

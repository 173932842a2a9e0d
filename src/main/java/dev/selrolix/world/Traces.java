package dev.selrolix.world;

import com.mojang.serialization.MapCodec;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jspecify.annotations.Nullable;

/**
 * Traces of the ruin: carts and barricades on the avenues, quarantine walls around
 * walled-off quarters and what lies inside them, graveyards, fallen and overgrown lots,
 * canals and burnt ground. All of it derives per position from the level seed.
 */
public final class Traces {
    /** Length of a cart along the curb. */
    private static final int CART = 3;

    private Traces() {
    }

    /**
     * The avenue under a point, as [dir, band, pos, across, width] (dir 1 runs north-south,
     * band is which avenue line, pos runs along it, across counts from the avenue's first
     * edge), or null where the point lies on no avenue or on two at once.
     */
    static int @Nullable [] lane(long seed, int x, int z) {
        // The 10-block shift puts x from -10 to 69 on line 0 and x 75 on line 1.
        int i = Math.floorDiv(x + 5 + 5, 80);
        int[] v = Town.band(seed, true, i, z);
        boolean onV = x >= v[0] && x < v[1];
        int k = Math.floorDiv(z + 5 + 5, 80);
        int[] h = Town.band(seed, false, k, x);
        boolean onH = z >= h[0] && z < h[1];
        if (onV == onH) return null; // outside both, or mid-intersection
        return onV
                ? new int[]{1, i, z, x - v[0], v[1] - v[0]}
                : new int[]{0, k, x, z - h[0], h[1] - h[0]};
    }

    /** The district of the quarter an avenue runs through. */
    private static District district(long seed, boolean northSouth, int line, int along) {
        // Quarters are plain 80-block steps along the avenue, without the shift lane applies.
        int at = Math.floorDiv(along, 80);
        return northSouth ? District.of(seed, line, at) : District.of(seed, at, line);
    }

    /** Share of cart anchors on an avenue that hold an abandoned cart, by district. */
    private static double flight(District district) {
        // With no default, a new District constant must be added here before this compiles.
        return switch (district) {
            case CENTRE -> 0.03;
            case OLD_TOWN -> 0.06;
            case RESIDENTIAL, SETTLEMENT -> 0.12;
            case OUTSKIRTS, WASTE -> 0.22;
            case FARM -> 0.28;
            case WILD -> 0.0;
            case DESERT -> 0.2;
        };
    }

    /**
     * An abandoned cart on a through avenue's curb cells, or an open trapdoor leaning away
     * from an upright cart's last cell on the cell beside it. True where a curb cell holds
     * a cart piece or a trapdoor was placed.
     */
    static boolean flight(WorldGenLevel level, long seed, BlockPos.MutableBlockPos at, int x, int z, int y) {
        int[] lane = lane(seed, x, z);
        // Avenues narrower than six cells never hold carts.
        if (lane == null || lane[4] < 6 || !Town.through(seed, lane[0] == 1, lane[1])) return false;
        int across = lane[3];
        // Curb cells are one in from each edge: across 1 and 6 on a width of 8.
        if (across == 1 || across == lane[4] - 2) {
            // Curb cell: a piece of the cart, if one stands here
            long[] cart = cartAt(seed, lane, across, lane[2]);
            if (cart == null) return false;
            cart(level, at, x, y, z, (int) cart[0], cart[1]);
            return true;
        }
        // Cell beside an upright cart's last piece: an open trapdoor leaning away from it
        for (int side = -1; side <= 1; side += 2) {
            // The cell at across lies beside the curb cell at across minus side. Only the two curb
            // cells qualify.
            int next = across - side;
            if (next != 1 && next != lane[4] - 2) continue;
            long[] cart = cartAt(seed, lane, next, lane[2]);
            // Only the last piece of an upright cart (k 2) gets a trapdoor beside it.
            if (cart == null || cart[0] != 2 || !upright(cart[1])) continue;
            // A positive side means the higher across count, so the trapdoor faces east on
            // north-south avenues and south on the others.
            Direction away = lane[0] == 1 ? (side > 0 ? Direction.EAST : Direction.WEST)
                    : (side > 0 ? Direction.SOUTH : Direction.NORTH);
            // Flag 2 sends the change to clients without updating neighbours.
            level.setBlock(at.set(x, y + 1, z),
                    Blocks.SPRUCE_TRAPDOOR.defaultBlockState()
                            .setValue(TrapDoorBlock.OPEN, true).setValue(TrapDoorBlock.FACING, away), 2);
            return true;
        }
        return false;
    }

    /**
     * The cart on the avenue curb at this cell, as [offset from the cart's anchor, roll],
     * or null. Carts are anchored every fourth position along the avenue.
     */
    private static long @Nullable [] cartAt(long seed, int[] lane, int across, int along) {
        boolean ns = lane[0] == 1;
        // Carts are three cells long and anchors are four apart, so at most one anchor can cover a
        // position. The first anchor found therefore decides, and a failed roll may return at
        // once. A cart of four or more cells would need every anchor tried.
        for (int k = 0; k < CART; k++) {
            int start = along - k; // the anchor this position would belong to
            if (Math.floorMod(start, 4) != 0) continue;
            District district = district(seed, ns, lane[1], start);
            // In a farm quarter with noise 0.5, the share is 0.28 × 1.2 = 0.336, so rolls below
            // 336 per mille hold a cart.
            double share = flight(district)
                    * (0.4 + 1.6 * Town.noise(seed, lane[1] * 31, start, 40.0, 181));
            // Keying on the curb's across value lets the two curbs of one avenue roll apart. 4L
            // keeps the product in long arithmetic.
            long h = Town.hash(seed, lane[1] * 4L + across, start, ns ? 182 : 183);
            if (Math.floorMod(h, 1000) >= share * 1000) return null;
            // The cart's cells along the curb and the two beside its last cell must all lie
            // on this avenue, at one whole-block street height.
            Double level = null;
            // Parts 0 to 2 are the cart cells along the curb. Parts 3 and 4 are the cells at
            // across-1 and across+1 beside the last one.
            for (int part = 0; part < CART + 2; part++) {
                int a = part < CART ? across
                        : across + (part == CART ? -1 : 1);
                int s = part < CART ? start + part : start + CART - 1;
                // Each position takes its own band edge, as Town.band is given the position along
                // the avenue.
                int first = Town.band(seed, ns, lane[1], s)[0];
                int x = ns ? first + a : s;
                int z = ns ? s : first + a;
                int[] there = lane(seed, x, z);
                if (there == null || there[0] != lane[0] || there[1] != lane[1]) return null;
                double height = Town.streetHeight(seed, x, z);
                // The first sample sets level. A fractional height, or any later height that
                // differs, rejects the cart.
                if (height != Math.floor(height) || (level != null && height != level)) return null;
                level = height;
            }
            // k is 0 to 2 from the anchor. All pieces share h, so they agree on shape and load.
            return new long[]{k, h};
        }
        return null;
    }

    /** The nearest curb cell holding the last piece of an upright cart, searched in square
     *  rings out to reach, as [x, z, dir], or null. */
    public static int @Nullable [] nearestCart(long seed, int x, int z, int reach) {
        // These are square rings by the larger of the two offsets, so "nearest" is by that
        // distance. Ties go to the lowest dx, then dz.
        for (int r = 0; r <= reach; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // This skips the ring's interior, which earlier rings already covered.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    int[] lane = lane(seed, x + dx, z + dz);
                    if (lane != null && lane[4] >= 6
                            && Town.through(seed, lane[0] == 1, lane[1])
                            && (lane[3] == 1 || lane[3] == lane[4] - 2)) {
                        long[] cart = cartAt(seed, lane, lane[3], lane[2]);
                        if (cart != null && cart[0] == 2 && upright(cart[1])) {
                            return new int[]{x + dx, z + dz, lane[0]};
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Upright three quarters of the time. */
    private static boolean upright(long h) {
        return Math.floorMod(h >> 12, 4) != 0;
    }

    private static void cart(WorldGenLevel level, BlockPos.MutableBlockPos at,
                             int x, int y, int z, int k, long h) {
        // tipped is 0 exactly when upright(h) is false.
        int tipped = (int) Math.floorMod(h >> 12, 4); // different bits: shape is not roll
        if (k == 0) {
            if (tipped != 0) {
                level.setBlock(at.set(x, y + 1, z), Blocks.SPRUCE_FENCE.defaultBlockState(), 2);
            }
            return;
        }
        if (tipped == 0) {
            level.setBlock(at.set(x, y + 1, z),
                    (k == 1 ? Blocks.SPRUCE_TRAPDOOR : Blocks.BARREL).defaultBlockState(), 2);
            return;
        }
        // The cart bed as a top slab, with its load on it
        level.setBlock(at.set(x, y + 1, z),
                Blocks.SPRUCE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP), 2);
        // Each bed piece reads its own three bits, 20 to 22 for k 1 and 24 to 26 for k 2. Values 6
        // and 7 leave the bed bare.
        BlockState on = switch ((int) Math.floorMod(h >> (16 + 4 * k), 8)) {
            case 0, 1 -> Blocks.BARREL.defaultBlockState();
            case 2 -> Blocks.HAY_BLOCK.defaultBlockState();
            case 3 -> Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING,
                    Direction.from2DDataValue((int) (h >>> 40) & 3));
            case 4 -> Blocks.WOOL.white().defaultBlockState();
            case 5 -> Blocks.CARPET.brown().defaultBlockState();
            default -> null;
        };
        if (on == null) return;
        level.setBlock(at.set(x, y + 2, z), on, 2);
        // at still points at y+2 here, where the load was just set.
        if ((on.is(Blocks.CHEST) || on.is(Blocks.BARREL))
                && level.getBlockEntity(at) instanceof RandomizableContainer box
                && (h >>> 50) % 3 == 0) {
            box.setLootTable(Markers.table((h >>> 52) % 2 == 0 ? "supplies" : "food"), h);
        }
    }

    /** Share of avenue stretches that are barricaded, by district; none elsewhere. */
    private static double barricades(District district) {
        return switch (district) {
            case CENTRE -> 0.06;
            case OLD_TOWN, RESIDENTIAL -> 0.10;
            case SETTLEMENT, OUTSKIRTS -> 0.16;
            case WASTE -> 0.12;
            default -> 0.0;
        };
    }

    /** The position along the avenue of this stretch's barricade, or -1. */
    public static int barricadeAt(long seed, boolean northSouth, int line, int stretch) {
        // The hash key, the salt and the 22 to 35 offset must match barricade(), which recomputes
        // them for each cell.
        long h = Town.hash(seed, line, stretch, northSouth ? 184 : 185);
        if (Town.line(seed, northSouth, line, stretch) != Town.Ground.STREET
                || Math.floorMod(h, 1000) >= barricades(district(seed, northSouth, line, stretch * 80)) * 1000) {
            return -1;
        }
        // The offset is 22 plus 0 to 35, so stretch 2 puts the barricade at 182 to 217.
        return stretch * 80 + 22 + (int) Math.floorMod(h >> 10, 36);
    }

    /** A barricade across the avenue: fences, bales, barrels, hay, mud and sheets, with a
     *  gap left to pass through. */
    static boolean barricade(WorldGenLevel level, long seed, BlockPos.MutableBlockPos at,
                             int x, int z, int y) {
        int[] lane = lane(seed, x, z);
        if (lane == null) return false;
        boolean ns = lane[0] == 1;
        int stretch = Math.floorDiv(lane[2], 80);
        long h = Town.hash(seed, lane[1], stretch, ns ? 184 : 185);
        if (Math.floorMod(h, 1000) >= barricades(district(seed, ns, lane[1], lane[2])) * 1000) return false;
        int rel = lane[2] - stretch * 80;
        int line = 22 + (int) Math.floorMod(h >> 10, 36);
        // The main row is at line. Line+1 adds a second row on one cell in three.
        if (rel != line && (rel != line + 1 || Math.floorMod(Town.hash(seed, x, z, 186), 3) != 0)) {
            return false;
        }
        // The gap starts at 0 to width minus 3, so a two- or three-cell gap always ends inside the
        // avenue. For width 10 the start is 0 to 7, and a three-cell gap at 7 ends at 9. The max
        // with 1 keeps the modulus positive on avenues two cells wide or narrower.
        int gap = (int) Math.floorMod(h >> 20, Math.max(1, lane[4] - 2));
        if (lane[3] >= gap && lane[3] < gap + 2 + (int) ((h >> 30) & 1)) {
            // The gap: open, with the odd slab lying in it
            if (Math.floorMod(Town.hash(seed, x, z, 187), 2) == 0) {
                level.setBlock(at.set(x, y + 1, z), Blocks.SPRUCE_SLAB.defaultBlockState(), 2);
            }
            return true;
        }
        int r = (int) Math.floorMod(Town.hash(seed, x, z, 188), 12);
        long rust = Town.hash(seed, x, z, 193);
        Direction across = ns ? Direction.SOUTH : Direction.EAST;
        // Of the twelve rolls, 9 and 10 give two-high sheets, 11 planks.
        if (r == 9 || r == 10) {
            for (int up = 1; up <= 2; up++) {
                level.setBlock(at.set(x, y + up, z), Props.sheet(rust >> up, across, across.getAxis(), true), 2);
            }
            return true;
        }
        BlockState low = switch (r) {
            case 0, 1 -> Blocks.OAK_FENCE.defaultBlockState();
            case 2 -> Props.bale(rust);
            case 3 -> Blocks.BARREL.defaultBlockState();
            case 4 -> Blocks.HAY_BLOCK.defaultBlockState();
            case 5, 6 -> Blocks.PACKED_MUD.defaultBlockState();
            case 7 -> Blocks.MUD_BRICKS.defaultBlockState();
            case 8 -> Props.patched();
            default -> Blocks.SPRUCE_PLANKS.defaultBlockState();
        };
        level.setBlock(at.set(x, y + 1, z), low, 2);
        // Fence cells always get a second fence. Mud cells get a slab half the time, and bale and
        // patched cells get a sheet half the time.
        if (r <= 1 || ((r == 5 || r == 6 || r == 7) && Math.floorMod(Town.hash(seed, x, z, 189), 2) == 0)) {
            level.setBlock(at.set(x, y + 2, z),
                    (r <= 1 ? Blocks.OAK_FENCE : Blocks.MUD_BRICK_SLAB).defaultBlockState(), 2);
        } else if ((r == 2 || r == 8) && Math.floorMod(Town.hash(seed, x, z, 189), 2) == 0) {
            level.setBlock(at.set(x, y + 2, z), Props.sheet(rust >> 3, across, across.getAxis(), true), 2);
        }
        return true;
    }

    /**
     * Whether a block of the town grid is walled off in quarantine. Deterministic in the
     * block alone, so any region asks and gets the same answer.
     */
    public static boolean quarantined(long seed, int bx, int bz) {
        // Never the centre, farms, the wild or the institute
        District district = District.of(seed, bx, bz);
        if (district == District.CENTRE || district == District.FARM || district == District.WILD
                || Institute.at(seed, bx, bz)) return false;
        return Math.floorMod(Town.hash(seed, bx, bz, 190), 1000) < 33; // ~3.3%
    }

    /**
     * Quarantine wall on an avenue's edge cells beside a quarantined block: plank hoarding
     * topped with fence, patched with sheets in places, lower where it is breaking down and
     * open where it gave way.
     */
    static boolean wall(WorldGenLevel level, long seed, BlockPos.MutableBlockPos at, int x, int z, int y) {
        int[] lane = lane(seed, x, z);
        if (lane == null || (lane[3] != 0 && lane[3] != lane[4] - 1)) return false;
        boolean ns = lane[0] == 1;
        int at0 = Math.floorDiv(lane[2], 80);
        int side = lane[3] == 0 ? lane[1] - 1 : lane[1]; // the block on this edge's side
        boolean in = ns ? quarantined(seed, side, at0) : quarantined(seed, at0, side);
        if (!in) return false;
        int r = (int) Math.floorMod(Town.hash(seed, x, z, 191), 100);
        double broken = Town.noise(seed, x, z, 6.0, 192); // where the wall gave way
        // The gap check comes first, so gaps override patches and hoarding.
        if (broken > 0.78) { // a gap: at most one fallen slab
            if (r < 40) level.setBlock(at.set(x, y + 1, z), Blocks.SPRUCE_SLAB.defaultBlockState(), 2);
            return true;
        }
        // Sheets take rolls 35 to 59 (25%), which leaves spruce planks 35%, oak 25% and stripped
        // log 15%.
        if (r >= 35 && r < 60) {
            // Patched with sheets
            Direction out = ns ? Direction.EAST : Direction.SOUTH;
            long rust = Town.hash(seed, x, z, 194);
            for (int up = 1; up <= (broken > 0.68 ? 2 : 3); up++) {
                level.setBlock(at.set(x, y + up, z), Props.sheet(rust >> up, out, out.getAxis(), true), 2);
            }
            return true;
        }
        // Plank hoarding, with a fence on top; lower where the wall is breaking down
        Block plank = r < 35 ? Blocks.SPRUCE_PLANKS
                : r < 85 ? Blocks.OAK_PLANKS : Blocks.STRIPPED_SPRUCE_LOG;
        level.setBlock(at.set(x, y + 1, z), plank.defaultBlockState(), 2);
        level.setBlock(at.set(x, y + 2, z),
                (broken > 0.68 ? Blocks.OAK_FENCE : plank).defaultBlockState(), 2);
        if (broken > 0.68) return true;
        level.setBlock(at.set(x, y + 3, z), Blocks.OAK_FENCE.defaultBlockState(), 2);
        return true;
    }

    /**
     * Inside a quarantined block: the odd zombie marker, and the odd barrel with loot.
     */
    static void inside(WorldGenLevel level, long seed, BlockPos.MutableBlockPos at, int x, int z, int y) {
        if (!quarantined(seed, Math.floorDiv(x, 80), Math.floorDiv(z, 80))) return;
        int r = (int) Math.floorMod(Town.hash(seed, x, z, 193), 1000);
        // Rolls 0 to 4 give values 1, 2, 3, 1, 2.
        if (r < 5) { // a zombie marker with a value of 1 to 3
            level.setBlock(at.set(x, y + 1, z), ZombieMarkerBlock.of(1 + (r % 3), false), 2);
        } else if (r < 8) { // a barrel with loot
            level.setBlock(at.set(x, y + 1, z), Blocks.BARREL.defaultBlockState(), 2);
            if (level.getBlockEntity(at) instanceof RandomizableContainer box) {
                box.setLootTable(Markers.table(r == 5 ? "medical" : r == 6 ? "food" : "supplies"),
                        Town.hash(seed, x, z, 194));
            }
        }
    }

    /** Whether a lot holds a graveyard: one lot in three. */
    public static boolean graveyard(Town.Lot lot) {
        // This is keyed only by the lot seed, so the answer is fixed per lot.
        return Math.floorMod(Town.hash(lot.seed(), 11, 0, 195), 3) == 0;
    }

    /**
     * Graves in rows across a graveyard lot, true where a block was placed. Later rows are
     * less tended, the last row is partly still open, and rows after it stay empty.
     */
    static boolean graves(WorldGenLevel level, Town.Lot lot, BlockPos.MutableBlockPos at,
                          int x, int z, int y) {
        int dx = x - lot.corner().getX() - 2;
        int dz = z - lot.corner().getZ() - 2;
        int span = lot.size() - 4;
        if (dx < 0 || dz < 0 || dx >= span || dz >= span) return false;
        int row = dz / 3;
        int col = dx / 2;
        int rows = span / 3;
        // Each grave is one cell wide and two deep: remainder 0 is the head, 1 the foot.
        if (dx % 2 == 1 || dz % 3 == 2) return false; // paths between the graves
        long h = Town.hash(lot.seed(), col, row, 196);
        // The last row in use is rows minus 1 or rows minus 2, chosen by one bit of the lot seed.
        // For size 20, span 16 gives five rows of eight graves, and dz 15 is left over as unused
        // ground.
        int filled = rows - 1 - (int) Math.floorMod(lot.seed() >> 8, 2); // the last row in use
        if (row > filled) return false; // unused ground
        boolean head = dz % 3 == 0;
        // On the last row, two graves in three are dug: the surface block is cleared and coarse
        // dirt laid one below.
        if (row == filled && Math.floorMod(h, 3) != 0) {
            // An open grave
            level.setBlock(at.set(x, y, z), Blocks.AIR.defaultBlockState(), 2);
            level.setBlock(at.set(x, y - 1, z), Blocks.COARSE_DIRT.defaultBlockState(), 2);
            return true;
        }
        if (Math.floorMod(h, 7) == 0) return false; // a gap in the row
        level.setBlock(at.set(x, y, z),
                (Math.floorMod(h >> 8, 3) == 0 ? Blocks.ROOTED_DIRT : Blocks.COARSE_DIRT).defaultBlockState(), 2);
        if (head) {
            // Dividing by at least 1 avoids division by zero when filled is 0. With filled 4, rows
            // 0 to 3 give 1.0, 0.75, 0.5 and 0.25: walls, walls, fences, then nothing.
            double neat = 1.0 - (double) row / Math.max(1, filled); // earlier rows are tidier
            int r = (int) Math.floorMod(h >> 16, 100);
            if (neat > 0.60 && r < 85) {
                level.setBlock(at.set(x, y + 1, z),
                        (r < 40 ? Blocks.COBBLESTONE_WALL : Blocks.MOSSY_COBBLESTONE_WALL).defaultBlockState(), 2);
            } else if (neat > 0.25 && r < 70) {
                level.setBlock(at.set(x, y + 1, z), Blocks.SPRUCE_FENCE.defaultBlockState(), 2);
            }
        }
        return true;
    }

    /**
     * The water level of a canal running down the middle of an avenue line at this
     * position, or 0 where there is none.
     */
    public static int canal(long seed, int x, int z) {
        if (Capital.owns(seed, x, z)) return 0; // none in the capital
        int i = Math.floorDiv(x + 5 + 5, 80);
        int[] v = Town.band(seed, true, i, z);
        // This test compares doubled distances from cell centre to band centre. A band 10 to 20
        // passes x 13 to 16; a band 10 to 21 passes x 13 to 17.
        if (x >= v[0] && x < v[1] && Math.abs(2 * x + 1 - v[0] - v[1]) <= 4) {
            int level = canalLevel(seed, true, i, Math.floorDiv(z, 80));
            // A level of 0 or below means no north-south canal here, so the east-west line is
            // tried next.
            if (level > 0) return level;
        }
        int k = Math.floorDiv(z + 5 + 5, 80);
        int[] h = Town.band(seed, false, k, x);
        if (z >= h[0] && z < h[1] && Math.abs(2 * z + 1 - h[0] - h[1]) <= 4) {
            return canalLevel(seed, false, k, Math.floorDiv(x, 80));
        }
        return 0;
    }

    /** The water level of the canal on this line's stretch, or 0 where it is not a canal. */
    private static int canalLevel(long seed, boolean northSouth, int line, int at) {
        if (Town.line(seed, northSouth, line, at) != Town.Ground.LOT
                || Math.floorMod(Town.hash(seed, line, at, northSouth ? 197 : 198), 3) != 0) return 0;
        Region lower = northSouth ? Region.of(seed, line - 1, at) : Region.of(seed, at, line - 1);
        Region upper = northSouth ? Region.of(seed, line, at) : Region.of(seed, at, line);
        if (lower != Region.CITY || upper != Region.CITY) return 0; // only between city quarters
        // One below the lowest ground sampled along the stretch
        double low = Double.MAX_VALUE;
        // Samples are taken every four blocks from 20 before the stretch to 20 after it. For
        // stretch 1 that is 60 to 180, 31 samples.
        for (int along = at * 80 - 20; along <= (at + 1) * 80 + 20;
                along += 4) {
            int across = line * 80;
            low = Math.min(low, Town.height(seed, northSouth ? across : along, northSouth ? along : across));
        }
        // For example, a lowest sample of 63.4 gives water at 62.
        return (int) Math.floor(low) - 1;
    }

    /**
     * On a canal's water: a slab crossing at mid-stretch, leaving the middle open, and the
     * odd boat.
     */
    static void onCanal(WorldGenLevel level, long seed, BlockPos.MutableBlockPos at,
                        int x, int z, int water) {
        int[] lane = lane(seed, x, z);
        if (lane == null) return;
        int rel = Math.floorMod(lane[2], 80);
        if (rel == 40 || rel == 41) {
            // This is the doubled distance from the avenue's middle. Width 7 leaves only across 3
            // open; width 8 leaves across 3 and 4 open.
            int middle = Math.abs(2 * lane[3] + 1 - lane[4]);
            if (middle > 1) {
                level.setBlock(at.set(x, water + 1, z), Blocks.SPRUCE_SLAB.defaultBlockState(), 2);
            }
            return;
        }
        long h = Town.hash(seed, x, z, 199);
        // Boats appear on 8 cells per thousand, only on the middle cell at width/2.
        if (Math.floorMod(h, 1000) < 8 && lane[3] == lane[4] / 2) {
            Boat boat = EntityTypes.OAK_BOAT.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            if (boat != null) {
                // The yaw is 0 to 359 degrees, taken from bits 12 up.
                boat.snapTo(x + 0.5, water + 0.1, z + 0.5, Math.floorMod(h >> 12, 360), 0);
                level.addFreshEntity(boat);
            }
        }
    }

    /** How a lot's building has weathered. */
    public enum Ruin {STANDING, FALLEN, GROWN}

    /**
     * The end a lot came to. Our own buildings, vanilla ones, the institute, lots without a
     * building and the whole desert keep standing; the rest fall or are grown over by a
     * per-lot roll weighted by district.
     */
    public static Ruin ruin(Town.Lot lot, District district) {
        // A lot with no building counts as standing.
        if (lot.building().map(id -> Repaint.OWN.contains(id.getPath()) || Vanilla.is(id)
                || id.equals(Town.INSTITUTE)).orElse(true)) {
            return Ruin.STANDING;
        }
        if (district == District.DESERT) return Ruin.STANDING;
        int fallen = switch (district) {
            case CENTRE -> 2;
            case OUTSKIRTS -> 9;
            case WASTE -> 14;
            default -> 4;
        };
        int grown = switch (district) {
            case CENTRE -> 1;
            case SETTLEMENT, OUTSKIRTS, FARM -> 6;
            case WASTE -> 10;
            default -> 3;
        };
        // In the outskirts, rolls 0 to 8 fall, 9 to 14 grow over and the rest stand.
        int r = (int) Math.floorMod(Town.hash(lot.seed(), 12, 0, 200), 100);
        return r < fallen ? Ruin.FALLEN : r < fallen + grown ? Ruin.GROWN : Ruin.STANDING;
    }

    /** The part of a fallen lot's house that was brought down, decided once per lot. */
    public record Fall(BoundingBox foot, int cx, int cz, double reach, int floor, long seed) {
        double distance(int x, int z) {
            // Noise roughens the edge so it is no clean circle
            return Math.hypot(x - cx, z - cz) + (Town.noise(seed, x, z, 3.0, 202) - 0.5) * 6;
        }

        /** Whether a standing block has fallen. */
        public boolean gone(int x, int y, int z) {
            if (x < foot.minX() || x > foot.maxX() || z < foot.minZ() || z > foot.maxZ()) return false;
            double d = distance(x, z);
            // The lowest fallen layer is floor+3 at the corner, rising to floor+7 at the reach.
            // With reach 20 and d 10, blocks from floor+5 up are gone.
            return d <= reach && y >= floor + 3 + (int) (d / reach * 4);
        }

        public boolean gone(BlockPos at) {
            return gone(at.getX(), at.getY(), at.getZ());
        }
    }

    /** The lot's fall, if it came down. */
    public static @Nullable Fall fall(Town.Lot lot, District district) {
        if (ruin(lot, district) != Ruin.FALLEN) return null;
        BoundingBox foot = lot.footprint();
        long h = Town.hash(lot.seed(), 13, 0, 201);
        // Spreads from one corner of the footprint over 40 to 55% of the lot's size
        double frac = 0.4 + 0.15 * ((h >> 8) & 3) / 3.0;
        return new Fall(foot, (h & 1) == 0 ? foot.minX() : foot.maxX(),
                (h & 2) == 0 ? foot.minZ() : foot.maxZ(),
                lot.size() * frac, lot.corner().getY(), lot.seed());
    }

    /** A processor that turns the fallen part of a house to air as its pieces are placed,
     *  and drops the entities standing there. */
    static StructureProcessor collapse(Fall fall) {
        return new StructureProcessor() {
            @Override
            public StructureTemplate.@Nullable StructureBlockInfo process(
                    LevelReader level, BlockPos seed,
                    BlockPos raw, StructureTemplate.StructureBlockInfo original,
                    StructureTemplate.StructureBlockInfo info, StructurePlaceSettings settings,
                    @Nullable StructureTemplate template) {
                // The block stays at its position as air, with no block entity data.
                return info != null && fall.gone(info.pos())
                        ? new StructureTemplate.StructureBlockInfo(info.pos(), Blocks.AIR.defaultBlockState(), null)
                        : info;
            }

            @Override
            public StructureTemplate.@Nullable StructureEntityInfo processEntity(
                    LevelReader level, BlockPos seed,
                    StructureTemplate.StructureEntityInfo raw, StructureTemplate.StructureEntityInfo info,
                    StructurePlaceSettings settings,
                    StructureTemplate template) {
                // Entities standing in the fallen part are not placed.
                return info == null || fall.gone(info.blockPos) ? null : info;
            }

            @Override
            public MapCodec<? extends StructureProcessor> codec() {
                return MapCodec.unit(this);
            }
        };
    }

    /**
     * Finishes a ruined lot after its house is placed: rubble where it fell, trees grown
     * through it where it was overgrown.
     */
    static void ruin(WorldGenLevel level, Town.Lot lot, StructureTemplate template, BlockPos origin,
                     StructurePlaceSettings settings,
                     BoundingBox box, District district) {
        Ruin ruin = ruin(lot, district);
        if (ruin == Ruin.FALLEN) {
            // fall() repeats the same ruin roll for the same lot and district, which was just
            // FALLEN, so it cannot return null here.
            heap(level, lot, Objects.requireNonNull(fall(lot, district)), box);
        } else if (ruin == Ruin.GROWN) {
            growThrough(level, lot, template, origin, settings, box);
        }
    }

    /** Rubble heaped over the fallen part, thinning outward; position-keyed material. */
    private static void heap(WorldGenLevel level, Town.Lot lot, Fall fall, BoundingBox box) {
        BoundingBox foot = lot.footprint();
        int floor = lot.corner().getY();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // Writes stay within both the footprint and box.
        for (int x = Math.max(foot.minX(), box.minX()); x <= Math.min(foot.maxX(), box.maxX()); x++) {
            for (int z = Math.max(foot.minZ(), box.minZ()); z <= Math.min(foot.maxZ(), box.maxZ()); z++) {
                double d = fall.distance(x, z);
                if (d > fall.reach()) continue;
                // With reach 20: d 8 gives 0.6, a block and a slab; d 14 gives 0.3, one block; d
                // 16 gives nothing.
                double heap = 1 - d / fall.reach();
                int r = (int) Math.floorMod(Town.hash(lot.seed(), x, z, 203), 100);
                // Rubble only fills air, so standing walls are kept.
                if (heap > 0.25 && level.getBlockState(at.set(x, floor + 1, z)).isAir()) {
                    level.setBlock(at, rubble(r).defaultBlockState(), 2);
                    if (heap > 0.55 && level.getBlockState(at.set(x, floor + 2, z)).isAir()) {
                        level.setBlock(at, (r < 50 ? Blocks.COBBLESTONE_SLAB : Blocks.SPRUCE_SLAB)
                                .defaultBlockState(), 2);
                    }
                }
            }
        }
    }

    private static Block rubble(int r) {
        return r < 25 ? Blocks.COBBLESTONE : r < 45 ? Blocks.MOSSY_COBBLESTONE
                : r < 60 ? Blocks.BRICKS : r < 75 ? Blocks.SPRUCE_PLANKS
                : r < 88 ? Blocks.GRAVEL : Blocks.CRACKED_STONE_BRICKS;
    }

    /** Trees grown up through the house: a trunk from the floor, its crown above the
     *  house's roof at that spot. */
    private static void growThrough(WorldGenLevel level, Town.Lot lot, StructureTemplate template,
                                    BlockPos origin,
                                    StructurePlaceSettings settings,
                                    BoundingBox box) {
        BoundingBox foot = lot.footprint();
        // Lots of size 64 or more get two trees.
        int trees = lot.size() >= 64 ? 2 : 1;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int t = 0; t < trees; t++) {
            long h = Town.hash(lot.seed(), t, 0, 204);
            // The trunk sits five blocks in from the footprint's low corner, at most size minus 6
            // from it. lot.size() must exceed 10, since a zero modulus throws.
            int tx = foot.minX() + 5 + (int) Math.floorMod(h, lot.size() - 10);
            int tz = foot.minZ() + 5 + (int) Math.floorMod(h >> 16, lot.size() - 10);
            int floor = lot.corner().getY();
            int top = Math.max(floor + 1, Town.roof(template, origin, settings, tx, tz));
            // The crown sits at least three blocks over the roof here
            int crown = Math.max(top + 3, floor + 8);
            Block log = (h >> 32 & 1) == 0 ? Blocks.OAK_LOG : Blocks.DARK_OAK_LOG;
            // The whole trunk is placed or skipped depending on whether its base lies in box. The
            // logs above the base are not tested against box.
            if (box.isInside(at.set(tx, floor, tz))) {
                for (int y = floor + 1; y <= crown; y++) {
                    // The logs replace whatever the house placed in their column.
                    level.setBlock(at.set(tx, y, tz), log.defaultBlockState(), 2);
                }
            }
            // Persistent leaves are not removed by decay far from logs.
            BlockState leaves = ((h >> 33 & 1) == 0 ? Blocks.OAK_LEAVES : Blocks.DARK_OAK_LEAVES)
                    .defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
            for (int dx = -3; dx <= 3; dx++) for (int dz = -3; dz <= 3; dz++) for (int dy = -1; dy <= 2; dy++) {
                // The crown is a flattened ball: radius 3 at the crown's level, cells within √3
                // two above.
                if (dx * dx + dz * dz + dy * dy * 2 <= 11) {
                    int x = tx + dx, y = crown + dy, z = tz + dz;
                    if (box.isInside(at.set(x, y, z)) && level.getBlockState(at).isAir()
                            && Math.floorMod(Town.hash(lot.seed(), x, tz + dz * 7 + dy, 205), 5) != 0) {
                        level.setBlock(at, leaves, 2);
                    }
                }
            }
        }
    }

    /**
     * Whether the ground here lies in a burnt stretch of city or settlement.
     */
    public static boolean burning(long seed, int x, int z) {
        Region region = Region.at(seed, x, z);
        if (region != Region.CITY && region != Region.SETTLEMENT) return false;
        double wave = Town.noise(seed, x, z, 150.0, 206);
        // The broad wave picks the burnt stretches, and the finer noise breaks them up.
        return wave > 0.80 && Town.noise(seed, x, z, 23.0, 207) > 0.25;
    }

    /**
     * Scorched ground where it burned: soul soil, coarse dirt, tuff, gravel or rooted dirt
     * by noise, with the odd dead bush.
     */
    static boolean scorched(WorldGenLevel level, long seed, BlockPos.MutableBlockPos at,
                            int x, int z, int y) {
        if (!burning(seed, x, z)) return false;
        int r = (int) Math.floorMod(Town.hash(seed, x, z, 208), 100);
        // The jitter runs from -0.125 to +0.1225.
        double n = Town.noise(seed, x, z, 3.5, 209) + (r - 50) / 400.0; // jittered per block
        Block top = n < 0.36 ? Blocks.SOUL_SOIL : n < 0.52 ? Blocks.COARSE_DIRT
                : n < 0.66 ? Blocks.TUFF : n < 0.80 ? Blocks.GRAVEL : Blocks.ROOTED_DIRT;
        level.setBlock(at.set(x, y, z), top.defaultBlockState(), 2);
        // Rolls 93 to 99 give a dead bush on 7% of coarse or rooted dirt.
        if (r > 92 && (top == Blocks.COARSE_DIRT || top == Blocks.ROOTED_DIRT)) {
            level.setBlock(at.set(x, y + 1, z), Blocks.DEAD_BUSH.defaultBlockState(), 2);
        }
        return true;
    }
}

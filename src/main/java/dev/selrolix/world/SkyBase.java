/*
 * Builds the sky base into world generation one bounding box at a time, and also carries two
 * runtime actions on the finished laboratory. draw rejects boxes that miss the platform's square,
 * lays struts, fills each floor column through column and core, then furnishes with Diaries set to
 * SKY and reset to TOWN afterwards. vaccine fixes the vessel's spot from the site; lab, drain and
 * refit all derive their positions from it, and apparatus builds the tank frame both during
 * generation and during refit. Variation comes from Town.hash of the seed, coordinates and a
 * per-feature salt number.
 */
package dev.selrolix.world;

import dev.selrolix.SelroLix;
import dev.selrolix.registry.ZwEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * The sky base: a raised platform around the tower's centre, with a hub, corridors, wings,
 * the laboratory holding the vessel, and the furnishings of everyone who lived there.
 */
public final class SkyBase {

    /** The half-span of the whole thing: hub centre to wing tip. */
    static final int HALF = 24;

    /**
     * Hub radius: ring 9 is the hub wall.
     */
    static final int HUB = 9;
    /**
     * Distance along an axis arm at which a wing starts; its inner wall sits at along 13 and its
     * outer wall at WING + 9 = 22, two inside the rim at 24.
     */
    static final int WING = 13;
    /**
     * Half-width of each wing across its arm: across 8 is a side wall, so a wing is 17 blocks
     * wide.
     */
    static final int WING_HALF = 8;
    /**
     * Interior height of ordinary rooms: walls fill b+1 to b+5 and the roof lies at b+6.
     */
    static final int HIGH = 5;
    /**
     * Interior height used for the north wing, whose roof therefore sits at b+9 instead of b+6.
     */
    static final int LAB_HIGH = 8;
    /**
     * Radius in blocks within which a player triggers refit; it is compared squared, so 40 becomes
     * 1600.
     */
    static final int REFIT_FROM = 40;

    /** Where the vessel goes: on the corridor, against its north end. */
    public static BlockPos vaccine(Ascent.Site site) {
        BlockPos c = Tower.centre(site);
        // Two above BASE puts the vessel on top of the dais's quartz bricks at floor level f =
        // BASE + 1; z = centre − 20 lies four inside the rim, so a centre at z 100 gives z 80.
        return new BlockPos(c.getX(), Tower.BASE + 1 + 1, c.getZ() - HALF + 4);
    }

    /**
     * Draws the part of the sky base that falls inside box. Struts are written first, then floor
     * columns, then furnishings, so a later write replaces an earlier one at a shared cell; site
     * is resolved to a centre with Tower.centre and seed feeds every hash.
     */
    static void draw(WorldGenLevel level, long seed, Ascent.Site site, BoundingBox box) {
        BlockPos c = Tower.centre(site);
        // Skips boxes that do not overlap the 49-by-49 square around the centre; e.g. a box whose
        // maxX is centre.x − 25 returns at once.
        if (box.maxX() < c.getX() - HALF || box.minX() > c.getX() + HALF || box.maxZ() < c.getZ() - HALF || box.minZ() > c.getZ() + HALF) {
            return;
        }
        int b = Tower.BASE;    // the platform's floor level; the interior starts one above
        // Struts under the platform: a sloping line of andesite along each straight and
        // diagonal direction, with iron bars rising from every second block to the floor.
        for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}}) {
            // Straight arms reach ring 20 and diagonals ring 16, i.e. offset (16, 16), whose sum
            // of 32 stays inside the platform's octagon limit of 36.
            int end = d[0] == 0 || d[1] == 0 ? 20 : 16;
            for (int ring = 6; ring <= end; ring++) {
                int x = c.getX() + d[0] * ring;
                int z = c.getZ() + d[1] * ring;
                // Integer division lifts the strut one block every three rings: ring 6 gives b −
                // 6, ring 12 gives b − 4, ring 20 gives b − 2, right under the floor.
                int y = b - 2 - (20 - ring) / 3;
                put(level, box, x, y, z, Blocks.POLISHED_ANDESITE.defaultBlockState());
                // Bars fill from above the strut up to b − 2; at ring 20 the strut is already at b
                // − 2, so this loop places nothing there.
                if (ring % 2 == 0) {
                    for (int k = y + 1; k <= b - 2; k++) {
                        put(level, box, x, k, z, Blocks.IRON_BARS.defaultBlockState());
                    }
                }
            }
        }
        for (int dx = -HALF; dx <= HALF; dx++) {
            for (int dz = -HALF; dz <= HALF; dz++) {
                int x = c.getX() + dx;
                int z = c.getZ() + dz;
                // Columns outside the box at floor height are skipped, and so are those past the
                // octagon |dx| + |dz| ≤ 36, which cuts the square's corners: (24, 12) is kept,
                // (24, 13) is not.
                if (!box.isInside(x, b, z) || Math.abs(dx) + Math.abs(dz) > HALF + HALF / 2) {
                    continue;
                }
                column(level, seed, box, x, z, dx, dz, b);
            }
        }
        // Diaries placed while furnishing belong to the sky base.
        Diaries.at(Diaries.Place.SKY);
        // The finally restores TOWN even if furnishing throws, so diaries placed later elsewhere
        // are not left marked as sky base ones.
        try {
            furnish(level, seed, site, box, c, b);
        } finally {
            Diaries.at(Diaries.Place.TOWN);
        }
    }

    /** Whether this offset lies on the platform's outer rim. */
    private static boolean edgeAt(int dx, int dz) {
        // An offset is rim when it lies inside the octagon and on either its square side (ring 24)
        // or its diagonal cut (sum 36): (24, 0), (20, 16) and (24, 12) are rim, (23, 12) is not.
        int sum = Math.abs(dx) + Math.abs(dz);
        int ring = Math.max(Math.abs(dx), Math.abs(dz));
        return sum <= HALF + HALF / 2 && ring <= HALF
                && (sum == HALF + HALF / 2 || ring == HALF);
    }

    /** One platform column: floor, walls, windows and roof for this offset. */
    private static void column(WorldGenLevel level, long seed, BoundingBox box, int x, int z, int dx, int dz, int b) {
        // r is a per-column roll from 0 to 99, reused below for several thresholds, so a column
        // that rolls low tends to be cracked, broken and gapped all at once.
        long r = Math.floorMod(Town.hash(seed, x, z, 190), 100);
        int ring = Math.max(Math.abs(dx), Math.abs(dz));
        boolean edge = edgeAt(dx, dz);
        // Distance along the nearest axis arm, and distance across it.
        int along = Math.abs(dx) >= Math.abs(dz) ? Math.abs(dx) : Math.abs(dz);
        int across = Math.abs(dx) >= Math.abs(dz) ? Math.abs(dz) : Math.abs(dx);
        // Ties count as north: on the diagonal where dz = −|dx| and dz < 0, the column belongs to
        // the north quadrant.
        boolean north = dz < 0 && Math.abs(dz) >= Math.abs(dx);
        boolean hub = ring <= HUB;
        // The hub ends at ring 9, so corridors cover along 10 to 12 and are five wide (across 0 to
        // 2).
        boolean corridor = !hub && along < WING && across <= 2;
        boolean wing = along >= WING && along <= WING + 9 && across <= WING_HALF;
        // Whatever is not rim, hub, corridor or wing is open ground between the arms.
        boolean open = !edge && ring > 4 && !hub && !corridor && !wing;
        // North open ground and rim are cut away down to b − 1 and the column ends here, so none
        // of the floor, railing or under-rim stair below is placed for them.
        if (north && (open || edge)) {
            // The open ground and rim on the north side are left clear.
            put(level, box, x, b - 1, z, Blocks.AIR.defaultBlockState());
            put(level, box, x, b, z, Blocks.AIR.defaultBlockState());
            return;
        }
        // Beams run on every offset that is a multiple of 6 on either axis; floorMod keeps that
        // true for negative offsets such as dx = −6.
        boolean beam = Math.floorMod(dx, 6) == 0 || Math.floorMod(dz, 6) == 0;
        // Open ground off the beams becomes a grate floor with nothing beneath it.
        if (open && !beam) {
            put(level, box, x, b - 1, z, Blocks.AIR.defaultBlockState());
            put(level, box, x, b, z, Blocks.COPPER_GRATE.waxed().weathered().defaultBlockState());
        } else {
            put(level, box, x, b - 1, z, Blocks.CONCRETE.gray().defaultBlockState());
            // Dress.stain may return null, which falls through to the plain choices: iron on
            // beams, cracked bricks when r is below 8, otherwise smooth stone. Open and rim
            // columns never take a stain.
            Block stain = open || edge ? null : Dress.stain(seed, x, z, 197);
            put(level, box, x, b, z, (stain != null ? stain.defaultBlockState()
                    : beam ? Blocks.IRON_BLOCK.defaultBlockState()
                    : r < 8 ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState() : Blocks.SMOOTH_STONE.defaultBlockState()));
        }
        if (edge) {
            // About nine rim columns in ten (r of 10 or more) get a railing bar; each side's
            // connection comes from edgeAt of the neighbouring offset, so bars link along the rim
            // line.
            if (r >= 10) {
                put(level, box, x, b + 1, z, Blocks.IRON_BARS.defaultBlockState().setValue(net.minecraft.world.level.block.IronBarsBlock.NORTH, edgeAt(dx,
                        dz - 1)).setValue(net.minecraft.world.level.block.IronBarsBlock.SOUTH, edgeAt(dx, dz + 1))
                        .setValue(net.minecraft.world.level.block.IronBarsBlock.EAST, edgeAt(dx + 1, dz)).setValue(net.minecraft.world.level.block.IronBarsBlock.WEST, edgeAt(dx - 1, dz)));
            }
            // Every sixth step hangs an upside-down stair under the rim.
            if (ring % 6 == 0) {
                // The stair is upside down and faces back towards the centre, e.g. WEST for a
                // column east of it. On the straight sides ring is 24, so every such rim column
                // qualifies; on the diagonal cuts ring runs 18 to 24 and only 18 and 24 pass.
                put(level, box, x, b - 2, z, Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(net.minecraft.world.level.block.StairBlock.HALF,
                        net.minecraft.world.level.block.state.properties.Half.TOP)
                        .setValue(net.minecraft.world.level.block.StairBlock.FACING, Math.abs(dx) >= Math.abs(dz)
                                ? (dx > 0 ? net.minecraft.core.Direction.WEST : net.minecraft.core.Direction.EAST)
                                : (dz > 0 ? net.minecraft.core.Direction.NORTH : net.minecraft.core.Direction.SOUTH)));
            }
            // Patches of snow along the north rim.
            if (north && Town.noise(seed, x, z, 3, 199) > 0.55) {
                put(level, box, x, b + 1, z + 1, Blocks.SNOW.defaultBlockState().setValue(net.minecraft.world.level.block.SnowLayerBlock.LAYERS,
                        1 + (int) Math.floorMod(r, 2)));
            }
            return;
        }
        // Rings 0 to 4 are handed to core, which builds up to b + 36 and skips the standard walls
        // and roof below.
        if (ring <= 4) {
            core(level, seed, box, x, z, dx, dz, b, ring);
            return;
        }
        if (open) {
            return;
        }
        // Only the north wing, from along 13 outwards, gets the taller walls.
        int high = north && along >= WING ? LAB_HIGH : HIGH;
        // Hub: the ring-9 wall minus a doorway where along is 9 and across at most 1, three wide
        // on each axis. Corridor: its two side walls at across 2. Wing: the outer end at 22, the
        // sides at 8, and the inner end at 13 with the same three-wide doorway.
        boolean wall = hub ? ring == HUB && (across > 1 || along != HUB)
                : corridor ? across == 2
                : along == WING + 9 || across == WING_HALF || along == WING && across > 1;
        // The south wing is a glass house.
        boolean glassHouse = !north && dz > 0 && Math.abs(dz) >= Math.abs(dx) && wing;
        // A glazed strip in the middle of the north wing's end wall.
        boolean backlight = north && along == WING + 9 && Math.abs(dx) <= 2;
        for (int y = b + 1; y <= b + high; y++) {
            BlockState state;
            if (wall) {
                // Window rows run from b+2 to one below the top, on columns where along + across
                // is a multiple of 3; with HIGH 5 that is b+2 to b+4.
                boolean window = y >= b + 2 && y <= b + high - 1 && (along + across) % 3 == 0;
                // The glazed strip covers b+1 to b+6 only; in the 8-high north wing its top two
                // blocks fall through to the branches below.
                if (backlight && y <= b + 6) {
                    state = Blocks.GLASS.defaultBlockState();
                } else if (glassHouse) {
                    // In the glass house, iron mullions stand on every third column and along the
                    // bottom row; other panes are missing when the column's r is below 18.
                    boolean mullion = (along + across) % 3 == 0 || y == b + 1;
                    state = mullion ? Blocks.IRON_BLOCK.defaultBlockState()
                            : r < 18 ? Blocks.AIR.defaultBlockState() : Blocks.GLASS.defaultBlockState();
                } else if (window && north && wing) {
                    state = Blocks.GLASS.defaultBlockState();
                } else if (window) {
                    // Other windows: in wings a hash of x and y boards about one pane in four with
                    // spruce; otherwise a column whose r is below 18 leaves every one of its panes
                    // open.
                    state = (wing && Math.floorMod(Town.hash(seed, x, y, 196), 4) == 0)
                            ? Blocks.SPRUCE_PLANKS.defaultBlockState()
                            : r < 18 ? Blocks.AIR.defaultBlockState() : Blocks.GLASS.defaultBlockState();
                } else {
                    // Solid wall: smooth stone at the foot, cracked bricks when r is below 7,
                    // white concrete elsewhere.
                    state = y == b + 1 ? Blocks.SMOOTH_STONE.defaultBlockState()
                            : r < 7 ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState()
                            : Blocks.CONCRETE.white().defaultBlockState();
                }
            } else {
                // Non-wall cells inside a room are written as air up to the room height, clearing
                // whatever was there.
                state = Blocks.AIR.defaultBlockState();
            }
            put(level, box, x, y, z, state);
        }
        // The roof sits one above the room height: glass over the glass house with gaps where r is
        // below 10, light gray concrete elsewhere, including over walls.
        put(level, box, x, b + high + 1, z, glassHouse
                ? (r < 10 ? Blocks.AIR.defaultBlockState() : Blocks.GLASS.defaultBlockState())
                : Blocks.CONCRETE.lightGray().defaultBlockState());
        // Inverted daylight detectors scattered over the roofs.
        if (!glassHouse && !wall && Math.floorMod(dz, 2) == 0 && Town.noise(seed, x, z, 3, 198) <= 0.7) {
            put(level, box, x, b + high + 2, z, Blocks.DAYLIGHT_DETECTOR.defaultBlockState().setValue(net.minecraft.world.level.block.DaylightDetectorBlock.INVERTED, true));
        }
    }

    /** The central core: a walled room with four doorways, its roof, and an iron mast with a cage, topped by an end rod. */
    private static void core(WorldGenLevel level, long seed, BoundingBox box, int x, int z, int dx, int dz, int b, int ring) {
        // Ring 4 is the wall; a doorway on each axis, where dx or dz is zero, is cut two blocks
        // high at b+1 and b+2.
        boolean wall = ring == 4;
        boolean door = wall && (dx == 0 || dz == 0);
        // Each core column is written from b+1 to b+36: the room up to b+4, a solid two-layer roof
        // at b+5 and b+6, then the mast, with air elsewhere.
        for (int y = b + 1; y <= b + 36; y++) {
            // Mast: ring 0 is iron up to b+30, ring 1 gets bars on absolute y multiples of 4, each
            // joined only to its ring neighbours: (1, 0) links north and south, the corner (1, 1)
            // links north and west. Plain bars then run to b+35 under an end rod at b+36.
            BlockState state;
            if (y <= b + 4) {
                state = !wall || (door && y <= b + 2) ? Blocks.AIR.defaultBlockState() : Blocks.CONCRETE.lightGray().defaultBlockState();
            } else if (y <= b + 6) {
                state = Blocks.CONCRETE.lightGray().defaultBlockState();
            } else if (ring <= 1 && y <= b + 30) {
                // An iron mast in the centre, caged by bars every fourth level.
                state = ring == 0 ? Blocks.IRON_BLOCK.defaultBlockState()
                        : y % 4 == 0 ? Blocks.IRON_BARS.defaultBlockState()
                        .setValue(net.minecraft.world.level.block.IronBarsBlock.NORTH, dx != 0 && dz >= 0)
                        .setValue(net.minecraft.world.level.block.IronBarsBlock.SOUTH, dx != 0 && dz <= 0)
                        .setValue(net.minecraft.world.level.block.IronBarsBlock.EAST, dz != 0 && dx <= 0)
                        .setValue(net.minecraft.world.level.block.IronBarsBlock.WEST, dz != 0 && dx >= 0) : Blocks.AIR.defaultBlockState();
            } else if (ring == 0 && y <= b + 35) {
                state = Blocks.IRON_BARS.defaultBlockState();   // the mast's thin top,
            } else if (ring == 0 && y == b + 36) {
                state = Blocks.END_ROD.defaultBlockState();     // and an end rod on its tip.
            } else {
                state = Blocks.AIR.defaultBlockState();
            }
            put(level, box, x, y, z, state);
        }
        // The centre column also replaces its floor block at b with the elevator, right under the
        // mast.
        if (dx == 0 && dz == 0) {
            put(level, box, x, b, z, dev.nookworks.registry.ModBlocks.ELEVATOR.get().defaultBlockState());
        }
    }

    /** Everything placed on the platform's floor. */
    @SuppressWarnings("deprecation")
    private static void furnish(WorldGenLevel level, long seed, Ascent.Site site, BoundingBox box, BlockPos c, int b) {
        // f is the first layer above the floor. h, a hash of the centre's x and the floor height,
        // seeds the sub-steps; shifts and xors of it give each container or body its own seed.
        // Steps run in order, so a later write replaces an earlier one at the same cell, e.g.
        // workshop's coal barrel replaces any west-wall barrel at (−21, −1).
        int f = b + 1;
        long h = Town.hash(seed, c.getX(), b, 191);
        lab(level, seed, site, box, c, f, h);
        nest(level, seed, box, c, f, h);
        // Bunks in the east wing.
        for (int dz = -6; dz <= 6; dz += 3) {
            // Ten beds in two columns, dz −6 to 6 in steps of 3; each foot sits at dx and its head
            // one east at dx + 1.
            for (int dx : new int[] {15, 19}) {
                BlockState bed = Blocks.BED.lightGray().defaultBlockState().setValue(net.minecraft.world.level.block.BedBlock.FACING, net.minecraft.core.Direction.EAST);
                put(level, box, c.getX() + dx + 1, f, c.getZ() + dz, bed.setValue(net.minecraft.world.level.block.BedBlock.PART, net.minecraft.world.level.block.state.properties.BedPart.HEAD));
                put(level, box, c.getX() + dx, f, c.getZ() + dz, bed.setValue(net.minecraft.world.level.block.BedBlock.PART, net.minecraft.world.level.block.state.properties.BedPart.FOOT));
            }
        }
        for (int dz = -7; dz <= 7; dz += 2) {   // supply and food barrels along the east wall
            // floorMod(dz, 4) == 1 picks dz −7, −3, 1 and 5 for supplies; the other four barrels
            // hold food, each seeded with h ^ dz.
            Tower.container(level, box, c.getX() + 21, f, c.getZ() + dz,
                    Blocks.BARREL.defaultBlockState().setValue(net.minecraft.world.level.block.BarrelBlock.FACING, net.minecraft.core.Direction.WEST), Math.floorMod(dz, 4) == 1 ? "supplies" : "food", h ^ dz);
        }
        for (int dz = -7; dz <= 7; dz++) {   // empty barrels, some stacked, along the west wall
            // r below 55 places an upward barrel and below 30 stacks a second on it, so roughly 55
            // cells in 100 hold at least one and 30 hold two.
            long r = Math.floorMod(Town.hash(seed, c.getX() - 20, c.getZ() + dz, 192), 100);
            if (r < 55) {
                put(level, box, c.getX() - 21, f, c.getZ() + dz, Blocks.BARREL.defaultBlockState().setValue(net.minecraft.world.level.block.BarrelBlock.FACING, net.minecraft.core.Direction.UP));
                if (r < 30) {
                    put(level, box, c.getX() - 21, f + 1, c.getZ() + dz, Blocks.BARREL.defaultBlockState().setValue(net.minecraft.world.level.block.BarrelBlock.FACING, net.minecraft.core.Direction.UP));
                }
            }
        }
        // Each chest gets a different shift of h as its seed, keeping the weapon, tools and stash
        // rolls apart.
        Tower.container(level, box, c.getX() - 17, f, c.getZ() - 6, Blocks.CHEST.defaultBlockState().setValue(net.minecraft.world.level.block.ChestBlock.FACING, net.minecraft.core.Direction.EAST), "weapon", h >> 3);
        Tower.container(level, box, c.getX() - 17, f, c.getZ() + 6, Blocks.CHEST.defaultBlockState().setValue(net.minecraft.world.level.block.ChestBlock.FACING, net.minecraft.core.Direction.EAST), "tools", h >> 5);
        Tower.container(level, box, c.getX() - 15, f, c.getZ() - 6, Blocks.CHEST.defaultBlockState().setValue(net.minecraft.world.level.block.ChestBlock.FACING, net.minecraft.core.Direction.EAST), "stash", h >> 7);
        put(level, box, c.getX() - 15, f, c.getZ() + 4, Blocks.DAMAGED_ANVIL.defaultBlockState());
        // A dirt yard to the south, crossed by mud channels, with dead bushes.
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = 15; dz <= 20; dz++) {
                // The yard replaces the floor block itself at b; mud runs along dx 0 and dz 17,
                // and about one other cell in three, picked by a hash of the offsets, gets a dead
                // bush.
                boolean channel = dx == 0 || dz == 17;
                put(level, box, c.getX() + dx, b, c.getZ() + dz, channel ? Blocks.MUD.defaultBlockState() : Blocks.COARSE_DIRT.defaultBlockState());
                if (!channel && Math.floorMod(Town.hash(seed, dx, dz, 193), 3) == 0) {
                    put(level, box, c.getX() + dx, f, c.getZ() + dz, Blocks.DEAD_BUSH.defaultBlockState());
                }
            }
        }
        put(level, box, c.getX() - 7, f, c.getZ() + 14, Blocks.COMPOSTER.defaultBlockState());
        put(level, box, c.getX() + 7, f, c.getZ() + 14, Blocks.POTTED_DEAD_BUSH.defaultBlockState());
        // A ladder up onto the roof, and a glazed room around the core above it.
        for (int y = f; y <= b + HIGH + 1; y++) {
            // The ladder runs from f up to the roof layer b + HIGH + 1, attached on its west side
            // to a concrete column at x + 4.
            put(level, box, c.getX() + 5, y, c.getZ() + 5, Blocks.LADDER.defaultBlockState().setValue(net.minecraft.world.level.block.LadderBlock.FACING, net.minecraft.core.Direction.EAST));
            put(level, box, c.getX() + 4, y, c.getZ() + 5, Blocks.CONCRETE.lightGray().defaultBlockState());
        }
        for (int dx = -7; dx <= 7; dx++) {
            for (int dz = -7; dz <= 7; dz++) {
                int ring = Math.max(Math.abs(dx), Math.abs(dz));
                // Only rings 5 to 7 around the centre: a glass wall at ring 7 with rings 5 and 6
                // cleared, three layers from b+7 on the hub roof, under a slab ceiling at b+10.
                // The clearing also removes daylight detectors the roof pass put at b+7 there.
                if (ring <= 4 || ring > 7) {
                    continue;
                }
                for (int y = b + HIGH + 2; y <= b + HIGH + 4; y++) {
                    put(level, box, c.getX() + dx, y, c.getZ() + dz, ring == 7 ? Blocks.GLASS.defaultBlockState() : Blocks.AIR.defaultBlockState());
                }
                put(level, box, c.getX() + dx, b + HIGH + 5, c.getZ() + dz, Blocks.SMOOTH_STONE_SLAB.defaultBlockState());
            }
        }
        put(level, box, c.getX() + 5, b + HIGH + 2, c.getZ() + 5, Blocks.AIR.defaultBlockState());
        papers(level, seed, box, c, f, h);
        workshop(level, box, c, f);
        // Zombie markers: x and z offsets from the centre, then the marker's value.
        int[][] dead = {{6, 6, 2}, {-6, 6, 2}, {-6, -6, 3}, {7, -2, 2}, {0, 11, 2}, {11, 0, 2}, {-11, 0, 2},
                {16, -4, 3}, {18, 3, 2}, {17, 7, 2}, {-17, -3, 3}, {-19, 5, 2}, {-3, 16, 2}, {4, 19, 3}, {-5, -16, 3},
                {5, -17, 3}, {-3, -20, 2}, {3, -20, 2}, {20, 12, 2}, {-20, -12, 2}, {12, 20, 2}, {-12, -20, 2}};
        for (int[] d : dead) {
            put(level, box, c.getX() + d[0], f, c.getZ() + d[1], ZombieMarkerBlock.of(d[2], false));
        }
        for (int[] g : new int[][] {{-5, -18}, {5, -18}, {12, 0}, {-12, 0}, {0, 11}}) {
            // Five golems, each spawned only if its cell lies inside this box.
            sentry(level, box, c.getX() + g[0], f, c.getZ() + g[1]);
        }
        for (int[] body : new int[][] {{14, -6}, {-14, 6}, {-6, 19}}) {
            BlockPos at = new BlockPos(c.getX() + body[0], f, c.getZ() + body[1]);
            if (box.isInside(at)) {
                // The seed is h ^ (x × 31) ^ z, since multiplication binds before xor: for (14,
                // −6) that is h ^ 434 ^ −6.
                Markers.remains(level, at, net.minecraft.core.Direction.NORTH, RandomSource.create(h ^ body[0] * 31L ^ body[1]));
            }
        }
        // SkyBaseRooms draws last, so its blocks replace anything placed earlier where they
        // overlap.
        SkyBaseRooms.draw(level, box, c, b, h);
    }

    /** The laboratory at the north end: a quartz dais with the vessel, benches, lights and chests. */
    private static void lab(WorldGenLevel level, long seed, Ascent.Site site, BoundingBox box, BlockPos c, int f, long h) {
        // w = v.z − 1 is the row just north of the vessel that holds the apparatus; with v at
        // centre − 20, w is centre − 21.
        BlockPos v = vaccine(site);
        int w = v.getZ() - 1;
        // Quartz bricks at floor level f cover seven by three cells from w to w+2, so the vessel
        // at (v.x, f+1, w+1) rests on them; a stair step facing north closes the dais at w+3.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = 0; dz <= 2; dz++) {
                put(level, box, v.getX() + dx, f, w + dz, Blocks.QUARTZ_BRICKS.defaultBlockState());
            }
            put(level, box, v.getX() + dx, f, w + 3, Blocks.SMOOTH_QUARTZ_STAIRS.defaultBlockState().setValue(net.minecraft.world.level.block.StairBlock.FACING, net.minecraft.core.Direction.NORTH));
        }
        // The vessel is written before apparatus, which fills row w only and leaves it alone.
        put(level, box, v.getX(), v.getY(), v.getZ(), dev.selrolix.registry.ZwBlocks.VACCINE.get().defaultBlockState());
        apparatus(level, box, v, f, true);
        // A quartz aisle from the dais towards the hub.
        for (int dz = w + 4; dz <= c.getZ() - 14; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                put(level, box, v.getX() + dx, f - 1, dz, Blocks.SMOOTH_QUARTZ.defaultBlockState());
            }
        }
        for (int dx = -6; dx <= 6; dx += 4) {
            for (int dz = w + 2; dz <= c.getZ() - 15; dz += 3) {
                // Lanterns sit at f + LAB_HIGH − 1 = b+8, the top interior layer under the north
                // wing's roof, every fourth block across and at rows centre − 19 and centre − 16.
                put(level, box, v.getX() + dx, f + LAB_HIGH - 1, dz, Blocks.SEA_LANTERN.defaultBlockState());
            }
        }
        // Benches of quartz slabs, each with a brewing stand.
        for (int dx = -5; dx <= 5; dx += 2) {
            for (int dz = 5; dz <= 8; dz++) {
                // Six benches at dx −5 to 5 in steps of 2, each four top-half slabs from w+6 to
                // w+9, with a brewing stand on the slab at w+7.
                put(level, box, v.getX() + dx, f, w + dz + 1, Blocks.SMOOTH_QUARTZ_SLAB.defaultBlockState().setValue(net.minecraft.world.level.block.SlabBlock.TYPE, net.minecraft.world.level.block.state.properties.SlabType.TOP));
            }
            Dress.brewingStand(level, box, new BlockPos(v.getX() + dx, f + 1, w + 7), h ^ dx);
        }
        // Potion and medical chests flank the dais at dx ±7, each facing inward.
        Tower.container(level, box, v.getX() - 7, f, w + 4, Blocks.CHEST.defaultBlockState().setValue(net.minecraft.world.level.block.ChestBlock.FACING, net.minecraft.core.Direction.EAST), "potion", h >> 11);
        Tower.container(level, box, v.getX() + 7, f, w + 4, Blocks.CHEST.defaultBlockState().setValue(net.minecraft.world.level.block.ChestBlock.FACING, net.minecraft.core.Direction.WEST), "medical", h >> 13);
        // The remains lie one east of the aisle centre at w+4, just south of the dais stair.
        BlockPos last = new BlockPos(v.getX() + 1, f, w + 4);
        if (box.isInside(last)) {
            Markers.remains(level, last, net.minecraft.core.Direction.NORTH, RandomSource.create(h ^ 0x1a57L));
        }
    }

    /** Books and notes around the base, and the key holder in the lab. */
    @SuppressWarnings("deprecation")
    private static void papers(WorldGenLevel level, long seed, BoundingBox box, BlockPos c, int f, long h) {
        // One RandomSource serves every pile, the books supplier and scatter, so calls draw from
        // it in sequence; reordering or adding a pile changes what every later one gets.
        RandomSource random = RandomSource.create(h ^ 0x9a9e5L);
        java.util.function.Supplier<ItemStack> books = () -> Props.studied(level, Notes.BASE, random);
        // w matches lab's w (centre − 21), so rows w+6 to w+9 here are the lab bench rows.
        int w = c.getZ() - HALF + 3;
        // Piles on the lab benches.
        for (int dx = -5; dx <= 5; dx += 2) {
            for (int dz = 6; dz <= 9; dz++) {
                // About one bench cell in four gets a pile of 1 to 3 items; e.g. dx 1, dz 7 gives
                // 1 + floorMod(8, 3) = 3.
                if (Math.floorMod(Town.hash(seed, dx, dz, 207), 4) == 0) {
                    Props.pile(level, box, new BlockPos(c.getX() + dx, f + 1, w + dz), 1 + Math.floorMod(dx + dz, 3), random.nextFloat() * 360, random, books);
                }
            }
        }
        // The two fixed notes sit on the bench cells at dx ±3 in row w+9; the diary goes on the
        // east-wall barrel at dz −5.
        Props.pile(level, box, new BlockPos(c.getX() + 3, f + 1, w + 9), 2, 90, random, () -> Notes.book(Notes.BASE.get(0)));
        Props.pile(level, box, new BlockPos(c.getX() - 3, f + 1, w + 9), 1, 270, random, () -> Notes.book(Notes.KEYS));
        Props.pile(level, box, new BlockPos(c.getX() + HALF - 3, f + 1, c.getZ() - 5), 1, 270, random, () -> Diaries.book(random));
        // The key holder stands at row w+6, centre − 15, on the quartz aisle between the benches.
        holder(level, box, new BlockPos(c.getX(), f, w + 6), h ^ 0x4e1L);
        // Piles on the barrels along the east wall.
        for (int dz = -7; dz <= 7; dz += 4) {
            // dz −7, −3, 1 and 5 are the supply barrels at x + 21; their pile counts are 2, 3, 1
            // and 2, and dz 1 takes the third base note instead of random books.
            Props.pile(level, box, new BlockPos(c.getX() + HALF - 3, f + 1, c.getZ() + dz), 1 + Math.floorMod(dz + 8, 3), 270, random,
                    dz == 1 ? () -> Notes.book(Notes.BASE.get(2)) : books);
        }
        // A single note on the floor at (−15, −5), beside the stash chest at (−15, −6).
        Props.pile(level, box, new BlockPos(c.getX() - 15, f, c.getZ() - 5), 1, 0, random, () -> Notes.book(Notes.BASE.get(1)));
        // Loose pages over the whole floor.
        Props.scatter(level, box, new BoundingBox(c.getX() - HALF, f, c.getZ() - HALF, c.getX() + HALF, f + 2, c.getZ() + HALF), seed ^ 0xba5eL, 35, books, random);
    }

    /** A dead zombie holding the launch key, which it always drops. */
    static void holder(WorldGenLevel level, BoundingBox box, BlockPos at, long seed) {
        // Outside the box nothing is spawned, so only the call whose box contains the cell adds
        // the holder.
        if (!box.isInside(at)) {
            return;
        }
        dev.selrolix.entity.ThinAirZombie dead = ZwEntities.THIN_AIR_ZOMBIE.get().create(level.getLevel(), EntitySpawnReason.STRUCTURE);
        // create can yield null; then no holder is placed.
        if (dead == null) {
            return;
        }
        // Centred on the block, with a yaw from 0 to 360 drawn from seed, so the same seed gives
        // the same heading.
        dead.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, net.minecraft.util.RandomSource.create(seed).nextFloat() * 360, 0);
        dead.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.STRUCTURE, null);
        // The key is equipped after finalizeSpawn, so it replaces whatever that call put in the
        // main hand.
        dead.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new ItemStack(dev.selrolix.registry.ZwItems.LAUNCH_KEY.get()));
        // A drop chance above 1 makes the drop certain; persistence keeps the zombie from
        // despawning, and the tag marks it as the key holder.
        dead.setDropChance(net.minecraft.world.entity.EquipmentSlot.MAINHAND, 2f);
        dead.setCanPickUpLoot(false);
        dead.setPersistenceRequired();
        dead.addTag("selrolix_key_holder");
        level.addFreshEntity(dead);
    }

    /**
     * The workshop: two rows of machines at the west end, energy cables laid over them and
     * joined to whatever they touch, and a barrel of coal beside them.
     */
    private static void workshop(WorldGenLevel level, BoundingBox box, BlockPos c, int f) {
        // Two rows of five machines running east from x − 20: row 0 at z 0 facing south, row 1 at
        // z −3 facing north; facing is set only on blocks that have HORIZONTAL_FACING.
        Block[][] rows = {
                {dev.nookworks.registry.ModBlocks.GENERATOR.get(), dev.nookworks.registry.ModBlocks.GENERATOR.get(),
                        dev.nookworks.registry.ModBlocks.ELECTRIC_FURNACE.get(), dev.nookworks.registry.ModBlocks.ELECTRIC_FURNACE.get(),
                        dev.nookworks.registry.ModBlocks.CRUSHER.get()},
                {dev.nookworks.registry.ModRecycling.COMPRESSOR.get(), dev.nookworks.registry.ModBlocks.PRINTING_PRESS.get(),
                        dev.nookworks.registry.ModBlocks.REPAIR_BOX.get(), dev.nookworks.registry.ModBlocks.CRUSHER.get(),
                        dev.nookworks.registry.ModRecycling.COMPRESSOR.get()},
        };
        int[] zs = {0, -3};
        net.minecraft.core.Direction[] faces = {net.minecraft.core.Direction.SOUTH, net.minecraft.core.Direction.NORTH};
        java.util.List<BlockPos> cables = new java.util.ArrayList<>();
        java.util.List<Block> machines = new java.util.ArrayList<>();
        for (int r = 0; r < 2; r++) {
            for (int i = 0; i < 5; i++) {
                BlockPos at = new BlockPos(c.getX() - 20 + i, f, c.getZ() + zs[r]);
                BlockState state = rows[r][i].defaultBlockState();
                if (state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING)) {
                    state = state.setValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING, faces[r]);
                }
                put(level, box, at.getX(), at.getY(), at.getZ(), state);
                machines.add(rows[r][i]);
                cables.add(at.above());
            }
        }
        // Two extra cables at x − 20 over z −1 and −2 bridge the gap between the rows, so all
        // twelve cables form one line.
        cables.add(new BlockPos(c.getX() - 20, f + 1, c.getZ() - 1));
        cables.add(new BlockPos(c.getX() - 20, f + 1, c.getZ() - 2));
        // Every cable is placed before any is connected, so the second pass sees its cable
        // neighbours.
        for (BlockPos at : cables) {
            put(level, box, at.getX(), at.getY(), at.getZ(), dev.nookworks.registry.ModBlocks.ENERGY_CABLE.get().defaultBlockState());
        }
        // Connect each cable on every side that touches another cable or one of the machines.
        for (BlockPos at : cables) {
            if (!box.isInside(at)) {
                continue;
            }
            // Each of the six directions is set from the neighbour's current block; machines is
            // matched by block type, so each cable joins down to its machine, sideways to its row
            // and across the bridge.
            BlockState state = level.getBlockState(at);
            for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
                BlockState next = level.getBlockState(at.relative(d));
                boolean join = next.getBlock() instanceof dev.nookworks.block.EnergyCableBlock || machines.contains(next.getBlock());
                state = state.setValue(net.minecraft.world.level.block.PipeBlock.PROPERTY_BY_DIRECTION.get(d), join);
            }
            // Flag 2 sends the new state to clients without notifying neighbours.
            level.setBlock(at, state, 2);
        }
        // The coal store: one barrel holding three stacks of coal.
        BlockPos coal = new BlockPos(c.getX() - 21, f, c.getZ() - 1);
        // The coal barrel is written directly and replaces any west-wall barrel placed at this
        // cell earlier in furnish.
        if (box.isInside(coal)) {
            level.setBlock(coal, Blocks.BARREL.defaultBlockState().setValue(net.minecraft.world.level.block.BarrelBlock.FACING, net.minecraft.core.Direction.EAST), 2);
            // The three stacks of 64 coal are filled only if the barrel's block entity is present
            // after setBlock.
            if (level.getBlockEntity(coal) instanceof net.minecraft.world.level.block.entity.BarrelBlockEntity barrel) {
                for (int slot = 0; slot < 3; slot++) {
                    barrel.setItem(slot, new ItemStack(net.minecraft.world.item.Items.COAL, 64));
                }
            }
        }
    }

    /**
     * Lays out the signs of a last stand: barricades where corridors meet wings, open iron doors
     * into the north wing, bedding heaps, east-wing partitions, hub torches, remains and cobwebs.
     * Positions are offsets from c at floor f; seed keys each random choice and h seeds the
     * remains.
     */
    private static void nest(WorldGenLevel level, long seed, BoundingBox box, BlockPos c, int f, long h) {
        for (net.minecraft.core.Direction out : new net.minecraft.core.Direction[] {
                net.minecraft.core.Direction.EAST, net.minecraft.core.Direction.WEST, net.minecraft.core.Direction.SOUTH}) {
            // Barricades at the hub's east, west and south doorways.
            Direction down = out.getClockWise();
            // Twelve out along the axis is the last corridor cell before the wing's inner wall at
            // along 13; one cell each side gets a bale (k −1) or a patched block (k +1), each
            // topped at f+1 by a sheet facing back towards the hub, with the middle left open.
            BlockPos door = c.relative(out, 12).atY(f);
            for (int k : new int[] {-1, 1}) {
                BlockPos at = door.relative(down, k);
                long r = Town.hash(seed, at.getX(), f, at.getZ());
                put(level, box, at.getX(), f, at.getZ(), k < 0 ? Props.bale(r) : Props.patched());
                put(level, box, at.getX(), f + 1, at.getZ(), Props.sheet(r >> 4, out.getOpposite(), out.getAxis(), true));
            }
            // Debris just inside each doorway.
            BlockPos strewn = c.relative(out, 11).atY(f);
            put(level, box, strewn.getX(), f, strewn.getZ(), Props.bale(Town.hash(seed, strewn.getX(), f, strewn.getZ())));
            // Two flat sheets lie at ten out, one either side of the axis, with different axes and
            // hash salts 1 and 2 so their rolls differ.
            BlockPos slab = c.relative(out, 10).relative(down, 1).atY(f);
            put(level, box, slab.getX(), f, slab.getZ(), Props.sheet(Town.hash(seed, slab.getX(), 1, slab.getZ()), net.minecraft.core.Direction.UP, down.getAxis(), false));
            BlockPos lid = c.relative(out, 10).relative(down, -1).atY(f);
            put(level, box, lid.getX(), f, lid.getZ(), Props.sheet(Town.hash(seed, lid.getX(), 2, lid.getZ()), net.minecraft.core.Direction.UP, out.getAxis(), false));
        }
        // Open iron doors on the north side.
        for (int dx : new int[] {-1, 1}) {
            // The doors stand at z −13, the north wing's inner wall, in the doorway cells dx ±1
            // with mirrored hinges; the middle cell dx 0 stays open.
            BlockState door = Blocks.IRON_DOOR.defaultBlockState().setValue(net.minecraft.world.level.block.DoorBlock.FACING, net.minecraft.core.Direction.SOUTH)
                    .setValue(net.minecraft.world.level.block.DoorBlock.OPEN, true)
                    .setValue(net.minecraft.world.level.block.DoorBlock.HINGE, dx < 0 ? net.minecraft.world.level.block.state.properties.DoorHingeSide.LEFT : net.minecraft.world.level.block.state.properties.DoorHingeSide.RIGHT);
            put(level, box, c.getX() + dx, f, c.getZ() - 13, door.setValue(net.minecraft.world.level.block.DoorBlock.HALF, net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER));
            put(level, box, c.getX() + dx, f + 1, c.getZ() - 13, door.setValue(net.minecraft.world.level.block.DoorBlock.HALF, net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER));
        }
        // Bedding heaps: a square of wool, carpets around it, and bones on top.
        for (int[] heap : new int[][] {{HALF - 5, -HALF + 17}, {HALF - 9, HALF - 17},
                {-HALF + 17, -HALF + 17}, {HALF - 17, HALF - 17}}) {
            // Heaps sit at (19, −7), (15, 7), (−7, −7) and (7, 7): a 2×2 checkerboard of white and
            // light gray wool, one carpet on each side (brown only on the west one), and bones on
            // the heap's north-west cell.
            for (int a = 0; a <= 1; a++) {
                for (int b = 0; b <= 1; b++) {
                    put(level, box, c.getX() + heap[0] + a, f, c.getZ() + heap[1] + b,
                            (a + b) % 2 == 0 ? Blocks.WOOL.white().defaultBlockState() : Blocks.WOOL.lightGray().defaultBlockState());
                }
            }
            for (int[] o : new int[][] {{-1, 0}, {2, 1}, {0, -1}, {1, 2}}) {
                put(level, box, c.getX() + heap[0] + o[0], f, c.getZ() + heap[1] + o[1],
                        o[0] < 0 ? Blocks.CARPET.brown().defaultBlockState() : Blocks.CARPET.lightGray().defaultBlockState());
            }
            Dress.bones(level, box, new BlockPos(c.getX() + heap[0], f + 1, c.getZ() + heap[1]), Town.hash(seed, heap[0], heap[1], 200), false);
        }
        // These two cells belong to the heap at (19, −7) and are cleared; the bunk placed later in
        // furnish at dx 19, dz −6 fills the same two cells with a bed.
        put(level, box, c.getX() + HALF - 5, f, c.getZ() - 6, Blocks.AIR.defaultBlockState());
        put(level, box, c.getX() + HALF - 4, f, c.getZ() - 6, Blocks.AIR.defaultBlockState());
        // Rows of broken slabs and concrete partitions in the east wing.
        for (int dz : new int[] {-5, -2, 1, 4}) {
            for (int dx = HALF - 10; dx <= HALF - 4; dx++) {
                // Rows at dz −5, −2, 1 and 4 across dx 14 to 20: r below 40 lays a slab; otherwise
                // a two-high concrete block stands, except at dx 15, 16, 19 and 20, the bunk
                // columns, which stay empty, so only dx 14, 17 and 18 can hold concrete.
                long r = Math.floorMod(Town.hash(seed, dx, dz, 201), 100);
                if (r < 40) {
                    put(level, box, c.getX() + dx, f, c.getZ() + dz, Blocks.COBBLESTONE_SLAB.defaultBlockState());
                } else if (dx != HALF - 9 && dx != HALF - 8 && dx != HALF - 5 && dx != HALF - 4) {
                    for (int y = f; y <= f + 1; y++) {
                        put(level, box, c.getX() + dx, y, c.getZ() + dz, Blocks.CONCRETE.lightGray().defaultBlockState());
                    }
                }
            }
        }
        // Redstone torches inside the hub, one per side.
        for (Direction out : net.minecraft.core.Direction.Plane.HORIZONTAL) {
            // Each torch is eight out and two clockwise, on the hub wall at ring 9, which is solid
            // there since across is 2, and it faces back towards the centre.
            BlockPos lamp = c.relative(out, HUB - 1).relative(out.getClockWise(), 2).atY(f + 2);
            put(level, box, lamp.getX(), lamp.getY(), lamp.getZ(),
                    Blocks.REDSTONE_WALL_TORCH.defaultBlockState().setValue(net.minecraft.world.level.block.RedstoneWallTorchBlock.FACING, out.getOpposite()));
        }
        // Remains inside the east and west doorways.
        for (Direction out : new net.minecraft.core.Direction[] {net.minecraft.core.Direction.EAST, net.minecraft.core.Direction.WEST}) {
            // Clockwise of EAST is SOUTH and of WEST is NORTH, so the ±1 puts both remains one
            // block south of the axis, eleven out.
            BlockPos at = c.relative(out, 11).relative(out.getClockWise(), out == net.minecraft.core.Direction.EAST ? 1 : -1).atY(f);
            if (box.isInside(at)) {
                Markers.remains(level, at, out.getOpposite(), RandomSource.create(h ^ out.ordinal()));
            }
        }
        // Cobwebs high in the wings' corners.
        for (int[] w : new int[][] {{21, -7}, {21, 7}, {-21, -7}, {-21, 7}, {-7, 21}, {7, 21}}) {
            // At f + HIGH − 1 = b+5, the top interior layer, in the corners of the east, west and
            // south wings just inside their walls.
            put(level, box, c.getX() + w[0], f + HIGH - 1, c.getZ() + w[1], Blocks.COBWEB.defaultBlockState());
        }
    }

    /**
     * Builds the copper frame and tanks on row v.z − 1, just north of the vessel; full sets every
     * tank's FULL flag, true during generation and the negation of Cure.released during refit. The
     * middle columns dx −1 to 1 hold tanks at f+2 to f+5 between posts at dx ±2; the side columns
     * at ±4 and ±6 hold tanks one lower, at f+1 to f+4, which drain accounts for.
     */
    static void apparatus(WorldGenLevel level, BoundingBox box, BlockPos v, int f, boolean full) {
        int x = v.getX();
        int w = v.getZ() - 1;
        BlockState tank = dev.selrolix.registry.ZwBlocks.VACCINE_TANK.get().defaultBlockState().setValue(dev.selrolix.ending.VaccineTankBlock.FULL, full);
        BlockState cut = Blocks.CUT_COPPER.waxed().unaffected().defaultBlockState();
        BlockState chiselled = Blocks.CHISELED_COPPER.waxed().unaffected().defaultBlockState();
        BlockState bars = Blocks.COPPER_BARS.waxed().unaffected().defaultBlockState();
        BlockState slab = Blocks.CUT_COPPER_SLAB.waxed().unaffected().defaultBlockState();
        BlockState rod = Blocks.LIGHTNING_ROD.waxed().unaffected().defaultBlockState();
        for (int dx = -2; dx <= 2; dx++) {
            boolean post = Math.abs(dx) == 2;
            for (int y = f + 1; y <= f + 6; y++) {
                // Central frame: chiselled post feet and cut copper at f+1, slab post tops and cut
                // copper at f+6, bars on the posts between, tanks in the three middle columns.
                BlockState s = y == f + 1 ? (post ? chiselled : cut)
                        : y == f + 6 ? (post ? slab : cut)
                        : post ? bars : tank;
                put(level, box, x + dx, y, w, s);
            }
        }
        // A lightning rod tops the middle column at f+7.
        put(level, box, x, f + 7, w, rod);
        // Side columns of tanks, symmetric about the vessel.
        for (int side : new int[] {-6, -4, 4, 6}) {
            // Each side column runs from a chiselled foot at f to a slab at f+5, with four tanks
            // between.
            for (int y = f; y <= f + 5; y++) {
                put(level, box, x + side, y, w, y == f ? chiselled : y == f + 5 ? slab : tank);
            }
        }
        // Sideways lightning rods linking the side columns.
        for (int dx : new int[] {3, 5}) {
            // At f+5, dx ±3 bridges the post at ±2 to the column at ±4 and dx ±5 links ±4 to ±6;
            // east-side rods face east, west-side rods face west.
            put(level, box, x + dx, f + 5, w, rod.setValue(net.minecraft.world.level.block.LightningRodBlock.FACING, net.minecraft.core.Direction.EAST));
            put(level, box, x - dx, f + 5, w, rod.setValue(net.minecraft.world.level.block.LightningRodBlock.FACING, net.minecraft.core.Direction.WEST));
        }
    }

    /**
     * Empties the vessel's full tanks from the top down: the higher {@code step}, the further
     * down it reaches. Plays a sound when any tank was emptied.
     */
    public static void drain(ServerLevel level, int step) {
        // The vessel position is recomputed from the world seed's site, so this scans the spot
        // that lab filled.
        BlockPos v = vaccine(Ascent.site(level.getSeed()));
        // top = v.y + 4 is the highest central tank, f+5 with f = v.y − 1.
        int top = v.getY() + 4;
        boolean any = false;
        // Scans dx ±7, dy −2 to +6 and dz −2 to 0 around the vessel, which covers the apparatus
        // row at dz −1.
        for (BlockPos p : BlockPos.betweenClosed(v.offset(-7, -2, -2), v.offset(7, 6, 0))) {
            BlockState s = level.getBlockState(p);
            // Side columns (|dx| > 2) count one higher, lining their tops up with the centre's:
            // step 0 empties the top layer of both (centre v.y+4, side v.y+3), step 1 the next,
            // and step 3 or more empties every tank. Tanks already empty are skipped.
            if (s.is(dev.selrolix.registry.ZwBlocks.VACCINE_TANK.get()) && s.getValue(dev.selrolix.ending.VaccineTankBlock.FULL)
                    && p.getY() + (Math.abs(p.getX() - v.getX()) > 2 ? 1 : 0) >= top - step) {
                // Flag 3 notifies neighbours and sends the change to clients.
                level.setBlock(p, s.setValue(dev.selrolix.ending.VaccineTankBlock.FULL, false), 3);
                any = true;
            }
        }
        // Only a step that emptied something plays the sound; pitch rises from 0.6 at step 0 to
        // 1.0 at step 4 and stays there for larger steps.
        if (any) {
            level.playSound(null, v.relative(net.minecraft.core.Direction.NORTH), net.minecraft.sounds.SoundEvents.BUCKET_EMPTY,
                    net.minecraft.sounds.SoundSource.BLOCKS, 1.5f, 0.6f + 0.1f * Math.min(step, 4));
        }
    }

    /** Places a sentry golem at the given spot, if it lies inside the box. */
    static void sentry(WorldGenLevel level, BoundingBox box, int x, int y, int z) {
        // Spawns only when the box holds the cell, so only the draw call covering it adds the
        // golem.
        if (!box.isInside(x, y, z)) {
            return;
        }
        dev.selrolix.entity.SentryGolem golem = dev.selrolix.registry.ZwEntities.SENTRY_GOLEM.get()
                .create(level.getLevel(), EntitySpawnReason.STRUCTURE);
        if (golem != null) {
            // The yaw comes from the position, with floorMod keeping it in 0 to 359 for negative
            // coordinates.
            golem.snapTo(x + 0.5, y, z + 0.5, Math.floorMod(x * 31 + z, 360), 0);
            level.addFreshEntity(golem);
        }
    }

    /**
     * Gives a laboratory generated with the vessel one block further north its tank apparatus,
     * once per world, when a player is within 40 blocks and the area is loaded.
     */
    static void refit(ServerPlayer player) {
        // Returns early, recording nothing, until the world has fallen, the player is close and
        // the lab's chunks are loaded, so a later call for the same or another player retries.
        ServerLevel level = player.level();
        if (!SelroLix.fallen(level)) {
            return;
        }
        // Same vessel position drain uses; a player whose distSqr exceeds 1600 is too far away.
        BlockPos v = vaccine(Ascent.site(level.getSeed()));
        // Only with the player nearby and the whole laboratory loaded; otherwise try again later.
        if (player.blockPosition().distSqr(v) > REFIT_FROM * REFIT_FROM || !level.hasChunksAt(v.offset(-8, -2, -3), v.offset(8, 8, 3))) {
            return;
        }
        // The stored set lives in server data storage; the key appends IfWorld's number, so each
        // value of that number is handled at most once.
        Refuge.Retrofitted done = level.getServer().getDataStorage().computeIfAbsent(Refuge.Retrofitted.TYPE);
        String key = "vessel:" + dev.nookworks.ifworld.IfWorld.get(level.getServer()).number();
        if (done.refuges.contains(key)) {
            return;
        }
        BlockPos old = v.relative(net.minecraft.core.Direction.NORTH);
        // Only when the vessel block stands one north of v, in the apparatus row, is anything
        // rebuilt; either way the key is recorded below, so this check runs once per key.
        if (level.getBlockState(old).is(dev.selrolix.registry.ZwBlocks.VACCINE.get())) {
            int f = Tower.BASE + 1;
            // Clears chains, sea lanterns, light blue stained glass and iron blocks from the
            // vessel's own row, dx ±6 and dy −1 to +4, before the vessel is set at v.
            for (BlockPos p : BlockPos.betweenClosed(v.offset(-6, -1, 0), v.offset(6, 4, 0))) {
                BlockState s = level.getBlockState(p);
                if (s.is(net.minecraft.world.level.block.Blocks.IRON_CHAIN) || s.is(net.minecraft.world.level.block.Blocks.SEA_LANTERN)
                        || s.is(net.minecraft.world.level.block.Blocks.STAINED_GLASS.lightBlue()) || s.is(net.minecraft.world.level.block.Blocks.IRON_BLOCK)) {
                    level.setBlock(p, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
                }
            }
            level.setBlock(v, dev.selrolix.registry.ZwBlocks.VACCINE.get().defaultBlockState(), 3);
            // An infinite box lets apparatus write every cell; its middle column puts cut copper
            // at f+1 = v.y in row w, replacing the vessel found north of v. Tanks start full
            // unless the cure has been released.
            apparatus(level, BoundingBox.infinite(), v, f, !dev.selrolix.ending.Cure.released(level.getServer()));
            SelroLix.LOGGER.info("The laboratory at {} given its vessel (made before it)", v);
        }
        // Recorded even when no vessel was found north of v, and marked dirty so the set is saved.
        done.refuges.add(key);
        done.setDirty();
    }

    /**
     * Block writes in draw's helpers and apparatus pass through here to Tower.put together with
     * the box they were given.
     */
    private static void put(WorldGenLevel level, BoundingBox box, int x, int y, int z, BlockState state) {
        Tower.put(level, box, x, y, z, state);
    }

    private SkyBase() {}
}

/*
 * Builds one fixed ruined site per world seed and writes it into the world one bounding box at a
 * time. site() places the square on a circle around the origin from the seed and caches it; draw()
 * returns at once when the box misses the square, then runs the ground, yard, building, porch and
 * furnishing passes in that order before handing off to Tower and SkyBase. Later passes overwrite
 * earlier ones: ground clears the air, building hollows the hall, and porch and furnish then place
 * blocks into that space. Every choice comes from seeded hashes and noise of world or offset
 * positions, and each write is clipped to the box, so separate calls for neighbouring boxes join
 * into one consistent site.
 */
package dev.selrolix.world;

import dev.selrolix.SelroLix;
import dev.selrolix.registry.ZwItems;
import dev.nookworks.registry.ModBlocks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * The Ascent site: a walled square far from the origin with a ruined building and its yard,
 * with the tower and the sky base drawn over it.
 */
public final class Ascent {

    /** Distance of the site from the world origin. */
    public static final int DISTANCE = 7000;
    /** Half the width of the cleared square around the site. */
    public static final int REACH = 40;

    /**
     * The building spans site.x ± HALF_X and site.z ± HALF_Z inclusive, so 33 blocks east to west
     * and 25 north to south.
     */
    static final int HALF_X = 16;
    static final int HALF_Z = 12;
    /**
     * Walls fill ground+1 to ground+STOREY-1, which is five blocks, and the roof sits at
     * ground+STOREY.
     */
    static final int STOREY = 6;

    /**
     * The centre of the site and the y of its floor layer; the walls, furniture and lodestone are
     * all placed relative to these three values.
     */
    public record Site(int x, int z, int ground) {
        /**
         * The lodestone sits in the floor layer itself, at the centre of the 3×3 chiseled patch
         * that furnish lays at dz 4 to 6.
         */
        public BlockPos lodestone() { return new BlockPos(x, ground, z + 5); }
        /**
         * The block just above the lodestone, the first free space over it.
         */
        public BlockPos arrival() { return lodestone().above(); }
        /** The elevator's position, north of the lodestone. */
        public BlockPos elevator() { return new BlockPos(x, ground, z - 8); }

        /**
         * A square test, not a circle: both axis distances must be within REACH plus margin, so a
         * point at (REACH, REACH) from the centre still counts.
         */
        public boolean near(int px, int pz, int margin) {
            return Math.abs(px - x) <= REACH + margin && Math.abs(pz - z) <= REACH + margin;
        }
    }

    /**
     * Caches one Site per seed so the height lookup and the trigonometry run only once;
     * computeIfAbsent builds the entry on the first call for a seed.
     */
    private static final Map<Long, Site> SITES = new ConcurrentHashMap<>();

    public static Site site(long seed) {
        return SITES.computeIfAbsent(seed, s -> {
            int[] at = where(s);
            // The terrain height at the centre is clamped to 64..103 and then rounded; for example
            // a height of 110.4 gives 103 and 63.2 gives 64.
            int ground = (int) Math.round(Math.max(64.0, Math.min(103.0, Town.height(s, at[0], at[1]))));
            return new Site(at[0], at[1], ground);
        });
    }

    /** A point on the circle of radius {@link #DISTANCE} around the origin, its angle taken
     * from the seed. */
    public static int[] where(long seed) {
        // The hash is reduced to 0..3599, giving 3600 evenly spaced angles; for example 900
        // becomes 0.25 of a turn, π/2, which gives the point (0, 7000).
        double angle = Math.floorMod(Town.hash(seed, 0, 0, 170), 3600) / 3600.0 * Math.PI * 2;
        return new int[]{(int) Math.round(Math.cos(angle) * DISTANCE),
                         (int) Math.round(Math.sin(angle) * DISTANCE)};
    }

    /**
     * Tests whether the square from (x0, z0) to (x0+size, z0+size) overlaps the site's square
     * widened by four blocks on every side; the bounds are inclusive.
     */
    public static boolean near(long seed, int x0, int z0, int size) {
        Site site = site(seed);
        return x0 + size >= site.x - REACH - 4 && x0 <= site.x + REACH + 4
               && z0 + size >= site.z - REACH - 4 && z0 <= site.z + REACH + 4;
    }

    public static void draw(WorldGenLevel level, long seed, BoundingBox box) {
        Site site = site(seed);
        // Nothing is drawn when the box lies wholly outside the cleared square. Tower and SkyBase
        // are skipped as well in that case.
        if (box.maxX() < site.x - REACH || box.minX() > site.x + REACH
            || box.maxZ() < site.z - REACH || box.minZ() > site.z + REACH) return;
        // The order matters: ground levels the square and clears the air first, so every later
        // pass builds onto a flat, empty surface.
        ground(level, seed, site, box);
        yard(level, seed, site, box);
        building(level, seed, site, box);
        porch(level, seed, site, box);
        furnish(level, seed, site, box);
        Tower.draw(level, seed, site, box);
        SkyBase.draw(level, seed, site, box);
    }

    // ================================================================ ground

    /** Levels the square: stone fill below, dirt, a mixed top layer, cleared air above, and the
     * ruined wall around the rim. */
    private static void ground(WorldGenLevel level, long seed, Site site, BoundingBox box) {
        // Only x and z are clipped to the box here; y runs over a fixed band from ground-14 to
        // ground+40.
        int g = site.ground;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int x = Math.max(box.minX(), site.x - REACH); x <= Math.min(box.maxX(), site.x + REACH); x++)
        for (int z = Math.max(box.minZ(), site.z - REACH); z <= Math.min(box.maxZ(), site.z + REACH); z++) {
            int dx = x - site.x, dz = z - site.z;
            // Below the dirt, only air and fluid are replaced with stone, so caves and water under
            // the site are plugged while existing rock stays.
            for (int y = g - 14; y < g - 3; y++)
                if (level.getBlockState(at.set(x, y, z)).isAir() || !level.getFluidState(at).isEmpty())
                    level.setBlock(at, Blocks.STONE.defaultBlockState(), 2);
            for (int y = g - 3; y < g; y++)
                level.setBlock(at.set(x, y, z), Blocks.DIRT.defaultBlockState(), 2);
            // Two noise scales pick the surface: coarse dirt where the broad noise is low and the
            // fine noise high, gravel where both are high, and grass elsewhere.
            double n = Town.noise(seed, x, z, 9, 171);
            double m = Town.noise(seed, x, z, 2.5, 179);
            Block top = (n < 0.3 && m > 0.4 ? Blocks.COARSE_DIRT
                      : n > 0.72 && m > 0.5 ? Blocks.GRAVEL : Blocks.GRASS_BLOCK);
            // The path is seven wide (|dx| <= 3) and starts just past the building's south wall.
            // About one block in six is cracked.
            if (Math.abs(dx) <= 3 && dz > HALF_Z) // the paved path south of the door, partly cracked
                top = Math.floorMod(Town.hash(seed, x, z, 172), 6) == 0
                    ? Blocks.CRACKED_STONE_BRICKS : Blocks.STONE_BRICKS;
            level.setBlock(at.set(x, g, z), top.defaultBlockState(), 2);
            // Everything up to forty blocks above the floor is cleared, trees and hills included,
            // before anything is built.
            for (int y = g + 1; y <= g + 40; y++)
                level.setBlock(at.set(x, y, z), Blocks.AIR.defaultBlockState(), 2);
            // The rim: a ruined wall of random height, with a gap where the path leaves south.
            int edge = REACH - 2;
            // The ring is the square outline at distance REACH-2 = 38 from the centre on either
            // axis.
            boolean ring = (Math.abs(dx) == edge && Math.abs(dz) <= edge)
                         || (Math.abs(dz) == edge && Math.abs(dx) <= edge);
            // The gap sits on the south side only, at |dx| ≤ 3, so it matches the seven-wide path.
            if (ring && !(dz == edge && Math.abs(dx) <= 3)) {
                long r = Math.floorMod(Town.hash(seed, x, z, 173), 100);
                // Wall heights: r below 8 gives one block, below 20 three, otherwise four. Only
                // four-high columns get a wall cap; for example r = 27 gives mossy bricks for
                // three blocks under a stone brick wall, and r = 40 gives cracked bricks.
                int high = r < 8 ? 1 : r < 20 ? 3 : 4;
                for (int y = g + 1; y <= g + high; y++)
                    level.setBlock(at.set(x, y, z), (y == g + high && high == 4 ? Blocks.STONE_BRICK_WALL
                        : r < 35 ? Blocks.MOSSY_STONE_BRICKS
                        : r < 50 ? Blocks.CRACKED_STONE_BRICKS : Blocks.STONE_BRICKS).defaultBlockState(), 2);
            }
        }
    }

    /** The yard south of the building: tents, a mud barricade, a landing pad and lamp posts. */
    private static void yard(WorldGenLevel level, long seed, Site site, BoundingBox box) {
        // Everything in the yard goes through put, so each block is clipped to the box on its own.
        int g = site.ground, cx = site.x, cz = site.z;
        // Three tents of sandstone stairs and slabs; some have collapsed flat.
        for (int t = 0; t < 3; t++) {
            // Three tents sit 22 blocks east of the centre, at dz 16, 23 and 30.
            int tx = cx + 22, tz = cz + 16 + t * 7;
            boolean fallen = Math.floorMod(Town.hash(seed, tx, tz, 194), 3) == 0;
            for (int dz = -2; dz <= 2; dz++)
            for (int dx = -2; dx <= 2; dx++) {
                // The roof profile is a ridge: height 2 at dx = 0, 1 at dx = ±1, and 0 at dx = ±2,
                // giving a pitched roof five wide.
                int y = 2 - Math.abs(dx);
                // A fallen tent keeps only its two outer rows at ground+1, so it lies flat.
                if (fallen && y > 0) continue;
                // The ridge is a slab; the slopes are stairs facing the ridge, east on the west
                // side and west on the east side.
                BlockState canvas = dx == 0 ? Blocks.SMOOTH_SANDSTONE_SLAB.defaultBlockState()
                    : Blocks.SMOOTH_SANDSTONE_STAIRS.defaultBlockState()
                        .setValue(StairBlock.FACING, dx < 0 ? Direction.EAST : Direction.WEST);
                put(level, box, tx + dx, g + 1 + y, tz + dz, canvas);
                // At the back end, wool fills the space under each sloped stair; the ridge column
                // is excluded by y < 2.
                if (dz == -2 && !fallen && y < 2) // wool filling the back gable
                    for (int k = 0; k < y; k++)
                        put(level, box, tx + dx, g + 1 + k, tz + dz, Blocks.WOOL.white().defaultBlockState());
            }
            if (!fallen) { // poles and contents
                // The poles stand just outside the tent's five-block length, at dz ±3, and are
                // three blocks high.
                for (int pz : new int[]{-3, 3})
                for (int y = 1; y <= 3; y++) put(level, box, tx, g + y, tz + pz, Blocks.SPRUCE_FENCE.defaultBlockState());
                put(level, box, tx - 1, g + 1, tz - 1, Blocks.WOOL.white().defaultBlockState());
                put(level, box, tx + 1, g + 1, tz - 1, Blocks.BARREL.defaultBlockState()
                    .setValue(BarrelBlock.FACING, Direction.UP));
            }
        }
        // A low barricade of packed mud across the yard near the south rim, open at the path.
        for (int dx = -9; dx <= 9; dx++) {
            // Leaves a five-wide opening where the path passes.
            if (Math.abs(dx) <= 2) continue;
            // The barricade sits six blocks inside the south rim; its ends past |dx| = 6 step one
            // block north, so it bends toward the building.
            int z = cz + REACH - 6 + (Math.abs(dx) > 6 ? -1 : 0);
            put(level, box, cx + dx, g + 1, z, Blocks.PACKED_MUD.defaultBlockState());
            // Two columns in three get a mud brick slab on top.
            if (Math.floorMod(Town.hash(seed, cx + dx, z, 195), 3) != 0)
                put(level, box, cx + dx, g + 2, z, Blocks.MUD_BRICK_SLAB.defaultBlockState());
        }
        // A landing pad: a yellow ring and H on smooth stone, partly faded.
        int px = cx - 24, pz = cz + 20;
        // The pad is centred 24 west and 20 south of the site centre.
        for (int dx = -6; dx <= 6; dx++)
        for (int dz = -6; dz <= 6; dz++) {
            // Offsets farther than 6.3 are skipped, so the pad is a disc about 13 across.
            double r = Math.sqrt(dx * dx + dz * dz);
            if (r > 6.3) continue;
            // The H is two bars at dx = ±2 spanning dz −3..3 and a crossbar at dz = 0; the ring is
            // the band where r > 5.2, for example (3, 5) with r ≈ 5.83.
            boolean mark = (Math.abs(dx) == 2 && Math.abs(dz) <= 3) || (dz == 0 && Math.abs(dx) <= 2);
            boolean ring = r > 5.2;
            // Fading and cracks are hashed on the offsets from the pad centre rather than on world
            // coordinates.
            boolean faded = Math.floorMod(Town.hash(seed, dx, dz, 207), 5) == 0;
            put(level, box, px + dx, g, pz + dz, ((mark || ring) && !faded
                ? (Block) Blocks.DYED_TERRACOTTA.yellow()
                : Math.floorMod(Town.hash(seed, dx, dz, 196), 7) == 0 ? Blocks.CRACKED_STONE_BRICKS
                : Blocks.SMOOTH_STONE).defaultBlockState());
        }
        // Lamp posts along both sides of the path; one in three has fallen over.
        for (int dz = 16; dz < 36; dz += 7)
        for (int side : new int[]{-4, 4}) {
            // About one post in three lies on the ground, pointing away from the path: for side 4
            // the chain lies at cx+4..cx+6 and the lamp at cx+7.
            if (Math.floorMod(Town.hash(seed, side, dz, 208), 3) == 0) {
                for (int k = 0; k < 3; k++) // the fallen post and its lamp
                    put(level, box, cx + side + Integer.signum(side) * k, g + 1, cz + dz,
                        Blocks.IRON_CHAIN.defaultBlockState()
                            .setValue(ChainBlock.AXIS, Direction.Axis.X));
                put(level, box, cx + side + Integer.signum(side) * 3, g + 1, cz + dz,
                    Blocks.REDSTONE_LAMP.defaultBlockState());
                continue;
            }
            // A standing post is three bars with the lamp on top at ground+4.
            for (int y = 1; y <= 3; y++) put(level, box, cx + side, g + y, cz + dz, Blocks.IRON_BARS.defaultBlockState());
            put(level, box, cx + side, g + 4, cz + dz, Blocks.REDSTONE_LAMP.defaultBlockState());
        }
    }

    // ================================================================ building

    /** A slab awning over the south door on iron-bar posts, and shutters on the south face. */
    private static void porch(WorldGenLevel level, long seed, Site site, BoundingBox box) {
        int g = site.ground;
        // The porch line is two blocks south of the building's south wall, which is at HALF_Z.
        int southFace = HALF_Z + 2;
        // The awning covers the two rows in front of the door, five wide, as top slabs at
        // ground+4, level with the top of the wall's lintel band.
        for (int dx = -2; dx <= 2; dx++)
        for (int dz = HALF_Z + 1; dz <= HALF_Z + 2; dz++)
            put(level, box, site.x + dx, g + 4, site.z + dz,
                Blocks.SMOOTH_STONE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP));
        // The posts stand at the awning's outer corners and reach up to just under it.
        for (int dx : new int[]{-2, 2})
        for (int y = g + 1; y <= g + 3; y++)
            put(level, box, site.x + dx, y, site.z + southFace, Blocks.IRON_BARS.defaultBlockState());
        // Open shutters outside some of the south windows.
        for (int dx = -HALF_X + 1; dx < HALF_X; dx++) {
            // These are the same columns that building makes windows in on the south wall (along =
            // dx, remainder 2 or 4 mod 6), for example dx = −4 or dx = 4; one in three gets
            // shutters, hashed on dx alone.
            if ((Math.floorMod(dx, 6) != 2 && Math.floorMod(dx, 6) != 4)
                || Math.floorMod(Town.hash(seed, dx, 0, 203), 3) != 0) continue;
            // The shutters cover the two window rows, ground+2 and ground+3, one block outside the
            // pane.
            for (int y = g + 2; y <= g + 3; y++)
                put(level, box, site.x + dx, y, site.z + HALF_Z + 1, Blocks.SPRUCE_TRAPDOOR.defaultBlockState()
                    .setValue(TrapDoorBlock.OPEN, true)
                    .setValue(TrapDoorBlock.FACING, Direction.SOUTH));
        }
    }

    /** The main building: a rectangle of {@link #HALF_X} by {@link #HALF_Z} with pilasters every
     * six blocks and windows between them, inner partitions, a roof holed over the west end, and
     * vines or moss along the outside. */
    private static void building(WorldGenLevel level, long seed, Site site, BoundingBox box) {
        int g = site.ground;
        // The box widened by one block is used only to decide which columns to visit.
        BoundingBox reach = box.inflatedBy(1);
        for (int dx = -HALF_X; dx <= HALF_X; dx++)
        for (int dz = -HALF_Z; dz <= HALF_Z; dz++) {
            int x = site.x + dx, z = site.z + dz;
            // The column is skipped when its floor position is more than one block outside the
            // box, so plants just outside a wall are still reached. The puts below still clip
            // each block.
            if (!reach.isInside(x, g, z)) continue;
            // A column is outer when it lies on the building's perimeter.
            boolean outer = Math.abs(dx) == HALF_X || Math.abs(dz) == HALF_Z;
            // The partitions are two north–south walls at dx = ±7 and a cross wall at dz = −4
            // between them.
            boolean inner = (Math.abs(dx) == 7 && Math.abs(dz) < HALF_Z) || (dz == -4 && Math.abs(dx) < 7);
            // About one floor block in ten is cracked.
            long r = Math.floorMod(Town.hash(seed, x, z, 174), 100);
            put(level, box, x, g, z, (r < 10 ? Blocks.CRACKED_STONE_BRICKS : Blocks.POLISHED_ANDESITE).defaultBlockState());
            for (int y = g + 1; y < g + STOREY; y++) {
                BlockState wall = null;
                if (outer) {
                    // For the east and west walls the position along the wall is dz; for the north
                    // and south walls it is dx.
                    int along = Math.abs(dx) == HALF_X ? dz : dx;
                    boolean corner = Math.abs(dx) == HALF_X && Math.abs(dz) == HALF_Z;
                    // On the south wall, for example, pilasters fall at dx −12, −6, 0, 6 and 12,
                    // and windows at dx where the remainder mod 6 is 2 or 4.
                    boolean pilaster = Math.floorMod(along, 6) == 0;
                    // Corners must be excluded explicitly, because ±16 mod 6 is 4 and a corner
                    // would otherwise count as a window column.
                    boolean window = !corner && !pilaster
                        && (Math.floorMod(along, 6) == 2 || Math.floorMod(along, 6) == 4)
                        && (y == g + 2 || y == g + 3);
                    // The door is tested first, so it also cuts through the pilaster at dx = 0.
                    // The opening is three wide and three high.
                    boolean door = dz == HALF_Z && Math.abs(dx) <= 1 && y <= g + 3;
                    if (door) {
                        wall = Blocks.AIR.defaultBlockState();
                    } else if (window) {
                        // Panes on the north and south walls connect east–west; panes on the side
                        // walls connect north–south.
                        boolean alongX = Math.abs(dz) == HALF_Z;
                        // One pane position in four is left empty, hashed per block including its
                        // height.
                        wall = Math.floorMod(Town.hash(seed, x, y * 7 + z, 175), 4) == 0
                            ? Blocks.AIR.defaultBlockState(): // a broken pane
                            Blocks.GLASS_PANE.defaultBlockState()
                                .setValue(IronBarsBlock.EAST, alongX).setValue(IronBarsBlock.WEST, alongX)
                                .setValue(IronBarsBlock.NORTH, !alongX).setValue(IronBarsBlock.SOUTH, !alongX);
                    } else if (pilaster || corner) {
                        wall = (Math.floorMod(Town.hash(seed, x, y * 11 + z, 176), 7) == 0
                            ? Blocks.CRACKED_STONE_BRICKS : Blocks.STONE_BRICKS).defaultBlockState();
                    } else {
                        // The bottom and top rows are smooth stone bands, and the row above each
                        // window is polished andesite; the rest is light gray concrete with about
                        // one block in nine cracked.
                        boolean lintel = y == g + 4 && (Math.floorMod(along, 6) == 2 || Math.floorMod(along, 6) == 4);
                        wall = (y == g + 1 ? Blocks.SMOOTH_STONE : y == g + STOREY - 1 ? Blocks.SMOOTH_STONE
                            : lintel ? Blocks.POLISHED_ANDESITE
                            : Math.floorMod(Town.hash(seed, x, y * 11 + z, 176), 9) == 0
                              ? Blocks.CRACKED_STONE_BRICKS : (Block) Blocks.CONCRETE.lightGray()).defaultBlockState();
                    }
                } else if (inner) {
                    // Doorways through the partitions.
                    boolean doorway = y <= g + 2
                        && (Math.abs(dx) == 7 ? dz == 0 || dz == -HALF_Z + 4 || dz == HALF_Z - 4 : dx == 0);
                    wall = doorway ? Blocks.AIR.defaultBlockState()
                        : (y == g + 1 ? Blocks.SMOOTH_STONE : (Block) Blocks.CONCRETE.white()).defaultBlockState();
                } else {
                    // Everything inside the walls is cleared to air, which wipes any earlier
                    // blocks there before furnish runs.
                    wall = Blocks.AIR.defaultBlockState();
                }
                put(level, box, x, y, z, wall);
            }
            // Roof, with holes over the west end.
            boolean hole = dx < -8 && Town.noise(seed, x, z, 3, 177) > 0.78;
            // The roof edge is white concrete and the rest is smooth stone.
            put(level, box, x, g + STOREY, z, (hole ? Blocks.AIR : outer ? (Block) Blocks.CONCRETE.white()
                : Blocks.SMOOTH_STONE).defaultBlockState());
            if (outer && !hole) // parapet of slabs along the edge
                put(level, box, x, g + STOREY + 1, z, Blocks.SMOOTH_STONE_SLAB.defaultBlockState());
            // Under the strongest part of a hole (noise above 0.84) rubble lies on the floor;
            // under weaker parts, roots hang from the top wall row instead.
            if (hole && Town.noise(seed, x, z, 3, 177) > 0.84) {
                // q picks the rubble: 0 mossy cobblestone, 1 gravel, 2 cracked bricks, and 3 or 4
                // cobblestone with a slab on top.
                long q = Math.floorMod(Town.hash(seed, x, z, 179), 5);
                put(level, box, x, g + 1, z, (q == 0 ? Blocks.MOSSY_COBBLESTONE : q == 1 ? Blocks.GRAVEL
                    : q == 2 ? Blocks.CRACKED_STONE_BRICKS : Blocks.COBBLESTONE).defaultBlockState());
                if (q > 2) put(level, box, x, g + 2, z, Blocks.COBBLESTONE_SLAB.defaultBlockState());
            } else if (hole) {
                put(level, box, x, g + STOREY - 1, z, Blocks.HANGING_ROOTS.defaultBlockState());
            }
            // Vines or moss against the outside walls.
            if (outer) {
                // (ox, oz) is the outward direction of the wall. At a corner only x is set, so for
                // dx = 16, dz = 12 it is (1, 0).
                int ox = Math.abs(dx) == HALF_X ? Integer.signum(dx) : 0;
                int oz = Math.abs(dz) == HALF_Z && ox == 0 ? Integer.signum(dz) : 0;
                double n = Town.noise(seed, x, z, 4, 198);
                if (n > 0.7) { // a hanging curtain, attached to the wall
                    // The vine's face property points back at the wall, so a vine east of the east
                    // wall hangs from its WEST side.
                    BooleanProperty face = ox > 0 ? VineBlock.WEST
                        : ox < 0 ? VineBlock.EAST
                        : oz > 0 ? VineBlock.NORTH
                        : VineBlock.SOUTH;
                    // The curtain is 2 to 5 blocks long and hangs down from the top wall row; a
                    // length of 5 reaches ground+1.
                    int len = 2 + (int) Math.floorMod(Town.hash(seed, x, z, 202), 4);
                    for (int k = 0; k < len; k++)
                        put(level, box, x + ox, g + STOREY - 1 - k, z + oz,
                            Blocks.VINE.defaultBlockState().setValue(face, true));
                } else if (n > 0.55) { // or a drift at the foot
                    // Moss carpet where the noise is above 0.62, short grass between 0.55 and
                    // 0.62.
                    put(level, box, x + ox, g + 1, z + oz, n > 0.62 ? Blocks.MOSS_CARPET.defaultBlockState()
                        : Blocks.SHORT_GRASS.defaultBlockState());
                }
            }
        }
    }

    // ================================================================ furnishing

    private static RandomSource random(long h) { return RandomSource.create(h ^ 0xb00c5L); }

    private static void put(WorldGenLevel level, BoundingBox box, int x, int y, int z, BlockState state) {
        // Flag 2 sends the change to clients without neighbour updates. Blocks outside the box are
        // dropped silently, which is what lets each box be drawn separately.
        if (box.isInside(x, y, z)) level.setBlock(new BlockPos(x, y, z), state, 2);
    }

    /**
     * Places a block and, if it carries a randomizable container, gives it the loot table
     * "chests/<loot>" in this mod's namespace with the given seed. Other blocks are placed without
     * loot.
     */
    private static void container(WorldGenLevel level, BoundingBox box, int x, int y, int z,
                                  BlockState state, String loot, long seed) {
        // The check comes first, so nothing, including the loot table, is set outside the box.
        if (!box.isInside(x, y, z)) return;
        var pos = new BlockPos(x, y, z);
        level.setBlock(pos, state, 2);
        if (level.getBlockEntity(pos) instanceof RandomizableContainer container)
            container.setLootTable(ResourceKey.create(
                Registries.LOOT_TABLE,
                SelroLix.id("chests/" + loot)), seed);
    }

    /** Furniture, loot containers, the lodestone, the elevator, books and the dead. */
    private static void furnish(WorldGenLevel level, long seed, Site site, BoundingBox box) {
        // f is the first block above the floor, where furniture stands.
        int g = site.ground, f = g + 1, cx = site.x, cz = site.z;
        // A single site hash seeds every container and roll below; each container gets a
        // differently shifted copy (h, h>>4, h>>8 and so on), so their loot differs but stays
        // fixed for the seed.
        long h = Town.hash(seed, cx, cz, 178);
        // Chiseled floor around the lodestone.
        for (int dx = -1; dx <= 1; dx++) for (int dz = 4; dz <= 6; dz++)
            put(level, box, cx + dx, g, cz + dz, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
        // Placed after the chiseled patch so it replaces the patch's centre block.
        put(level, box, site.lodestone().getX(), site.lodestone().getY(), site.lodestone().getZ(),
            Blocks.LODESTONE.defaultBlockState());
        // Lanterns hung from the ceiling.
        for (int[] l : new int[][]{{-5, 2}, {5, 2}, {-5, 10}, {5, 10}, {-2, 1}, {2, 1}, {-4, -8}, {4, -8}})
            Dress.hangingLantern(level, box, new BlockPos(cx + l[0], g + STOREY - 1, cz + l[1]));
        // Scattered white carpet in the middle of the hall.
        for (int dx = -4; dx <= 4; dx++) for (int dz = -2; dz <= 3; dz++)
            if (Math.floorMod(Town.hash(seed, dx, dz, 204), 9) == 0)
                put(level, box, cx + dx, f, cz + dz, Blocks.CARPET.white().defaultBlockState());
        // Floor stains, except under the lodestone.
        for (int dx = -HALF_X + 1; dx <= HALF_X - 1; dx++)
        for (int dz = -HALF_Z + 1; dz <= HALF_Z - 1; dz++) {
            Block stain = Dress.stain(seed, cx + dx, cz + dz, 205);
            // The stain pass skips the 3×3 chiseled patch so it cannot overwrite the lodestone or
            // its surround.
            if (stain != null && !(Math.abs(dx) <= 1 && dz >= 4 && dz <= 6))
                put(level, box, cx + dx, g, cz + dz, stain.defaultBlockState());
        }
        // A broken diagonal streak of brown terracotta in the floor.
        for (int k = 0; k <= 6; k++) {
            // Integer division bends the line: for k = 0..6, dz is 0, 0, 1, 2, 3, 4, 5, and steps
            // 2 and 5 are skipped, for example k = 3 gives (cx−10, cz−2).
            if (k % 3 != 2) put(level, box, cx - 7 - k, g, cz - k * 5 / 6,
                Blocks.DYED_TERRACOTTA.brown().defaultBlockState());
        }
        // Quartz benches down both sides of the central hall.
        for (int dz = 1; dz <= 9; dz += 2) {
            // Benches stand at dz 1, 3, 5, 7 and 9 on both sides of the hall, six blocks from the
            // centre.
            put(level, box, cx - 6, f, cz + dz, Blocks.SMOOTH_QUARTZ_STAIRS.defaultBlockState()
                .setValue(StairBlock.FACING, Direction.WEST));
            put(level, box, cx + 6, f, cz + dz, Blocks.SMOOTH_QUARTZ_STAIRS.defaultBlockState()
                .setValue(StairBlock.FACING, Direction.EAST));
        }
        // A seven-wide table of top slabs at cz−1; the candle and both book piles below sit on top
        // of it.
        for (int dx = -3; dx <= 3; dx++) put(level, box, cx + dx, f, cz - 1, Blocks.SMOOTH_QUARTZ_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP));
        put(level, box, cx - 3, f + 1, cz - 1, Blocks.CANDLE.defaultBlockState());
        // The supplies chest stands just north of the table.
        container(level, box, cx + 2, f, cz - 2, Blocks.CHEST.defaultBlockState()
            .setValue(ChestBlock.FACING, Direction.SOUTH), "supplies", h);
        // Dead plants by the south door.
        put(level, box, cx + 5, f, cz + 10, Blocks.POTTED_DEAD_BUSH.defaultBlockState());
        put(level, box, cx - 5, f, cz + 10, Blocks.POTTED_DEAD_BUSH.defaultBlockState());
        // The west wall: a counter with barrels, brewing stands, cauldrons and candles.
        for (int dz = -10; dz <= 10; dz++) {
            // The counter runs along the inside of the west wall; barrels fall at dz −8, −4, 0, 4
            // and 8.
            put(level, box, cx - HALF_X + 1, f, cz + dz, (dz % 4 == 0 ? Blocks.BARREL
                : Blocks.SMOOTH_STONE).defaultBlockState());
            // Brewing stands go where dz mod 5 is 0 and there is no barrel, so at dz −10, −5, 5
            // and 10.
            if (dz % 4 != 0 && Math.floorMod(dz, 5) == 0)
                Dress.brewingStand(level, box, new BlockPos(cx - HALF_X + 1, f + 1, cz + dz), h ^ dz);
            // Remainder 2 mod 5 (dz −8, −3, 2, 7) gives a cauldron, holding one level of water
            // when dz is even. Remainder 3 (dz −7, −2, 3, 8) gives a pair of candles. These never
            // share a spot with a brewing stand.
            BlockState on = switch (Math.floorMod(dz, 5)) {
                case 2 -> Math.floorMod(dz, 2) == 0 ? Blocks.WATER_CAULDRON.defaultBlockState()
                    .setValue(LayeredCauldronBlock.LEVEL, 1) : Blocks.CAULDRON.defaultBlockState();
                case 3 -> Blocks.CANDLE.defaultBlockState().setValue(CandleBlock.CANDLES, 2);
                default -> null;
            };
            // Nothing is put on top of the barrels, so dz −8 and 8 stay bare.
            if (on != null && dz % 4 != 0) put(level, box, cx - HALF_X + 1, f + 1, cz + dz, on);
        }
        // Cells of iron bars, each with bones on the floor.
        for (int dz = -10; dz <= -2; dz += 4) {
            // Three cells, at dz −10, −6 and −2. Each is closed by an east–west row of bars two
            // blocks south of dz and by a north–south pair at x = cx−11, both two blocks high.
            for (int y = f; y <= f + 1; y++) { // the cage
                for (int k = 0; k <= 2; k++)
                    put(level, box, cx - 9 - k, y, cz + dz + 2, Blocks.IRON_BARS.defaultBlockState()
                        .setValue(IronBarsBlock.EAST, true).setValue(IronBarsBlock.WEST, true));
                put(level, box, cx - 11, y, cz + dz, Blocks.IRON_BARS.defaultBlockState()
                    .setValue(IronBarsBlock.NORTH, true).setValue(IronBarsBlock.SOUTH, true));
                put(level, box, cx - 11, y, cz + dz + 1, Blocks.IRON_BARS.defaultBlockState()
                    .setValue(IronBarsBlock.NORTH, true).setValue(IronBarsBlock.SOUTH, true));
            }
            // Bones lie in the cell's east corner and a brown carpet one block west of them and
            // one block south.
            Dress.bones(level, box, new BlockPos(cx - 9, f, cz + dz), Town.hash(seed, dz, 0, 206), true);
            put(level, box, cx - 10, f, cz + dz + 1, Blocks.CARPET.brown().defaultBlockState());
        }
        // Medical and potion chests.
        container(level, box, cx - 12, f, cz + 6,
            Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.EAST), "medical", h >> 4);
        // The potion chest stands two blocks south of the medical chest, against the same west
        // row.
        container(level, box, cx - 12, f, cz + 8,
            Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.EAST), "potion", h >> 8);
        put(level, box, cx - 9, f, cz + 10, Blocks.CRAFTING_TABLE.defaultBlockState());
        // Beds along the east wall, each with a bookshelf beside it.
        for (int dz = -10; dz <= 10; dz += 4) {
            // Bed colours follow dz mod 12: 2 gives light gray, 6 brown, and 10 white, so the six
            // beds cycle through the three colours twice.
            Block colour = Math.floorMod(dz, 12) == 2 ? (Block) Blocks.BED.lightGray()
                : Math.floorMod(dz, 12) == 6 ? (Block) Blocks.BED.brown() : (Block) Blocks.BED.white();
            var bed = colour.defaultBlockState().setValue(BedBlock.FACING, Direction.EAST);
            // The head lies against the east wall and the foot one block west of it; both halves
            // share one facing.
            put(level, box, cx + HALF_X - 1, f, cz + dz, bed.setValue(BedBlock.PART, BedPart.HEAD));
            put(level, box, cx + HALF_X - 2, f, cz + dz, bed.setValue(BedBlock.PART, BedPart.FOOT));
            // Each bookshelf stands two blocks south of its bed's head.
            put(level, box, cx + HALF_X - 1, f, cz + dz + 2, Blocks.BOOKSHELF.defaultBlockState());
        }
        // Spruce desks, each with a chair.
        for (int dz = -9; dz <= 9; dz += 6) {
            // Four desks at dz −9, −3, 3 and 9, each a spruce top slab with a stair chair on its
            // east side.
            put(level, box, cx + 9, f, cz + dz, Blocks.SPRUCE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP));
            put(level, box, cx + 10, f, cz + dz, Blocks.SPRUCE_STAIRS.defaultBlockState()
                .setValue(StairBlock.FACING, Direction.WEST));
        }
        // A food barrel and a stash chest.
        container(level, box, cx + 8, f, cz + 11, Blocks.BARREL.defaultBlockState()
            .setValue(BarrelBlock.FACING, Direction.UP), "food", h >> 12);
        // The stash chest stands in the north-east corner of the building.
        container(level, box, cx + 12, f, cz - 11, Blocks.CHEST.defaultBlockState()
            .setValue(ChestBlock.FACING, Direction.SOUTH), "stash", h >> 16);
        // A lectern with a book on it.
        if (box.isInside(cx + 9, f, cz + 3)) {
            // The check uses the box directly because the book needs the block entity right after
            // the block is set.
            var at = new BlockPos(cx + 9, f, cz + 3);
            level.setBlock(at, Blocks.LECTERN.defaultBlockState().setValue(LecternBlock.FACING, Direction.EAST)
                .setValue(LecternBlock.HAS_BOOK, true), 2);
            // The book is set only when the lectern's block entity is present.
            if (level.getBlockEntity(at) instanceof LecternBlockEntity lectern)
                lectern.setBook(Notes.book(Notes.STAYING));
        }
        // The elevator: fenced with iron bars open at the south middle, on an iron floor.
        BlockPos lift = site.elevator();
        // The elevator replaces the floor block itself, thirteen blocks north of the lodestone.
        put(level, box, lift.getX(), lift.getY(), lift.getZ(), ModBlocks.ELEVATOR.get().defaultBlockState());
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            // Bars go around the 5×5 outline, with one block open at the middle of the south side.
            // Side bars connect north–south, front and back bars connect east–west, and corners
            // connect both ways.
            if ((Math.abs(dx) == 2 || Math.abs(dz) == 2) && !(dz == 2 && Math.abs(dx) <= 0)) {
                for (int y = f; y <= f + 2; y++)
                    put(level, box, lift.getX() + dx, y, lift.getZ() + dz,
                        Blocks.IRON_BARS.defaultBlockState()
                            .setValue(IronBarsBlock.NORTH, Math.abs(dx) == 2)
                            .setValue(IronBarsBlock.SOUTH, Math.abs(dx) == 2)
                            .setValue(IronBarsBlock.EAST, Math.abs(dz) == 2)
                            .setValue(IronBarsBlock.WEST, Math.abs(dz) == 2));
            }
            // The eight floor blocks around the elevator become iron, and the centre keeps the
            // elevator.
            if (Math.abs(dx) <= 1 && Math.abs(dz) <= 1 && !(dx == 0 && dz == 0))
                put(level, box, lift.getX() + dx, g, lift.getZ() + dz, Blocks.IRON_BLOCK.defaultBlockState());
        }
        // Books: two piles on the table, rows on the bookshelves, and more scattered on the floor.
        RandomSource rolls = random(h);
        // Each call draws a fresh book from the ASCENT notes using the shared rolls.
        Supplier<ItemStack> books = () -> Props.studied(level, Notes.ASCENT, rolls);
        // The two piles always hold the first and second ASCENT notes, each with its own seeded
        // generator.
        Props.pile(level, box, new BlockPos(cx - 2, f + 1, cz - 1), 3, 200, random(h ^ 1),
            () -> Notes.book(Notes.ASCENT.get(0)));
        Props.pile(level, box, new BlockPos(cx + 1, f + 1, cz - 1), 2, 160, random(h ^ 2),
            () -> Notes.book(Notes.ASCENT.get(1)));
        // Each row runs west along the top of the matching bookshelf beside a bed.
        for (int dz = -10; dz <= 10; dz += 4)
            Props.row(level, box, new BlockPos(cx + HALF_X - 1, f + 1, cz + dz + 2), Direction.WEST,
                DoorHingeSide.LEFT, 2 + Math.floorMod(dz + 11, 4), books);
        // Books are scattered over the whole building from the floor up two blocks, with their own
        // seed and generator.
        Props.scatter(level, box, new BoundingBox(cx - HALF_X, f, cz - HALF_Z, cx + HALF_X, f + 2, cz + HALF_Z),
            seed ^ 0xa5ceL, 90, books, random(h ^ 3));
        // Zombie markers inside the building and out in the yard.
        int[][] dead = {{-12, -4, 2}, {-13, 4, 1}, {12, 0, 2}, {11, -7, 1}, {-4, -9, 2}, {4, -10, 1},
            {-20, 18, 3}, {22, 20, 2}, {-25, -20, 2}, {18, -24, 3}, {0, 26, 2}};
        // The first six markers lie inside the building and the rest out in the yard; the third
        // value of each entry is passed to the marker block.
        for (int[] d : dead) put(level, box, cx + d[0], f, cz + d[1], ZombieMarkerBlock.of(d[2], false));
        // Two remains, each carrying a launch key.
        for (int[] body : new int[][]{{-14, -6}, {13, 6}}) {
            BlockPos spot = new BlockPos(cx + body[0], f, cz + body[1]);
            // The check is needed because remains writes straight to the level. Each body faces
            // the hall's centre and uses a generator seeded from h and its own offsets.
            if (box.isInside(spot)) Markers.remains(level, spot,
                body[0] < 0 ? Direction.EAST : Direction.WEST,
                RandomSource.create(h ^ body[0] ^ ((long) body[1] << 8)),
                new ItemStack((ItemLike) ZwItems.LAUNCH_KEY.get()));
        }
    }

    /**
     * Private constructor, since the class only groups static drawing code.
     */
    private Ascent() {}
}

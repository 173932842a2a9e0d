/*
 * Furnishes a structure piece after its template has been placed. The template's first palette is
 * read once into a cached grid, then each marked floor cell with headroom and a low ceiling that
 * is not a doorway or corridor gets at most one prop, picked by a per-cell hash: a chair by a
 * desk, a wall shelf, a hanging lantern or a rug. Every placement maps a template-local position
 * through the placement settings into the world and only fills air inside the given bounding box.
 * Both caches are static and shared by every call.
 */
package dev.selrolix.world;

import dev.selrolix.mixin.StructureTemplateAccessor;
import dev.nookworks.furniture.WallShelfBlock;
import dev.nookworks.registry.GlazedPots;
import dev.nookworks.registry.ModBlocks;
import dev.nookworks.registry.ModWoods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * A second pass over a placed structure template: reads the template's blocks and
 * puts chairs, shelves, lanterns and rugs on its marked floor cells.
 */
final class Furnish {
    /** Props per structure piece, at most. */
    static final int MOST = 22;

    /** A template's blocks as a flat grid for O(1) random access. */
    record Grid(BlockState[] at, int sx, int sy, int sz) {
        /**
         * Cells outside the size give null. Layout is y, then z, then x: in a 5x4x3 grid, cell
         * (2,1,1) sits at (1*3+1)*5+2 = 22.
         */
        BlockState get(BlockPos p) {
            if (p.getX() < 0 || p.getY() < 0 || p.getZ() < 0
                    || p.getX() >= sx || p.getY() >= sy || p.getZ() >= sz) return null;
            return at[(p.getY() * sz + p.getZ()) * sx + p.getX()];
        }

        /**
         * True only for a zero-volume template; cells that no palette block fills stay null and do
         * not make the grid empty.
         */
        boolean isEmpty() {
            return at.length == 0;
        }
    }

    /**
     * Weak keys let a grid go once its template is unreachable; the synchronized wrapper is needed
     * because WeakHashMap alone is not safe for concurrent use.
     */
    private static final Map<StructureTemplate, Grid> BLOCKS =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Remembers the desk test per block, so the registry lookup runs once per block type.
     */
    private static final Map<Block, Boolean> TABLES = new ConcurrentHashMap<>();

    /** Read a template's blocks once: which state sits in every cell. */
    private static Grid blocks(StructureTemplate template) {
        // Two callers may both miss and build the grid; the later put just replaces it with an
        // equivalent one.
        Grid found = BLOCKS.get(template);
        if (found != null) return found;
        Vec3i size = template.getSize();
        BlockState[] at = new BlockState[size.getX() * size.getY() * size.getZ()];
        List<StructureTemplate.Palette> palettes =
                ((StructureTemplateAccessor) template).selrolix$palettes();
        // With no palette every cell stays null, so nothing in the template counts as air or
        // solid.
        if (!palettes.isEmpty()) {
            for (StructureTemplate.StructureBlockInfo info : palettes.get(0).blocks()) {
                BlockPos p = info.pos();
                // Blocks positioned outside the declared size are dropped.
                if (p.getX() >= 0 && p.getY() >= 0 && p.getZ() >= 0
                        && p.getX() < size.getX() && p.getY() < size.getY() && p.getZ() < size.getZ()) {
                    at[(p.getY() * size.getZ() + p.getZ()) * size.getX() + p.getX()] = info.state();
                }
            }
        }
        Grid grid = new Grid(at, size.getX(), size.getY(), size.getZ());
        BLOCKS.put(template, grid);
        return grid;
    }

    /**
     * A null cell is neither air nor solid, so checks that reach past the template's edge fail.
     */
    private static boolean air(Grid b, BlockPos p) {
        BlockState s = b.get(p);
        return s != null && s.isAir();
    }

    private static boolean solid(Grid b, BlockPos p) {
        BlockState s = b.get(p);
        return s != null && !s.isAir() && s.canOcclude();
    }

    private static boolean doorish(BlockState s) {
        return s != null && (s.getBlock() instanceof DoorBlock || s.getBlock() instanceof TrapDoorBlock
                || s.getBlock() instanceof FenceGateBlock || s.is(Blocks.LADDER));
    }

    /** Working surfaces: the desks, plus a few vanilla tables. */
    private static boolean table(BlockState s) {
        if (s == null) return false;
        // The suffix test matches a desk from any namespace.
        return TABLES.computeIfAbsent(s.getBlock(), block -> {
            String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
            return path.endsWith("_desk") || block == Blocks.CRAFTING_TABLE
                    || block == Blocks.CARTOGRAPHY_TABLE || block == Blocks.FLETCHING_TABLE;
        });
    }

    /** Standable, with two cells of air and a ceiling within a few blocks overhead. */
    private static boolean floor(Grid b, BlockPos p) {
        // The cell needs two cells of air on solid ground and a solid block 2 to 5 cells above it,
        // so rooms with 2 to 5 air cells of headroom qualify.
        if (!(air(b, p) && air(b, p.above()) && solid(b, p.below()))) return false;
        for (int up = 2; up <= 5; up++) {
            if (solid(b, p.above(up))) return true;
        }
        return false;
    }

    /** Next to a door, gate or ladder, or between two walls like a corridor. */
    private static boolean passage(Grid b, BlockPos p) {
        // Each side is checked at foot level, head level and two cells out.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (doorish(b.get(p.relative(d))) || doorish(b.get(p.relative(d).above()))
                    || doorish(b.get(p.relative(d, 2)))) return true;
        }
        // Solid on both east and west, or both north and south, reads as a corridor.
        boolean xWalls = solid(b, p.east()) && solid(b, p.west());
        boolean zWalls = solid(b, p.north()) && solid(b, p.south());
        return xWalls || zWalls;
    }

    static void draw(WorldGenLevel level, StructureTemplate template, BlockPos origin,
                     StructurePlaceSettings settings, BoundingBox box, long seed) {
        Grid b = blocks(template);
        if (b.isEmpty()) return;

        List<BlockPos> floors = new ArrayList<>(Markers.floors(template));
        int placed = 0;
        // Only shelf tops use this random source; seeding it from the seed repeats them for the
        // same seed.
        RandomSource random = RandomSource.create(seed ^ 0xf0e21L);
        for (BlockPos p : floors) {
            // Stops the whole piece once the cap is reached.
            if (placed >= MOST) return;
            if (!floor(b, p) || passage(b, p)) continue;
            // h falls in 0..999. Checked in order: chair below 450 when a desk is beside the cell,
            // shelf below 32, lantern below 18, rug at 980 or above.
            long h = Math.floorMod(Town.hash(seed ^ 0xf0e21L, p.getX(), p.getY() * 131 + p.getZ(), 410L), 1000L);

            // Read the room: a wall beside this cell, and how many sides are open.
            Direction wall = null;
            int open = 0;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                // wall keeps the last side with solid at foot and head height; open counts only
                // air at foot level, so a one-high block or a null cell counts toward neither.
                if (solid(b, p.relative(d)) && solid(b, p.relative(d).above())) wall = d;
                else if (air(b, p.relative(d))) open++;
            }
            Direction table = null;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                // With desks on several sides, the last one in the loop wins.
                if (table(b.get(p.relative(d)))) table = d;
            }

            // A cell beside a desk with h below 450 never reaches the shelf, lantern or rug
            // branches.
            if (table != null && h < 450L) {                       // a chair facing the desk
                BlockState at = b.get(p.relative(table));
                boolean bench = at.is(Blocks.CRAFTING_TABLE) || at.is(Blocks.FLETCHING_TABLE);
                Block seat = (bench ? ModWoods.STOOLS : ModWoods.CHAIRS).get(wood(seed)).get();
                // For h below 60 the chair is turned clockwise from the desk.
                Direction facing = h < 60L ? table.getClockWise() : table;
                put(level, box, origin, settings, p, seat.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
                placed++;
            } else if (wall != null && open >= 2 && h < 32L             // a shelf on the wall
                    && solid(b, p.relative(wall).above(2)) && air(b, p.above(2))) {
                Direction out = wall.getOpposite();
                BlockState shelf = ModWoods.WALL_SHELVES.get(wood(seed)).get().defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, out);
                // Items go on top only when the shelf was really set; the count rises either way.
                if (put(level, box, origin, settings, p.above(), shelf) == 1) {
                    shelfTop(level, box, origin, settings, p.above(2), out, h, random);
                }
                placed++;
            } else if (open == 4 && h < 18L) {                         // a hanging lantern
                // floor() already proved a solid block at 2 to 5 up, so this loop always reaches a
                // ceiling; the lantern hangs just below it.
                for (int up = 2; up <= 5; up++) {
                    if (!solid(b, p.above(up))) continue;
                    put(level, box, origin, settings, p.above(up - 1),
                            ModBlocks.UNLIT_LANTERN.get().defaultBlockState()
                                    .setValue(BlockStateProperties.HANGING, true));
                    placed++;
                    break;
                }
            } else if (open == 4 && h >= 980L) {
                // A 3x3 rug with a few cells skipped, only where all nine cells are open floor.
                boolean room = true;
                // The loops end at the first cell that is not open floor or is a passage.
                for (int dx = -1; dx <= 1 && room; dx++) {
                    for (int dz = -1; dz <= 1 && room; dz++) {
                        room = floor(b, p.offset(dx, 0, dz)) && !passage(b, p.offset(dx, 0, dz));
                    }
                }
                if (room) {
                    // Colour comes from h mod 3, e.g. h 980 gives 980 % 3 = 2, gray.
                    Block rug = h % 3 == 0 ? Blocks.CARPET.red() : h % 3 == 1
                            ? Blocks.CARPET.brown() : Blocks.CARPET.gray();
                    for (int dx = -1; dx <= 1; dx++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            // Roughly one in seven cells is skipped, chosen by x and z alone.
                            if (Math.floorMod(Town.hash(seed, p.getX() + dx, p.getZ() + dz, 411L), 7) != 0) {
                                put(level, box, origin, settings, p.offset(dx, 0, dz), rug.defaultBlockState());
                            }
                        }
                    }
                    placed++;
                }
            }
        }
    }

    /** Something on top of a placed shelf. */
    private static void shelfTop(WorldGenLevel level, BoundingBox box, BlockPos origin,
                                 StructurePlaceSettings settings, BlockPos local, Direction out,
                                 long h, RandomSource random) {
        // The state here is set without mirroring or rotation, so the facing is transformed by
        // hand on the next lines.
        BlockPos at = StructureTemplate.calculateRelativePosition(settings, local).offset(origin);
        if (!box.isInside(at) || !level.getBlockState(at).isAir()) return;
        Direction facing = settings.getRotation().rotate(settings.getMirror().mirror(out));
        // Shelves only occur with h below 32. Example: h 13 gives k (13>>1)%5 = 1, so a row with
        // count 2+13%4 = 3 and the right hinge side, as h is odd.
        long k = (h >> 1) % 5;
        if (k <= 1) {
            Props.row(level, box, at, facing, (h & 1L) == 0 ? DoorHingeSide.LEFT : DoorHingeSide.RIGHT,
                    2 + (int) (h % 4), () -> Props.found(level, random));
        } else if (k == 2) {
            CapitalRooms.bottles(level, box, at, 1 + (int) (h % 3), random);
        } else if (k == 3) {
            level.setBlock(at, GlazedPots.EMPTY.get().defaultBlockState(), 2);
        } else {
            level.setBlock(at, ModBlocks.UNLIT_LANTERN.get().defaultBlockState(), 2);
        }
    }

    /** Places a block into empty air inside the box; returns the count placed. */
    private static int put(WorldGenLevel level, BoundingBox box, BlockPos origin,
                           StructurePlaceSettings settings, BlockPos local, BlockState state) {
        BlockPos at = StructureTemplate.calculateRelativePosition(settings, local).offset(origin);
        if (!box.isInside(at) || !level.getBlockState(at).isAir()) return 0;
        // The state is mirrored and then rotated to match the template's transform; flag 2 sends
        // the change to clients.
        level.setBlock(at, state.mirror(settings.getMirror()).rotate(settings.getRotation()), 2);
        return 1;
    }

    private static String wood(long seed) {
        // Bits 13 and up of the seed pick the wood, so every call with the same seed uses the same
        // wood.
        return switch ((int) Math.floorMod(seed >> 13, 4)) {
            case 0 -> "spruce";
            case 1 -> "dark_oak";
            case 2 -> "oak";
            default -> "birch";
        };
    }

    private Furnish() {
    }
}

/*
 * Decorates the ground-level columns of a generated capital during world generation, keyed on each
 * column's neighbours in the grid w at (a, b) while x and z give the matching world coordinates.
 * draw hangs chains and lanterns across lanes between buildings, then adds window boxes,
 * balconies, shutters and ivy against adjoining building walls; quayLadder joins a quay column to
 * a street or square at least two blocks above it. Choices come from seeded hashes and noise, so
 * the same seed and position always give the same result. Every block goes through placeIfAir.
 */
package dev.selrolix.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Building face detailing: chains and hanging lanterns over the lanes, window boxes, balconies,
 * shutters and ivy on the walls.
 */
final class CapitalFacades {

    /**
     * Its results depend only on the site seed and the coordinates, so the columns can be visited
     * in any order.
     */
    static void draw(WorldGenLevel level, Capital.Site s, Capital.Column[][] w, int a, int b, Capital.Column c,
                     int x, int z, BoundingBox box, BlockPos.MutableBlockPos at) {
        int street = c.ground();
        for (Direction d : new Direction[]{Direction.EAST, Direction.SOUTH}) {
            Capital.Column one = w[a + d.getStepX()][b + d.getStepZ()];
            Capital.Column other = w[a - d.getStepX()][b - d.getStepZ()];
            // A lane needs walls on both sides: either right beside, or one street column further away.
            boolean wallOne = one != null && one.kind() == Capital.Kind.BUILDING;
            boolean wallOther = other != null && other.kind() == Capital.Kind.BUILDING;
            // (fa, fb) is two columns back against d and (pa, pb) two forward, so a lane one
            // street column wider than this one still counts.
            int fa = a - 2 * d.getStepX(), fb = b - 2 * d.getStepZ();
            boolean twoWide = other != null && other.kind() == Capital.Kind.STREET && fa >= 0 && fb >= 0
                    && fa < w.length && fb < w.length && w[fa][fb] != null && w[fa][fb].kind() == Capital.Kind.BUILDING;
            int pa = a + 2 * d.getStepX(), pb = b + 2 * d.getStepZ();
            boolean twoWideOne = one != null && one.kind() == Capital.Kind.STREET && pa < w.length && pb < w.length
                    && w[pa][pb] != null && w[pa][pb].kind() == Capital.Kind.BUILDING;
            // The near column of a two-wide lane rolls and hangs as the far one beside it, so the
            // chain spans the lane at one height.
            boolean near = !(wallOne && (wallOther || twoWide));
            if (near && !(wallOther && twoWideOne)) continue;
            int hx = near ? x + d.getStepX() : x, hz = near ? z + d.getStepZ() : z;
            // Hashing the cell at 5-block resolution gives neighbouring lane columns the same
            // draw, so a span comes out whole; the salt keeps east and south spans independent.
            long h = Town.hash(s.seed(), Math.floorDiv(hx, 5), Math.floorDiv(hz, 5), d == Direction.EAST ? 400L : 401L);
            // Chains also need this column to have nothing built above it (upper not positive).
            if (Math.floorMod(h, 100) >= 22 || !(c.upper() <= 0)) continue;   // 22% of lane cells get the hanging things
            // Height is 7 to 10 above the ground taken. For example, street ground 64 with (h >>
            // 8) mod 4 = 2 gives y = 73.
            int y = (near ? one.ground() : street) + 7 + (int) Math.floorMod(h >> 8, 4);
            // iron chain spanning between the walls, with a hanging lantern below on every other column
            BlockState chain = Blocks.IRON_CHAIN.defaultBlockState().setValue(ChainBlock.AXIS, d.getAxis());
            placeIfAir(level, box, at.set(x, y, z), chain);
            // A third of spans get lanterns, and then only on columns whose coordinate along the
            // chain is even.
            if (Math.floorMod(h >> 12, 3) == 0 && (d.getAxis() == Direction.Axis.X ? x : z) % 2 == 0) {
                placeIfAir(level, box, at.set(x, y - 1, z),
                        Blocks.LANTERN.defaultBlockState().setValue(BlockStateProperties.HANGING, true));
            }
        }
        for (Direction d : Direction.Plane.HORIZONTAL) {
            int na = a + d.getStepX(), nb = b + d.getStepZ();
            Capital.Column n = w[na][nb];
            if (n == null || n.kind() != Capital.Kind.BUILDING) continue;
            CapitalHouses.House h = CapitalHouses.house(s, n);
            int nx = x + d.getStepX(), nz = z + d.getStepZ();   // the wall block on this neighbour's face
            Direction out = d.getOpposite();                     // face on the wall block, looking at us
            // along is the coordinate that runs parallel to this wall face, used to alternate
            // window and shutter columns.
            int along = out.getAxis() == Direction.Axis.X ? nz : nx;
            boolean ivy = h.ruin() > 35 && Town.noise(s.seed(), nx, nz, 7, 402) > 0.55;
            int standing = CapitalHouses.standing(s, n, h, nx, nz);
            // Storeys are four blocks tall from the house level. For example, level 64 and y = 70
            // give storey 1, inStorey 2.
            for (int y = h.level() + 1; y < standing; y++) {
                double e = CapitalHouses.edgeAt(n, h, y);
                // Skips heights where edgeAt gives no wall edge, and full-edge heights on party
                // walls.
                if (e <= 0 || (e >= 1 && n.party() >= 1)) continue;
                // Under a column that is itself built over, details stop four blocks above that
                // house's level.
                if (c.upper() > 0 && y >= CapitalHouses.house(s, c).level() + 4) continue;
                int storey = (y - h.level()) / 4, inStorey = (y - h.level()) % 4;
                // Adding storey shifts the window columns by one each floor, giving a
                // checkerboard.
                boolean windowCol = Math.floorMod(along + storey, 2) == 0;
                // dh is in 0..999. Below 200 gives a window box, 961 to 999 a balcony from the
                // second storey up, and below 330 a shutter between windows.
                long dh = Math.floorMod(Town.hash(s.seed(), nx * 31L + y, nz, 403), 1000);
                if (storey >= 1) {
                    if (inStorey == 0 && windowCol && dh < 200) {
                        // window box with a potted plant on top
                        placeIfAir(level, box, at.set(x, y, z), Blocks.SPRUCE_SLAB.defaultBlockState()
                                .setValue(SlabBlock.TYPE, SlabType.TOP));
                        placeIfAir(level, box, at.set(x, y + 1, z), pot(dh));
                        continue;
                    }
                    if (inStorey == 0 && windowCol && dh > 960 && storey >= 2) {
                        // dark-oak balcony + fence on the upper storeys
                        placeIfAir(level, box, at.set(x, y, z), Blocks.DARK_OAK_SLAB.defaultBlockState()
                                .setValue(SlabBlock.TYPE, SlabType.TOP));
                        placeIfAir(level, box, at.set(x, y + 1, z), Blocks.DARK_OAK_FENCE.defaultBlockState());
                        continue;
                    }
                    if ((inStorey == 1 || inStorey == 2) && !windowCol && dh < 330) {
                        BlockState trap = Blocks.SPRUCE_TRAPDOOR.defaultBlockState()
                                .setValue(TrapDoorBlock.FACING, out).setValue(TrapDoorBlock.OPEN, true)
                                .setValue(TrapDoorBlock.HALF, inStorey == 1 ? Half.BOTTOM : Half.TOP);
                        placeIfAir(level, box, at.set(x, y, z), trap);   // open shutter between window columns
                        continue;
                    }
                }
                // Ivy stays off the window openings, clinging to the wall face in direction d.
                if (ivy && (!windowCol || inStorey == 0 || inStorey == 3)
                        && Town.noise(s.seed(), nx + y * 3, nz, 4, 404) > 0.35) {
                    placeIfAir(level, box, at.set(x, y, z), Blocks.VINE.defaultBlockState()
                            .setValue(VineBlock.getPropertyForFace(d), true));
                }
            }
        }
    }

    private static BlockState pot(long h) {
        // h comes from a floorMod result and is never negative, so this picks one of six;
        // remainder 5 gives an empty pot.
        Block p = switch ((int) (h % 6)) {
            case 0 -> Blocks.POTTED_RED_TULIP;
            case 1 -> Blocks.POTTED_FERN;
            case 2 -> Blocks.POTTED_DEAD_BUSH;
            case 3 -> Blocks.POTTED_POPPY;
            case 4 -> Blocks.POTTED_AZURE_BLUET;
            default -> Blocks.FLOWER_POT;
        };
        return p.defaultBlockState();
    }

    /** A ladder from a quay column up to an adjoining street or square, every 23 blocks along the river axis. */
    static void quayLadder(WorldGenLevel level, Capital.Site s, Capital.Column[][] w, int a, int b, Capital.Column c,
                           int x, int z, BoundingBox box, BlockPos.MutableBlockPos at) {
        for (Direction d : Direction.Plane.HORIZONTAL) {
            Capital.Column n = w[a + d.getStepX()][b + d.getStepZ()];
            if (n == null || (n.kind() != Capital.Kind.STREET && n.kind() != Capital.Kind.SQUARE)) continue;
            int up = n.ground();
            // Smaller steps are left without a ladder.
            if (up < c.ground() + 2) continue;   // only where the street is at least two blocks higher
            // spacing measured along the river axis
            int along = Math.abs(s.ax()) > 0.5 ? x : z;
            if (Math.floorMod(along, 23) != 0) continue;
            // Facing away from the neighbour, so each ladder block rests against the higher street
            // column.
            BlockState ladder = Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, d.getOpposite());
            for (int y = c.ground() + 1; y <= up; y++) placeIfAir(level, box, at.set(x, y, z), ladder);
            // Returns after the first matching neighbour, so a column gets one ladder at most.
            return;
        }
    }

    static void placeIfAir(WorldGenLevel level, BoundingBox box, BlockPos at, BlockState state) {
        // Only existing air inside the bounding box is replaced, so decorations never overwrite
        // buildings or reach outside the area being generated. Flag 2 sends the change to clients
        // without neighbour updates.
        if (box.isInside(at) && level.getBlockState(at).isAir()) level.setBlock(at, state, 2);
    }

    private CapitalFacades() {}
}

// Stand-in (stubs/): Minecraft's DesertPyramidPiece (a sandstone pyramid over a trapped treasure room), drawn plainly, only the members the mod calls.
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class DesertPyramidPiece {
    public static final int WIDTH = 21, HEIGHT = 15;

    protected BoundingBox boundingBox;
    protected int heightPosition = -1;

    public DesertPyramidPiece(RandomSource random, int west, int north) {
        this.boundingBox = new BoundingBox(west, 64, north, west + WIDTH - 1, 64 + HEIGHT - 1, north + WIDTH - 1);
    }

    /**
     * Draws the part inside {@code chunkBox}: a stepped hollow pyramid on a sandstone floor, a shaft
     * from its middle down to a room with a chest on each side, a pressure plate over TNT, and two
     * suspicious sand blocks in the room's floor.
     */
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random,
            BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // This stub draws at the box's stored height each time and never uses heightPosition;
        // Minecraft's piece first moves its box to the lowest ground beneath it.
        int x0 = boundingBox.minX(), y0 = boundingBox.minY(), z0 = boundingBox.minZ();
        BlockState sandstone = Blocks.SANDSTONE.defaultBlockState(), air = Blocks.AIR.defaultBlockState();
        for (int k = 0; k < 11; k++)
            for (int x = k; x < WIDTH - k; x++)
                for (int z = k; z < WIDTH - k; z++) {
                    boolean shell = k == 0 || x == k || z == k || x == WIDTH - 1 - k || z == WIDTH - 1 - k;
                    put(level, chunkBox, x0 + x, y0 + k, z0 + z, shell ? sandstone : air);
                }
        int cx = x0 + 10, cz = z0 + 10, room = y0 - 13;
        for (int y = room; y < y0; y++)
            for (int x = -3; x <= 3; x++)
                for (int z = -3; z <= 3; z++) {
                    boolean wall = Math.abs(x) == 3 || Math.abs(z) == 3 || y == room;
                    boolean shaft = Math.abs(x) <= 1 && Math.abs(z) <= 1;
                    if (y > room + 3 && !shaft) continue;
                    put(level, chunkBox, cx + x, y, cz + z, wall && !(shaft && y > room + 3) ? sandstone : air);
                }
        put(level, chunkBox, cx, room, cz, Blocks.TNT.defaultBlockState());
        put(level, chunkBox, cx, room + 1, cz, Blocks.STONE_PRESSURE_PLATE.defaultBlockState());
        // This suspicious sand gets no loot table here, unlike Minecraft, which gives it the
        // desert pyramid archaeology loot.
        put(level, chunkBox, cx - 1, room, cz - 1, Blocks.SUSPICIOUS_SAND.defaultBlockState());
        put(level, chunkBox, cx + 1, room, cz + 1, Blocks.SUSPICIOUS_SAND.defaultBlockState());
        // These chests get no loot table here; Minecraft's piece fills them from the desert
        // pyramid loot table.
        for (Direction side : Direction.Plane.HORIZONTAL)
            put(level, chunkBox, cx + side.getStepX() * 2, room + 1, cz + side.getStepZ() * 2,
                    Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, side.getOpposite()));
    }

    private static void put(WorldGenLevel level, BoundingBox box, int x, int y, int z, BlockState state) {
        BlockPos at = new BlockPos(x, y, z);
        if (box.isInside(at)) level.setBlock(at, state, Block.UPDATE_CLIENTS);
    }
}

// Stand-in (stubs/): Minecraft's TreeFeature (a plain tree: a trunk and a crown of leaves), only the members the mod calls.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * This stub draws one fixed shape from its constructor's numbers; Minecraft's TreeFeature takes a
 * TreeConfiguration and builds trunk and crown through its trunk and foliage placers.
 */
public class TreeFeature extends Feature<Void> {
    private final Block log, leaves;
    private final int minHeight, extraHeight, crownRadius;

    public TreeFeature(Block log, Block leaves, int minHeight, int extraHeight, int crownRadius) {
        this.log = log;
        this.leaves = leaves;
        this.minHeight = minHeight;
        this.extraHeight = extraHeight;
        this.crownRadius = crownRadius;
    }

    /** A trunk of logs; leaves fill the free space of a crown round its top three layers and one above. */
    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos pos) {
        int height = minHeight + random.nextInt(extraHeight + 1);
        if (pos.getY() + height + 1 > level.getMaxY()) return false;
        for (int i = 0; i < height; i++) {
            BlockState at = level.getBlockState(pos.above(i));
            if (!at.isAir() && !at.canBeReplaced() && !(at.getBlock() instanceof LeavesBlock)) return false;
        }
        BlockState leaf = leaves.defaultBlockState().setValue(LeavesBlock.DISTANCE, 1);
        BlockPos top = pos.above(height - 1);
        for (int dy = -2; dy <= 1; dy++) {
            int r = dy == 1 ? 1 : crownRadius;
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.abs(dx) == r && Math.abs(dz) == r && (dy == 1 || random.nextBoolean())) continue;
                    BlockPos p = top.offset(dx, dy, dz);
                    BlockState was = level.getBlockState(p);
                    if (was.isAir() || was.canBeReplaced()) level.setBlock(p, leaf, Block.UPDATE_CLIENTS);
                }
        }
        for (int i = 0; i < height; i++) level.setBlock(pos.above(i), log.defaultBlockState(), Block.UPDATE_CLIENTS);
        return true;
    }
}

// Stand-in (stubs/): Minecraft's Feature (something placed into the world while it is made), only the members the mod calls.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public abstract class Feature<C> {
    /** Places the feature at the position; false when it does not fit. */
    public abstract boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos pos);
}

// Stand-in (stubs/): Minecraft's ConfiguredFeature (a feature with its settings), only the members the mod calls.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public record ConfiguredFeature<C, F extends Feature<C>>(F feature, C config) {
    /** Places the feature at the position; false when it does not fit. */
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos pos) {
        return feature.place(level, generator, random, pos);
    }
}

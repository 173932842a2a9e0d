// Stand-in (stubs/): Minecraft's ChunkGenerator (fills new chunks, then decorates them), only the members the mod calls.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;

public abstract class ChunkGenerator {
    protected BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }

    protected abstract MapCodec<? extends ChunkGenerator> codec();

    public BiomeSource getBiomeSource() { return biomeSource; }

    /** Puts the base terrain of a new chunk. */
    public abstract void fillFromNoise(StructureManager structures, ChunkAccess chunk);

    /** The features of the chunk's biomes; the flat levels here have none. */
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structures) {
    }
}

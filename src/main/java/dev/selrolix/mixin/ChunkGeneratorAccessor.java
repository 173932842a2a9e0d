/*
 * Gives mixin-based write access to a chunk generator's biomeSource field, so its biome source can
 * be swapped after construction.
 */
package dev.selrolix.mixin;

import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Lets a chunk generator's biome source be replaced.
 */
@Mixin(ChunkGenerator.class)
public interface ChunkGeneratorAccessor {

    /**
     * Mutable lets the accessor assign the field even if it is declared final.
     */
    @Mutable
    @Accessor("biomeSource")
    void selrolix$setBiomeSource(BiomeSource source);
}

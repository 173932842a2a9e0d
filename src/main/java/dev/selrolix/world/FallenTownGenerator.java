package dev.selrolix.world;

import com.mojang.serialization.MapCodec;

import dev.selrolix.SelroLix;
import dev.selrolix.mixin.ChunkGeneratorAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * A flat world whose biomes come from the region map, and whose chunks get the
 * town decoration after the usual biome decoration.
 */
public class FallenTownGenerator extends FlatLevelSource {
    /** The biome the flat settings are built around. */
    public static final ResourceKey<Biome> BIOME =
            ResourceKey.create(Registries.BIOME, SelroLix.id("fallen_town"));

    public static final int BOTTOM = 0;

    public FallenTownGenerator(FlatLevelGeneratorSettings settings) {
        super(settings);
    }

    public static FallenTownGenerator create(HolderGetter<Biome> biomes, long seed) {
        Holder<Biome> biome = biomes.getOrThrow(BIOME);

        List<FlatLayerInfo> layers = new ArrayList<>();
        // Layers stack from the bottom of the world upward: 64 of air, then bedrock, 56 stone, 6
        // dirt and one grass, so the grass is the 128th layer.
        layers.add(new FlatLayerInfo(64, Blocks.AIR));
        layers.add(new FlatLayerInfo(1, Blocks.BEDROCK));
        layers.add(new FlatLayerInfo(56, Blocks.STONE));
        layers.add(new FlatLayerInfo(6, Blocks.DIRT));
        layers.add(new FlatLayerInfo(1, Blocks.GRASS_BLOCK));

        // No structure sets.
        Optional<HolderSet<StructureSet>> none = Optional.of(HolderSet.direct(List.of()));
        // The first settings are only a base; withBiomeAndLayers returns the settings actually
        // used, with these layers and no structure sets.
        FlatLevelGeneratorSettings settings = new FlatLevelGeneratorSettings(none, biome, List.of())
                .withBiomeAndLayers(layers, none, biome);

        FallenTownGenerator generator = new FallenTownGenerator(settings);
        // Replace the biome source chosen by the constructor with the region map.
        ((ChunkGeneratorAccessor) generator).selrolix$setBiomeSource(new RegionBiomes(biomes, seed));
        return generator;
    }

    /**
     * Decoding this codec builds a FlatLevelSource, not this class, so the region biome source and
     * the town decoration are not part of what is decoded.
     */
    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        // Saved and loaded as a plain flat level source.
        return FlatLevelSource.CODEC;
    }

    @Override
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structures) {
        // Biome decoration runs first, so the town is drawn over the biome's features.
        super.applyBiomeDecoration(level, chunk, structures);
        Town.decorate(level, chunk);
    }
}

package dev.selrolix.world;

import com.mojang.serialization.MapCodec;

import dev.selrolix.SelroLix;

import java.util.EnumMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

/**
 * The biome source: low down it is the depths, from {@link #STRATOSPHERE} up it is
 * thin air, and between those it is the biome of the zone each block looks to be in.
 *
 * It has no codec: it is never read or written.
 */
public class RegionBiomes extends BiomeSource {

    private final long seed;
    private final Map<Region, Holder<Biome>> biomes = new EnumMap<>(Region.class);
    private final Holder<Biome> depths, thin;

    public RegionBiomes(HolderGetter<Biome> lookup, long seed) {
        this.seed = seed;
        // getOrThrow fails construction if any zone's biome is not registered, so biome never gets
        // null from the map.
        for (Region region : Region.values()) biomes.put(region, lookup.getOrThrow(region.biome));
        depths = lookup.getOrThrow(RegionBiomes.DEPTHS);
        thin = lookup.getOrThrow(RegionBiomes.THIN_AIR);
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        // Reached only if something asks to encode or decode this source.
        throw new UnsupportedOperationException("the fallen world's biomes are made with its generator, never read or written");
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        // Must list every biome that biome can return: each zone plus the depths and thin air.
        return Stream.concat(biomes.values().stream(), Stream.of(depths, thin));
    }

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        return biome(quartX, quartY, quartZ);
    }

    public BiomeResolver createResolver(Climate.Sampler sampler) {
        // The source is its own resolver: getNoiseBiome above ignores the sampler.
        return this;
    }

    /** Biome coordinates, four blocks to the cell. */
    public Holder<Biome> biome(int quartX, int quartY, int quartZ) {
        // cells centred below block height 52 are the depths
        if (quartY * 4 + 2 < Tunnels.DEPTHS) return depths;
        // Biome cell 88 starts at block 352, so cells from 88 up are thin air; cell 12, centred at
        // 50, is the last depths cell.
        if (quartY * 4 >= STRATOSPHERE) return thin;
        // Samples the centre block of the 4x4 column from its wandered zone, so biomes follow the
        // ragged borders, not the cell grid.
        return biomes.get(Region.looks(seed, quartX * 4 + 2, quartZ * 4 + 2));
    }

    public long seed() { return seed; }

    public final static ResourceKey<Biome> DEPTHS = ResourceKey.create(Registries.BIOME, SelroLix.id("fallen_depths"));

    public final static ResourceKey<Biome> THIN_AIR = ResourceKey.create(Registries.BIOME, SelroLix.id("stratosphere"));

    /** The lowest block height that is thin air. */
    public final static int STRATOSPHERE = 352;
}

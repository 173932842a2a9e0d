// Stand-in (stubs/): Minecraft's BiomeSource, only the members the mod calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.Holder;

public abstract class BiomeSource {
    private List<Holder<Biome>> possible;

    protected abstract MapCodec<? extends BiomeSource> codec();

    protected abstract Stream<Holder<Biome>> collectPossibleBiomes();

    public List<Holder<Biome>> possibleBiomes() {
        if (possible == null) possible = collectPossibleBiomes().distinct().toList();
        return possible;
    }

    public abstract BiomeResolver createResolver(Climate.Sampler sampler);

    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        return createResolver(sampler).getNoiseBiome(quartX, quartY, quartZ);
    }
}

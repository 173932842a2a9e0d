// Stand-in (stubs/): Minecraft's BiomeSource, only the members the mod calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;
import net.minecraft.core.Holder;

public abstract class BiomeSource {

    protected abstract MapCodec<? extends BiomeSource> codec();

    protected abstract Stream<Holder<Biome>> collectPossibleBiomes();

    public abstract BiomeResolver createResolver(Climate.Sampler sampler);

    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        return createResolver(sampler).getNoiseBiome(quartX, quartY, quartZ);
    }
}

// Stand-in (stubs/): Minecraft's FixedBiomeSource (one biome everywhere), only the members the mod calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;
import net.minecraft.core.Holder;

public class FixedBiomeSource extends BiomeSource {
    private final Holder<Biome> biome;

    public FixedBiomeSource(Holder<Biome> biome) { this.biome = biome; }

    /**
     * Throws here; Minecraft's FixedBiomeSource returns its registered codec.
     */
    @Override
    protected MapCodec<? extends BiomeSource> codec() { throw new UnsupportedOperationException("not written"); }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() { return Stream.of(biome); }

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) { return biome; }
}

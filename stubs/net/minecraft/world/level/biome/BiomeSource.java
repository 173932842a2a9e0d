// Stand-in (stubs/): Minecraft's BiomeSource, only the members the mod calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;
import net.minecraft.core.Holder;

public abstract class BiomeSource implements BiomeResolver {

    protected abstract MapCodec<? extends BiomeSource> codec();

    protected abstract Stream<Holder<Biome>> collectPossibleBiomes();
}

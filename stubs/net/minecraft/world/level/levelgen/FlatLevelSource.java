// Stand-in (stubs/): Minecraft's FlatLevelSource (a flat world generator), only the members the mod calls.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

public class FlatLevelSource extends ChunkGenerator {
    /** Writes the layers (height and block id); reads them back over a plain biome. */
    public static final MapCodec<FlatLevelSource> CODEC = new MapCodec<>() {
        @Override
        public void write(FlatLevelSource value, CompoundTag into) {
            ListTag layers = new ListTag();
            for (FlatLayerInfo info : value.settings.getLayersInfo()) {
                CompoundTag layer = new CompoundTag();
                layer.putInt("height", info.getHeight());
                layer.putString("block", BuiltInRegistries.BLOCK.getKey(info.getBlockState().getBlock()).toString());
                layers.add(layer);
            }
            into.put("layers", layers);
        }

        @Override
        public FlatLevelSource read(CompoundTag from) {
            List<FlatLayerInfo> layers = new ArrayList<>();
            for (Tag t : from.getListOrEmpty("layers")) {
                CompoundTag layer = t.asCompound().orElseThrow();
                // A layer missing height or block becomes 1 or air here; Minecraft's codec
                // requires both fields.
                layers.add(new FlatLayerInfo(layer.getIntOr("height", 1),
                        BuiltInRegistries.BLOCK.getValue(Identifier.parse(layer.getStringOr("block", "minecraft:air")))));
            }
            // The biome is not saved, so reading gives a new one with empty spawns; Minecraft's
            // codec stores the biome.
            Holder<Biome> biome = Holder.direct(new Biome(MobSpawnSettings.EMPTY));
            return new FlatLevelSource(new FlatLevelGeneratorSettings(Optional.empty(), biome, List.of())
                    .withBiomeAndLayers(layers, Optional.empty(), biome));
        }
    };

    private final FlatLevelGeneratorSettings settings;

    public FlatLevelSource(FlatLevelGeneratorSettings settings) {
        super(new FixedBiomeSource(settings.getBiome()));
        this.settings = settings;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() { return CODEC; }

    /** Each layer fills its height of every column, from the bottom of the level. */
    @Override
    public void fillFromNoise(StructureManager structures, ChunkAccess chunk) {
        List<BlockState> layers = settings.getLayers();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        int x0 = chunk.getPos().getMinBlockX(), z0 = chunk.getPos().getMinBlockZ();
        for (int i = 0; i < Math.min(layers.size(), chunk.getHeight()); i++) {
            BlockState state = layers.get(i);
            if (state.isAir()) continue;
            int y = chunk.getMinY() + i;
            for (int x = 0; x < 16; x++)
                for (int z = 0; z < 16; z++) chunk.setBlockState(at.set(x0 + x, y, z0 + z), state);
        }
    }
}

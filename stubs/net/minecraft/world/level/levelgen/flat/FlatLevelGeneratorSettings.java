// Stand-in (stubs/): Minecraft's FlatLevelGeneratorSettings (the layers and biome of a flat world), only the members the mod calls.
package net.minecraft.world.level.levelgen.flat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class FlatLevelGeneratorSettings {
    private final Optional<HolderSet<StructureSet>> structureOverrides;
    private final Holder<Biome> biome;
    private final List<Holder<Feature<?>>> features;
    private final List<FlatLayerInfo> layersInfo = new ArrayList<>();
    private final List<BlockState> layers = new ArrayList<>();

    public FlatLevelGeneratorSettings(Optional<HolderSet<StructureSet>> structureOverrides, Holder<Biome> biome,
            List<Holder<Feature<?>>> features) {
        this.structureOverrides = structureOverrides;
        this.biome = biome;
        this.features = features;
    }

    /** A copy with these layers (bottom first), structure sets and biome. */
    public FlatLevelGeneratorSettings withBiomeAndLayers(List<FlatLayerInfo> layers, Optional<HolderSet<StructureSet>> structures, Holder<Biome> biome) {
        FlatLevelGeneratorSettings out = new FlatLevelGeneratorSettings(structures, biome, features);
        for (FlatLayerInfo info : layers) {
            out.layersInfo.add(info);
            for (int i = 0; i < info.getHeight(); i++) out.layers.add(info.getBlockState());
        }
        return out;
    }

    public Holder<Biome> getBiome() { return biome; }

    public List<FlatLayerInfo> getLayersInfo() { return layersInfo; }

    /** One state per block layer, from the bottom of the world. */
    public List<BlockState> getLayers() { return layers; }
}

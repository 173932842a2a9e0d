// Stand-in (stubs/): Minecraft's TreeFeatures (the vanilla trees, each registered under minecraft:), only the members the mod calls.
package net.minecraft.data.worldgen.features;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.TreeFeature;

public final class TreeFeatures {
    public static final ResourceKey<ConfiguredFeature<?, ?>> OAK = register("oak", new TreeFeature(Blocks.OAK_LOG, Blocks.OAK_LEAVES, 4, 2, 2));
    public static final ResourceKey<ConfiguredFeature<?, ?>> BIRCH = register("birch", new TreeFeature(Blocks.BIRCH_LOG, Blocks.BIRCH_LEAVES, 5, 2, 2));
    public static final ResourceKey<ConfiguredFeature<?, ?>> SPRUCE = register("spruce", new TreeFeature(Blocks.SPRUCE_LOG, Blocks.SPRUCE_LEAVES, 6, 3, 2));
    public static final ResourceKey<ConfiguredFeature<?, ?>> FANCY_OAK = register("fancy_oak", new TreeFeature(Blocks.OAK_LOG, Blocks.OAK_LEAVES, 7, 3, 3));

    private TreeFeatures() {
    }

    /**
     * Each tree is put into the configured-feature registry as soon as this class loads, with a
     * null configuration; Minecraft's TreeFeatures only creates the keys, and the configured
     * features themselves come from its worldgen bootstrap and data.
     */
    private static ResourceKey<ConfiguredFeature<?, ?>> register(String name, TreeFeature tree) {
        Registry.register(BuiltInRegistries.getOrCreate(Registries.CONFIGURED_FEATURE), Identifier.withDefaultNamespace(name), new ConfiguredFeature<>(tree, null));
        return ResourceKey.create(Registries.CONFIGURED_FEATURE, Identifier.withDefaultNamespace(name));
    }
}

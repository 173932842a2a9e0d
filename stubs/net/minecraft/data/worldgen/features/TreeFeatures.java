// Stand-in (stubs/): Minecraft's TreeFeatures (the vanilla trees, each registered under minecraft:), only the members the mod calls.
package net.minecraft.data.worldgen.features;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.TreeFeature;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class TreeFeatures {
    public static final ResourceKey<Feature> OAK = register("oak", new TreeFeature(Blocks.OAK_LOG, Blocks.OAK_LEAVES, 4, 2, 2));
    public static final ResourceKey<Feature> BIRCH = register("birch", new TreeFeature(Blocks.BIRCH_LOG, Blocks.BIRCH_LEAVES, 5, 2, 2));
    public static final ResourceKey<Feature> SPRUCE = register("spruce", new TreeFeature(Blocks.SPRUCE_LOG, Blocks.SPRUCE_LEAVES, 6, 3, 2));
    public static final ResourceKey<Feature> FANCY_OAK = register("fancy_oak", new TreeFeature(Blocks.OAK_LOG, Blocks.OAK_LEAVES, 7, 3, 3));

    private TreeFeatures() {
    }

    private static ResourceKey<Feature> register(String name, Feature<?> feature) {
        Registry.register(BuiltInRegistries.FEATURE, Identifier.withDefaultNamespace(name), feature);
        return (ResourceKey) ResourceKey.create(Registries.FEATURE, Identifier.withDefaultNamespace(name));
    }
}

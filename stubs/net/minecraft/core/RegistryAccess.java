// Stand-in (stubs/): net.minecraft.core.RegistryAccess, only the members the mod calls.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/**
 * The registries a world sees. The stand-in keeps one set of registries for the whole game: the
 * built-in ones and the data ones (biomes, enchantments, damage types...), made empty when first
 * asked for and filled by their vanilla classes and the data loader.
 */
public class RegistryAccess {
    public static final RegistryAccess GAME = new RegistryAccess();

    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
        return Optional.of((Registry<E>) BuiltInRegistries.getOrCreate((ResourceKey) key));
    }

    public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
}

// Stand-in (stubs/): NeoForge's mod-bus event posted once per registry to fill it, only the members the mod calls.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** Registers the value the supplier makes, if this event is for that registry. */
    @SuppressWarnings("unchecked")
    public <T> Holder.Reference<T> register(ResourceKey<? extends Registry<T>> key, Identifier id, Supplier<T> value) {
        if (!registryKey.equals(key)) {
            return null;
        }
        return Registry.registerForHolder((Registry<T>) registry, id, value.get());
    }
}

// Stand-in (stubs/): NeoForge's holder of a value a DeferredRegister registers later, only the members the mod calls.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Knows its key from the start; holds its value once the registry event has registered it. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private R value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    /** Called by the register when the value has been put into the registry. */
    void bind(R value) {
        this.value = value;
    }

    @Override
    public R value() {
        if (value == null) {
            throw new NullPointerException("Registry object not present: " + key.identifier());
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) value();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    public Identifier getId() {
        return key.identifier();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Holder<?> h && h.unwrapKey().equals(Optional.of(key));
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key.identifier() + "}";
    }
}

// Stand-in (stubs/): net.minecraft.core.Holder, only the members the mod calls.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A registered (or directly held) value. */
public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(ResourceKey<T> key) { return unwrapKey().map(key::equals).orElse(false); }

    /** The same registered entry (by key), or for unregistered ones the same value. */
    default boolean is(Holder<T> other) {
        Optional<ResourceKey<T>> mine = unwrapKey(), theirs = other.unwrapKey();
        return mine.isPresent() && theirs.isPresent() ? mine.equals(theirs) : value() == other.value();
    }

    /** Whether the registry that holds this value binds it to the tag. */
    @SuppressWarnings("unchecked")
    default boolean is(TagKey<T> tag) {
        Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRY.getValue(tag.registry().identifier());
        return registry != null && registry.isInTag(tag, value());
    }

    default String getRegisteredName() { return unwrapKey().map(k -> k.identifier().toString()).orElse("[unregistered]"); }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
        @Override public boolean is(TagKey<T> tag) { return false; }
    }

    /** A value registered under a key. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private final T value;

        Reference(Registry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }
        @Override public T value() { return value; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public boolean is(TagKey<T> tag) { return owner.isInTag(tag, value); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}

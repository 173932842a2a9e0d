// Stand-in (stubs/): net.minecraft.core.Registry, only the members the mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** One plain mapped registry: id <-> value, in registration order, with holders and tags. */
public class Registry<T> implements HolderLookup.RegistryLookup<T>, Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byNumber = new ArrayList<>();
    private final Map<Identifier, Set<T>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.add(id, value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.identifier(), value);
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.add(id, value);
    }

    /**
     * Nothing here is ever frozen, so entries can be added at any time; Minecraft's built-in
     * registries refuse new entries once they are frozen after bootstrap.
     */
    private Holder.Reference<T> add(Identifier id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.identifier());
        Holder.Reference<T> holder = new Holder.Reference<>(this, ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        byNumber.add(value);
        return holder;
    }

    /**
     * An unregistered value gives null in every registry here, whereas Minecraft's defaulted
     * registries, such as items and blocks, give their default entry's key.
     */
    public Identifier getKey(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.key().identifier();
    }

    /**
     * An unknown id gives null in every registry here, whereas Minecraft's defaulted registries
     * give their default value, such as air for items.
     */
    public T getValue(Identifier id) {
        Holder.Reference<T> h = byId.get(id);
        return h == null ? null : h.value();
    }

    public T getValue(ResourceKey<T> key) { return getValue(key.identifier()); }

    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }

    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }

    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return get(key.identifier()); }

    public boolean containsKey(Identifier id) { return byId.containsKey(id); }

    public Set<Identifier> keySet() { return java.util.Collections.unmodifiableSet(byId.keySet()); }

    public int size() { return byId.size(); }

    public Stream<T> stream() { return byNumber.stream(); }

    @Override public Iterator<T> iterator() { return java.util.Collections.unmodifiableList(byNumber).iterator(); }

    public Optional<Holder.Reference<T>> getRandom(net.minecraft.util.RandomSource random) {
        if (byId.isEmpty()) return Optional.empty();
        return Optional.of(new ArrayList<>(byId.values()).get(random.nextInt(byId.size())));
    }

    /** The holder of a registered value; a direct holder when it is not registered. */
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h : Holder.direct(value);
    }

    // Tags: filled by the data loader from tags/<registry>/*.json.

    /** Stand-in for tag binding: puts the values into the tag (added to what it holds). */
    public void bindTag(TagKey<T> tag, Collection<T> values) {
        tags.computeIfAbsent(tag.location(), k -> new LinkedHashSet<>()).addAll(values);
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        Set<T> set = tags.get(tag.location());
        return set != null && set.contains(value);
    }

    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        List<Holder<T>> out = new ArrayList<>();
        for (T value : tags.getOrDefault(tag.location(), Set.of())) out.add(wrapAsHolder(value));
        return out;
    }

    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }
}

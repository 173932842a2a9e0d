// Stand-in (stubs/): Minecraft's StateDefinition (the properties and states of a block), only the members the mod calls.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;
import org.jspecify.annotations.Nullable;

/**
 * The properties of one block; states are made on first use and interned, so equal states are
 * the same object.
 */
public final class StateDefinition<O, S> {
    private final O owner;
    private final Map<String, Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState any;

    private StateDefinition(O owner, Map<String, Property<?>> properties) {
        this.owner = owner;
        this.properties = properties;
        Map<Property<?>, Comparable<?>> first = new LinkedHashMap<>();
        for (Property<?> p : properties.values()) first.put(p, (Comparable<?>) p.getPossibleValues().get(0));
        this.any = state(first);
    }

    BlockState state(Map<Property<?>, Comparable<?>> values) {
        // Built on first request; Minecraft makes every value combination at create time.
        return states.computeIfAbsent(values,
                v -> new BlockState((net.minecraft.world.level.block.Block) owner, Map.copyOf(v), this));
    }

    @SuppressWarnings("unchecked")
    public S any() { return (S) any; }

    public Collection<Property<?>> getProperties() { return properties.values(); }

    public @Nullable Property<?> getProperty(String name) { return properties.get(name); }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... add) {
            for (Property<?> p : add) {
                // Only duplicates are rejected; Minecraft also checks property names and that each
                // has more than one value.
                if (properties.containsKey(p.getName())) throw new IllegalArgumentException("duplicate property " + p.getName());
                properties.put(p.getName(), p);
            }
            return this;
        }

        public StateDefinition<O, S> create() { return new StateDefinition<>(owner, properties); }
    }
}

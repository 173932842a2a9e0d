// Stand-in (stubs/): net.minecraft.world.entity.ai.attributes.AttributeSupplier, only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** The default attribute values of an entity type. */
public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;

    AttributeSupplier(Map<Holder<Attribute>, Double> values) { this.values = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(values)); }

    public Map<Holder<Attribute>, Double> values() { return values; }
    public boolean hasAttribute(Holder<Attribute> attribute) { return values.containsKey(attribute); }

    /** A fresh instance for an entity, with the type's base value. */
    public AttributeInstance createInstance(Holder<Attribute> attribute) {
        Double base = values.get(attribute);
        if (base == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName());
        return new AttributeInstance(attribute, base);
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        /** Adds or replaces the base value. */
        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}

// Stand-in (stubs/): net.minecraft.world.entity.ai.attributes.AttributeMap, only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

import org.jspecify.annotations.Nullable;

/** The attributes of one living entity, made from its type's supplier. */
public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    public @Nullable AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.computeIfAbsent(attribute, a -> supplier.hasAttribute(a) ? supplier.createInstance(a) : null);
    }

    public boolean hasAttribute(Holder<Attribute> attribute) { return supplier.hasAttribute(attribute); }

    /**
     * A missing instance is created and kept here; the game leaves the map as it is and reads the
     * supplier's base value, with the same result.
     */
    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName());
        return instance.getValue();
    }

    public Collection<AttributeInstance> getInstances() {
        for (Holder<Attribute> a : supplier.values().keySet()) getInstance(a);
        return instances.values();
    }
}

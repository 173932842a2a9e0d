// Stand-in (stubs/): net.minecraft.world.entity.ai.attributes.AttributeInstance, only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/** One attribute of one entity: a base value and its modifiers, as the game computes them. */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Map<Identifier, AttributeModifier> permanent = new LinkedHashMap<>();

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    /**
     * Unlike the game's instance, setting the base value or changing modifiers marks nothing dirty
     * and reports to no map, so nothing here is queued for syncing; getValue just recomputes from
     * the maps on every call.
     */
    public void setBaseValue(double value) { this.baseValue = value; }

    /** Base, plus ADD_VALUE; times (1 + sum of ADD_MULTIPLIED_BASE); times each (1 + ADD_MULTIPLIED_TOTAL); clamped. */
    public double getValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_VALUE) base += m.amount();
        double value = base;
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) value += base * m.amount();
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) value *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(value);
    }

    public @Nullable AttributeModifier getModifier(Identifier id) { return modifiers.get(id); }
    public boolean hasModifier(Identifier id) { return modifiers.containsKey(id); }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }


    public void addPermanentModifier(AttributeModifier modifier) {
        addTransientModifier(modifier);
        permanent.put(modifier.id(), modifier);
    }

    public boolean removeModifier(Identifier id) {
        permanent.remove(id);
        return modifiers.remove(id) != null;
    }

    /** The modifiers that are saved with the entity. */
}

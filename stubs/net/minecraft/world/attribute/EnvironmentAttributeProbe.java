// Stand-in (stubs/): Minecraft's EnvironmentAttributeProbe (reads environment attributes at the camera), only the members the mod calls.
package net.minecraft.world.attribute;

import java.util.HashMap;
import java.util.Map;

public class EnvironmentAttributeProbe {
    private final Map<EnvironmentAttribute<?>, Object> values = new HashMap<>();

    public <V> void set(EnvironmentAttribute<V> attribute, V value) { values.put(attribute, value); }

    @SuppressWarnings("unchecked")
    public <V> V getValue(EnvironmentAttribute<V> attribute, float partialTick) {
        return (V) values.getOrDefault(attribute, attribute.defaultValue());
    }
}

// Stand-in (stubs/): Minecraft's EnvironmentAttribute (a value of the surroundings: sky colour, fog...), only the members the mod calls.
package net.minecraft.world.attribute;

public final class EnvironmentAttribute<V> {
    private final String name;
    private final V defaultValue;

    public EnvironmentAttribute(String name, V defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public V defaultValue() { return defaultValue; }

    @Override
    public String toString() { return name; }
}

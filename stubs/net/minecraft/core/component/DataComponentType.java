// Stand-in (stubs/): net.minecraft.core.component.DataComponentType, only the members the mod calls.
package net.minecraft.core.component;

/** The type of one item component; values of type T are kept per stack under it. */
public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}

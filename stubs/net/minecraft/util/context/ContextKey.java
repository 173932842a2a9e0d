// Stand-in (stubs/): Minecraft's ContextKey (a typed key of loot parameters), only the members the stand-in's loot tables need.
package net.minecraft.util.context;

import net.minecraft.resources.Identifier;

/** A named key whose value is of type T. */
public final class ContextKey<T> {
    private final Identifier name;

    public ContextKey(Identifier name) {
        this.name = name;
    }

    public static <T> ContextKey<T> vanilla(String name) {
        return new ContextKey<>(Identifier.withDefaultNamespace(name));
    }

    @Override
    public String toString() {
        return "<parameter " + name + ">";
    }
}

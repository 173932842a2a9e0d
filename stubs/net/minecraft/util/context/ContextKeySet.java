// Stand-in (stubs/): Minecraft's ContextKeySet (the keys a loot context must or may have), only the members the stand-in's loot tables need.
package net.minecraft.util.context;

import java.util.Set;

/** The keys a context must have and those it may have. */
public record ContextKeySet(Set<ContextKey<?>> required, Set<ContextKey<?>> allowed) {
}

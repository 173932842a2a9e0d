// Stand-in (stubs/): net.minecraft.server.network.Filterable, only the members the mod calls.
package net.minecraft.server.network;

import java.util.Optional;

/** A text with an optional filtered form (for chat filtering); raw is what is shown unfiltered. */
public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) { return new Filterable<>(value, Optional.empty()); }
}

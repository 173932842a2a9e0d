// Stand-in (stubs/): net.minecraft.core.HolderSet, only the members the mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    default int size() { return contents().size(); }
    default Stream<Holder<T>> stream() { return contents().stream(); }
    default boolean contains(Holder<T> holder) { return contents().contains(holder); }
    @Override default Iterator<Holder<T>> iterator() { return contents().iterator(); }

    @SuppressWarnings("unchecked")
    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) { return new Direct<>((List<Holder<T>>) List.copyOf(holders)); }

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) { return new Direct<>(List.of(holders)); }

    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {}
}

// Stand-in (stubs/): net.minecraft.core.HolderSet, only the members the mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    @Override default Iterator<Holder<T>> iterator() { return contents().iterator(); }

    @SuppressWarnings("unchecked")
    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) { return new Direct<>((List<Holder<T>>) List.copyOf(holders)); }

    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {}
}

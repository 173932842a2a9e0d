/*
 * Memoizes int or object results for a (seed, bx, bz) key in a power-of-two array holding one
 * entry per slot. The slot is the low bits of Town.hash over the key. Different keys can share a
 * slot, so a hit needs all three key parts to match, and a miss runs the supplied work and
 * overwrites whatever the slot held.
 */
package dev.selrolix.world;

import java.util.Arrays;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

/** Fixed direct-mapped cache keyed by {@code (seed, bx, bz)} - no boxing, no hash maps. */
final class BlockCache {
    private record Entry(long seed, int bx, int bz, int value) {}

    private final Entry[] slots;
    private final int mask;

    /**
     * bits sets the size: bits 10 gives 1024 slots and mask 1023, so hash & mask always lands in
     * range.
     */
    BlockCache(int bits) {
        this.slots = new Entry[1 << bits];
        this.mask = (1 << bits) - 1;
    }

    int get(long seed, int bx, int bz, IntSupplier work) {
        int slot = (int) (Town.hash(seed, bx, bz, 7L) & mask);
        Entry e = slots[slot];
        if (e != null && e.bx == bx && e.bz == bz && e.seed == seed) {
            return e.value;
        }
        int value = work.getAsInt();
        slots[slot] = new Entry(seed, bx, bz, value);
        return value;
    }

    /** Object-valued variant. */
    static final class Of<T> {
        private record Entry<T>(long seed, int bx, int bz, T value) {}

        private final Entry<?>[] slots;
        private final int mask;

        Of(int bits) {
            this.slots = new Entry[1 << bits];
            this.mask = (1 << bits) - 1;
        }

        @SuppressWarnings("unchecked")
        T get(long seed, int bx, int bz, Supplier<T> work) {
            int slot = (int) (Town.hash(seed, bx, bz, 7L) & mask);
            Entry<T> e = (Entry<T>) slots[slot];
            if (e != null && e.bx == bx && e.bz == bz && e.seed == seed) {
                return e.value;
            }
            T value = work.get();
            slots[slot] = new Entry<>(seed, bx, bz, value);
            return value;
        }

        /**
         * Drops every entry, so the next get for any key recomputes.
         */
        void clear() {
            Arrays.fill(slots, null);
        }
    }
}

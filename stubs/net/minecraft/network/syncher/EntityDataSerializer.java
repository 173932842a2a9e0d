// Stand-in (stubs/): net.minecraft.network.syncher.EntityDataSerializer, only the members the mod calls.
package net.minecraft.network.syncher;

/** The kind of one synced value; values are copied through it when set. */
public interface EntityDataSerializer<T> {
    default T copy(T value) { return value; }

    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}

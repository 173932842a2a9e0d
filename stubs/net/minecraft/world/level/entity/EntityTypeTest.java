// Stand-in (stubs/): Minecraft's EntityTypeTest, only the members the mod calls.
package net.minecraft.world.level.entity;

import org.jspecify.annotations.Nullable;

public interface EntityTypeTest<B, T extends B> {
    @Nullable T tryCast(B entity);

    Class<? extends B> getBaseClass();

    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> type) {
        return new EntityTypeTest<>() {
            @Override public @Nullable T tryCast(B entity) { return type.isInstance(entity) ? type.cast(entity) : null; }

            @Override public Class<? extends B> getBaseClass() { return type; }
        };
    }
}

// Stand-in (stubs/): Minecraft's EntityTypeTest, only the members the mod calls.
package net.minecraft.world.level.entity;

import org.jspecify.annotations.Nullable;

public interface EntityTypeTest<B, T extends B> {
    @Nullable T tryCast(B entity);

    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> type) {
        return new EntityTypeTest<>() {
            @Override public @Nullable T tryCast(B entity) { return type.isInstance(entity) ? type.cast(entity) : null; }
        };
    }
}

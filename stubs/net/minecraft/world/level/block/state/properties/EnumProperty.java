// Stand-in (stubs/): Minecraft's EnumProperty, only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    private EnumProperty(String name, Class<T> clazz, List<T> values) {
        super(name, clazz);
        this.values = List.copyOf(values);
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, T... values) {
        return new EnumProperty<>(name, clazz, values.length == 0 ? List.of(clazz.getEnumConstants()) : List.of(values));
    }

    @Override
    public List<T> getPossibleValues() { return values; }

    @Override
    public String getName(T value) {
        // Minecraft requires StringRepresentable values; the lowercase enum name is this stub's
        // fallback.
        return value instanceof StringRepresentable s ? s.getSerializedName() : value.name().toLowerCase(Locale.ROOT);
    }
}

// Stand-in (stubs/): net.minecraft.nbt.NbtUtils, only the members the mod calls.
package net.minecraft.nbt;

import java.util.Optional;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {}

    /** {Name: "ns:block", Properties: {name: value...}}; an unknown block reads as air, unknown properties are skipped. */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        Optional<Identifier> name = tag.getString("Name").map(Identifier::tryParse);
        if (name.isEmpty()) return Blocks.AIR.defaultBlockState();
        var holder = blocks.get(ResourceKey.create(Registries.BLOCK, name.get()));
        if (holder.isEmpty()) return Blocks.AIR.defaultBlockState();
        Block block = holder.get().value();
        BlockState state = block.defaultBlockState();
        CompoundTag properties = tag.getCompoundOrEmpty("Properties");
        for (String key : properties.keySet()) {
            Property<?> property = block.getStateDefinition().getProperty(key);
            if (property != null) state = withValue(state, property, properties.getStringOr(key, ""));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        // A value the property cannot parse leaves the state unchanged with no message;
        // Minecraft's NbtUtils also keeps the state but logs a warning.
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }
}

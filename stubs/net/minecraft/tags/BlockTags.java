// Stand-in (stubs/): net.minecraft.tags.BlockTags, only the members the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/** Vanilla tag keys; their members come from the tag files the data loader reads. */
public final class BlockTags {
    private BlockTags() {}

    public static final TagKey<Block> WOOL_CARPETS = create("wool_carpets");
    public static final TagKey<Block> WOOL = create("wool");
    public static final TagKey<Block> SAND = create("sand");
    public static final TagKey<Block> OCCLUDES_VIBRATION_SIGNALS = create("occludes_vibration_signals");
    public static final TagKey<Block> LEAVES = create("leaves");
    public static final TagKey<Block> IMPERMEABLE = create("impermeable");
    public static final TagKey<Block> DIRT = create("dirt");
    public static final TagKey<Block> DAMPENS_VIBRATIONS = create("dampens_vibrations");
    public static final TagKey<Block> BASE_STONE_OVERWORLD = create("base_stone_overworld");
    public static final TagKey<Block> ALL_SIGNS = create("all_signs");

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
    }
}

/*
 * Declares two block tag keys, soft and fragile; a key only names a tag, and its member blocks
 * come from data pack tag files.
 */
package dev.selrolix.registry;

import dev.selrolix.SelroLix;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** Block tag keys of the mod. */
public final class ZwTags {
    private ZwTags() {}

    public static final TagKey<Block> SOFT = TagKey.create(Registries.BLOCK,
            SelroLix.id("soft"));

    public static final TagKey<Block> FRAGILE = TagKey.create(Registries.BLOCK,
            SelroLix.id("fragile"));
}

// Stand-in (stubs/): NeoForge's common (c:) tags, only the members the mod calls.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class Tags {
    private Tags() {
    }

    public static final class Blocks {
        /** Filled from data/c/tags/block/glass_blocks.json. */
        public static final TagKey<Block> GLASS_BLOCKS = tag("glass_blocks");

        private Blocks() {
        }

        private static TagKey<Block> tag(String name) {
            return TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", name));
        }
    }
}

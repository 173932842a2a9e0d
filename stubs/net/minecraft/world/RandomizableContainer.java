// Stand-in (stubs/): Minecraft's RandomizableContainer (a container filled from a loot table when opened), only the members the mod calls.
package net.minecraft.world;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;
import org.jspecify.annotations.Nullable;

public interface RandomizableContainer extends Container {

    void setLootTable(@Nullable ResourceKey<LootTable> table);

    void setLootTableSeed(long seed);

    default void setLootTable(ResourceKey<LootTable> table, long seed) {
        setLootTable(table);
        setLootTableSeed(seed);
    }
}

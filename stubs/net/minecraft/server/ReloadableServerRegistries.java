// Stand-in (stubs/): net.minecraft.server.ReloadableServerRegistries, only the members the mod calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    /** The data-driven values reloaded with the data packs: the loot tables. */
    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new LinkedHashMap<>();

        /** The loot table of that key; an unknown key gives the empty table, as in the game. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key, LootTable.EMPTY);
        }

        /** Called by the data load for each loot table file read. */
        public void putLootTable(ResourceKey<LootTable> key, LootTable table) {
            lootTables.put(key, table);
        }
    }
}

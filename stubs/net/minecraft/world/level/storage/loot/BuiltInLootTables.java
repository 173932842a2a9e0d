// Stand-in (stubs/): Minecraft's BuiltInLootTables, only the members the mod calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltInLootTables {
    private BuiltInLootTables() {}

    public static final ResourceKey<LootTable> DESERT_PYRAMID_ARCHAEOLOGY =
            ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("archaeology/desert_pyramid"));
}

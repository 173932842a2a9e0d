// Stand-in (stubs/): Minecraft's LootContextParamSets, only the members the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

import net.minecraft.util.context.ContextKeySet;

public final class LootContextParamSets {
    private LootContextParamSets() {}

    /** A chest's loot: its position is required. */
    public static final ContextKeySet CHEST = new ContextKeySet(Set.of(LootContextParams.ORIGIN), Set.of(LootContextParams.ORIGIN));
}

// Stand-in (stubs/): Minecraft's LootContextParams, only the members the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.util.context.ContextKey;
import net.minecraft.world.phys.Vec3;

public final class LootContextParams {
    private LootContextParams() {}

    public static final ContextKey<Vec3> ORIGIN = ContextKey.vanilla("origin");
}

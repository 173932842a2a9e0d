// Stand-in (stubs/): NeoForge's CommonHooks, only the members the mod calls.
package net.neoforged.neoforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class CommonHooks {
    private CommonHooks() {
    }

    /**
     * Whether the entity may destroy the block at the position. In the game this asks the block
     * (only the dragon and the wither are refused by some blocks) and then lets handlers of
     * LivingDestroyBlockEvent forbid it; the stand-in has neither a dragon, a wither nor such a
     * handler, so a loaded position may always be destroyed.
     */
    public static boolean canEntityDestroy(Level level, BlockPos pos, LivingEntity entity) {
        return level.isLoaded(pos);
    }
}

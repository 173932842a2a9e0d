// Stand-in (stubs/): Minecraft's NaturalSpawner, only the members the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    /** A space a mob may stand in: no collision shape, no fluid. */
    public static boolean isValidEmptySpawnBlock(BlockGetter level, BlockPos pos, BlockState state, FluidState fluid, EntityType<?> type) {
        return state.getCollisionShape(level, pos).isEmpty() && fluid.isEmpty();
    }
}

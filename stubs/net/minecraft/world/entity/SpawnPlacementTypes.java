// Stand-in (stubs/): net.minecraft.world.entity.SpawnPlacementTypes, only the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.state.BlockState;

/** The vanilla placements. */
public interface SpawnPlacementTypes {
    /** On a block that can be spawned on, with two free blocks for feet and head. */
    SpawnPlacementType ON_GROUND = new SpawnPlacementType() {
        @Override
        public boolean isSpawnPositionOk(LevelReader level, BlockPos pos, EntityType<?> type) {
            if (type == null || !level.getWorldBorder().isWithinBounds(pos)) return false;
            BlockPos under = pos.below();
            BlockState below = level.getBlockState(under);
            if (!below.isValidSpawn(level, under, type)) return false;
            BlockState feet = level.getBlockState(pos), head = level.getBlockState(pos.above());
            return NaturalSpawner.isValidEmptySpawnBlock(level, pos, feet, feet.getFluidState(), type)
                    && NaturalSpawner.isValidEmptySpawnBlock(level, pos.above(), head, head.getFluidState(), type);
        }

    };
}

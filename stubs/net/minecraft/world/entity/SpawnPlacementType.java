// Stand-in (stubs/): net.minecraft.world.entity.SpawnPlacementType, only the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

import org.jspecify.annotations.Nullable;

/** Where a mob may be placed when spawning. */
public interface SpawnPlacementType {
    boolean isSpawnPositionOk(LevelReader level, BlockPos pos, @Nullable EntityType<?> type);

    default BlockPos adjustSpawnPosition(LevelReader level, BlockPos candidate) { return candidate; }
}

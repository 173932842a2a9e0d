package dev.selrolix.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.Tags;

import org.jspecify.annotations.Nullable;

/**
 * Where a dweller may spawn.
 */
public final class Footing {

    /**
     * Vanilla's ground placement, plus glass blocks and bottom slabs with room for feet and head above them.
     */
    public static final SpawnPlacementType NATURAL = new SpawnPlacementType() {
        @Override
        public boolean isSpawnPositionOk(LevelReader level, BlockPos pos, @Nullable EntityType<?> type) {
            // Whatever vanilla accepts is accepted unchanged.
            if (SpawnPlacementTypes.ON_GROUND.isSpawnPositionOk(level, pos, type)) return true;
            // Without a type the room check can't run, so the extra floors are refused.
            if (type == null || !level.getWorldBorder().isWithinBounds(pos)) return false;
            return room(level, pos, type) && floor(level.getBlockState(pos.below()));
        }

        @Override
        public BlockPos adjustSpawnPosition(LevelReader level, BlockPos candidate) {
            return SpawnPlacementTypes.ON_GROUND.adjustSpawnPosition(level, candidate);
        }
    };

    /** Floors vanilla's ground check turns down that a dweller may still stand on: glass and bottom slabs. */
    public static boolean floor(BlockState below) {
        // && binds first, so the slab type is read only from slab blocks.
        return below.is(Tags.Blocks.GLASS_BLOCKS)
                || below.getBlock() instanceof SlabBlock && below.getValue(SlabBlock.TYPE) == SlabType.BOTTOM;
    }

    /**
     * Whether a runner may spawn at {@code pos}: inside the border, with room to stand, and on a sturdy
     * valid spawn block or a floor between half a block and a block high. Never on leaves, magma,
     * barriers or this mod's own blocks.
     */
    public static boolean runner(LevelReader level, BlockPos pos, EntityType<?> type) {
        if (!level.getWorldBorder().isWithinBounds(pos) || !room(level, pos, type)) return false;
        BlockPos under = pos.below();
        BlockState below = level.getBlockState(under);
        // Any block registered under this mod's namespace is refused.
        if (below.is(BlockTags.LEAVES) || below.is(Blocks.MAGMA_BLOCK)
                || below.is(Blocks.BARRIER)
                || BuiltInRegistries.BLOCK.getKey(below.getBlock()).getNamespace()
                        .equals("selrolix")) return false;
        if (below.isFaceSturdy(level, under, Direction.UP) && below.isValidSpawn(level, under, type)) return true;
        // Not a full sturdy top: accept it if its collision reaches at least half a block up.
        VoxelShape shape = below.getCollisionShape(level, under);
        if (shape.isEmpty()) return false;
        double top = shape.max(Direction.Axis.Y);
        // A bottom slab (top 0.5) passes. A carpet is too low and a fence (top 1.5) too high.
        return top >= 0.5 && top <= 1;
    }

    /** Empty space for feet and head. */
    private static boolean room(LevelReader level, BlockPos pos, EntityType<?> type) {
        BlockState feet = level.getBlockState(pos);
        BlockState head = level.getBlockState(pos.above());
        // Both the feet block and the head block above must be valid empty spawn blocks.
        return NaturalSpawner.isValidEmptySpawnBlock(level, pos, feet, feet.getFluidState(), type)
                && NaturalSpawner.isValidEmptySpawnBlock(level, pos.above(), head, head.getFluidState(), type);
    }

    private Footing() {}
}

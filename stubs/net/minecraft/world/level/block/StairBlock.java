// Stand-in (stubs/): Minecraft's StairBlock, only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

public class StairBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final EnumProperty<StairsShape> SHAPE = BlockStateProperties.STAIRS_SHAPE;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    /**
     * The base state is ignored here, while Minecraft's StairBlock keeps it as its base block and
     * base state.
     */
    public StairBlock(BlockState base, BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(HALF, Half.BOTTOM).setValue(SHAPE, StairsShape.STRAIGHT).setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, SHAPE, WATERLOGGED);
    }

    /** The half slab plus the raised back half, toward FACING. */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // SHAPE is never read, so corner stairs get the straight shape here, while Minecraft picks
        // inner and outer corner shapes by it.
        boolean top = state.getValue(HALF) == Half.TOP;
        VoxelShape slab = top ? Block.box(0, 8, 0, 16, 16, 16) : Block.box(0, 0, 0, 16, 8, 16);
        double y0 = top ? 0 : 8, y1 = top ? 8 : 16;
        VoxelShape step = switch (state.getValue(FACING)) {
            case NORTH -> Block.box(0, y0, 0, 16, y1, 8);
            case SOUTH -> Block.box(0, y0, 8, 16, y1, 16);
            case WEST -> Block.box(0, y0, 0, 8, y1, 16);
            default -> Block.box(8, y0, 0, 16, y1, 16);
        };
        return net.minecraft.world.phys.shapes.Shapes.or(slab, step);
    }
}

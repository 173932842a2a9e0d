// Stand-in (stubs/): Minecraft's CrossCollisionBlock, only the members the mod calls.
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

/**
 * Four side-connection flags plus waterlogged, all false by default, with a shape built from them;
 * Minecraft's takes post and arm sizes and a taller collision height from each subclass, but every
 * subclass here gets the same thin, one-block-high shape.
 */
public abstract class CrossCollisionBlock extends Block {
    public static final BooleanProperty NORTH = PipeBlock.NORTH;
    public static final BooleanProperty EAST = PipeBlock.EAST;
    public static final BooleanProperty SOUTH = PipeBlock.SOUTH;
    public static final BooleanProperty WEST = PipeBlock.WEST;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    public static final java.util.Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = java.util.Map.of(Direction.NORTH, NORTH, Direction.EAST, EAST, Direction.SOUTH, SOUTH, Direction.WEST, WEST);

    public CrossCollisionBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(NORTH, false).setValue(EAST, false).setValue(SOUTH, false).setValue(WEST, false).setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, SOUTH, WEST, WATERLOGGED);
    }

    /** A post in the middle, reaching out to each connected side. */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = Block.box(7, 0, 7, 9, 16, 9);
        if (state.getValue(NORTH)) shape = net.minecraft.world.phys.shapes.Shapes.or(shape, Block.box(7, 0, 0, 9, 16, 9));
        if (state.getValue(SOUTH)) shape = net.minecraft.world.phys.shapes.Shapes.or(shape, Block.box(7, 0, 7, 9, 16, 16));
        if (state.getValue(WEST)) shape = net.minecraft.world.phys.shapes.Shapes.or(shape, Block.box(0, 0, 7, 9, 16, 9));
        if (state.getValue(EAST)) shape = net.minecraft.world.phys.shapes.Shapes.or(shape, Block.box(7, 0, 7, 16, 16, 9));
        return shape;
    }
}

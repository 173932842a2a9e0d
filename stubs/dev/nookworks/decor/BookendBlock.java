// Stand-in (stubs/): the nookworks mod's BookendBlock (a bookend or book row of up to five books), only the members the mod calls.
package dev.nookworks.decor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BookendBlock extends BaseEntityBlock {
    /** The way the spines face. */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** Which side the bookend stands on; the row runs away from it. */
    public static final EnumProperty<DoorHingeSide> HINGE = BlockStateProperties.DOOR_HINGE;
    public static final IntegerProperty BOOKS = IntegerProperty.create("books", 0, 5);

    public BookendBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
            .setValue(HINGE, DoorHingeSide.LEFT).setValue(BOOKS, 0));
    }

    /** The way the row continues from this block: to the right of the spines for a left hinge. */
    public static Direction along(BlockState state) {
        Direction spines = state.getValue(FACING);
        return state.getValue(HINGE) == DoorHingeSide.LEFT ? spines.getCounterClockWise() : spines.getClockWise();
    }

    /** A mirror turns the spines and puts the bookend on the other side. */
    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        BlockState turned = state.setValue(FACING, mirror.mirror(state.getValue(FACING)));
        return mirror == Mirror.NONE ? turned
            : turned.setValue(HINGE, state.getValue(HINGE) == DoorHingeSide.LEFT ? DoorHingeSide.RIGHT : DoorHingeSide.LEFT);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HINGE, BOOKS);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BookendBlockEntity(pos, state);
    }
}

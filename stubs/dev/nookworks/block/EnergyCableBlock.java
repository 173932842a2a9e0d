// Stand-in (stubs/): the nookworks mod's EnergyCableBlock (joined on six sides, PipeBlock's properties), only the members the mod calls.
package dev.nookworks.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class EnergyCableBlock extends Block {
    public EnergyCableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState state = stateDefinition.any();
        for (Direction d : Direction.values()) state = state.setValue(PipeBlock.PROPERTY_BY_DIRECTION.get(d), false);
        registerDefaultState(state);
    }

    /** Turned or mirrored, each side's join moves with the side. */
    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return moved(state, rotation::rotate);
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return moved(state, mirror::mirror);
    }

    private static BlockState moved(BlockState state, java.util.function.UnaryOperator<Direction> side) {
        BlockState turned = state;
        for (Direction d : Direction.Plane.HORIZONTAL)
            turned = turned.setValue(PipeBlock.PROPERTY_BY_DIRECTION.get(side.apply(d)), state.getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(d)));
        return turned;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        for (Direction d : Direction.values()) builder.add(PipeBlock.PROPERTY_BY_DIRECTION.get(d));
    }
}

// Stand-in (stubs/): the nookworks mod's PlacedBottlesBlock (one to four bottles), only the members the mod calls.
package dev.nookworks.decor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class PlacedBottlesBlock extends BaseEntityBlock {
    public static final IntegerProperty BOTTLES = IntegerProperty.create("bottles", 1, 4);

    public PlacedBottlesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(BOTTLES, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BOTTLES);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PlacedBottlesBlockEntity(pos, state);
    }
}

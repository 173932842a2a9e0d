// Stand-in (stubs/): Minecraft's ChiseledBookShelfBlock, only the members the mod calls.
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
 * Chiseled bookshelf with facing and six slot flags, all false by default, and a block entity;
 * unlike Minecraft's, using it on a side puts in or takes out no book.
 */
public class ChiseledBookShelfBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final java.util.List<BooleanProperty> SLOT_OCCUPIED_PROPERTIES = java.util.List.of(BlockStateProperties.SLOT_0_OCCUPIED, BlockStateProperties.SLOT_1_OCCUPIED, BlockStateProperties.SLOT_2_OCCUPIED, BlockStateProperties.SLOT_3_OCCUPIED, BlockStateProperties.SLOT_4_OCCUPIED, BlockStateProperties.SLOT_5_OCCUPIED);

    public ChiseledBookShelfBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(SLOT_OCCUPIED_PROPERTIES.get(0), false).setValue(SLOT_OCCUPIED_PROPERTIES.get(1), false).setValue(SLOT_OCCUPIED_PROPERTIES.get(2), false).setValue(SLOT_OCCUPIED_PROPERTIES.get(3), false).setValue(SLOT_OCCUPIED_PROPERTIES.get(4), false).setValue(SLOT_OCCUPIED_PROPERTIES.get(5), false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, SLOT_OCCUPIED_PROPERTIES.get(0), SLOT_OCCUPIED_PROPERTIES.get(1), SLOT_OCCUPIED_PROPERTIES.get(2), SLOT_OCCUPIED_PROPERTIES.get(3), SLOT_OCCUPIED_PROPERTIES.get(4), SLOT_OCCUPIED_PROPERTIES.get(5));
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity(pos, state);
    }
}

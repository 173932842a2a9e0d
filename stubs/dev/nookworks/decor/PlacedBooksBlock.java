// Stand-in (stubs/): the nookworks mod's PlacedBooksBlock (one to three books lying or leant), only the members the mod calls.
package dev.nookworks.decor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class PlacedBooksBlock extends BaseEntityBlock {
    public static final IntegerProperty BOOKS = IntegerProperty.create("books", 1, 3);
    public static final BooleanProperty STANDING = BooleanProperty.create("standing");
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public PlacedBooksBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(BOOKS, 1).setValue(STANDING, false)
            .setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BOOKS, STANDING, FACING);
    }

    /** Used by hand: the player picks up the top book; the last one taken leaves air. */
    @Override
    protected net.minecraft.world.InteractionResult useWithoutItem(BlockState state, net.minecraft.world.level.Level level, BlockPos pos,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof PlacedBooksBlockEntity pile)) return net.minecraft.world.InteractionResult.PASS;
        net.minecraft.world.item.ItemStack book = pile.take();
        if (book.isEmpty()) return net.minecraft.world.InteractionResult.PASS;
        player.getInventory().placeItemBackInInventory(book);
        int left = state.getValue(BOOKS) - 1;
        level.setBlock(pos, left > 0 ? state.setValue(BOOKS, left) : net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        return net.minecraft.world.InteractionResult.SUCCESS;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PlacedBooksBlockEntity(pos, state);
    }
}

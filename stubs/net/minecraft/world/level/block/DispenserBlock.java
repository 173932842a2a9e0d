// Stand-in (stubs/): Minecraft's DispenserBlock, only the members the mod calls.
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
 * Dispenser state and block entity, with a server-only ticker that polls power and fires on each
 * off-to-on change.
 */
public class DispenserBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    public static final BooleanProperty TRIGGERED = BlockStateProperties.TRIGGERED;

    public DispenserBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(TRIGGERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, TRIGGERED);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new net.minecraft.world.level.block.entity.DispenserBlockEntity(pos, state);
    }

    /** Checked each tick (the stand-in has no neighbour updates): it fires once each time it becomes powered. */
    @Override
    public <T extends BlockEntity> net.minecraft.world.level.block.entity.@Nullable BlockEntityTicker<T> getTicker(net.minecraft.world.level.Level level, BlockState state, net.minecraft.world.level.block.entity.BlockEntityType<T> type) {
        return level.isClientSide() ? null : (tickLevel, pos, tickState, entity) -> {
            boolean powered = powered(tickLevel, pos);
            // Fires as soon as power is seen, with none of Minecraft's four-tick delay.
            if (powered == tickState.getValue(TRIGGERED)) return;
            tickLevel.setBlock(pos, tickState.setValue(TRIGGERED, powered), Block.UPDATE_CLIENTS);
            if (powered && entity instanceof net.minecraft.world.level.block.entity.DispenserBlockEntity box) dispense((net.minecraft.server.level.ServerLevel) tickLevel, pos, tickState.getValue(FACING), box);
        };
    }

    /** A redstone block or a lever that is on beside it. */
    private static boolean powered(net.minecraft.world.level.Level level, BlockPos pos) {
        for (Direction side : Direction.values()) {
            BlockState next = level.getBlockState(pos.relative(side));
            // Minecraft counts any redstone signal here or at the block above, such as wire or
            // torches.
            if (next.is(Blocks.REDSTONE_BLOCK) || next.getBlock() instanceof LeverBlock && next.getValue(LeverBlock.POWERED)) return true;
        }
        return false;
    }

    /** One item of the first filled slot: a projectile item is shot out of the mouth, anything else dropped there. */
    private static void dispense(net.minecraft.server.level.ServerLevel level, BlockPos pos, Direction facing, net.minecraft.world.level.block.entity.DispenserBlockEntity box) {
        // Minecraft picks a random filled slot and applies item-specific behaviours, such as
        // emptying buckets.
        for (int slot = 0; slot < box.getContainerSize(); slot++) {
            net.minecraft.world.item.ItemStack stack = box.getItem(slot);
            if (stack.isEmpty()) continue;
            net.minecraft.world.phys.Vec3 mouth = net.minecraft.world.phys.Vec3.atCenterOf(pos).add(facing.getStepX() * 0.7, facing.getStepY() * 0.7, facing.getStepZ() * 0.7);
            if (stack.getItem() instanceof net.minecraft.world.item.ProjectileItem thrown) {
                var projectile = thrown.asProjectile(level, mouth, stack.copyWithCount(1), facing);
                thrown.shoot(projectile, facing.getStepX(), facing.getStepY() + 0.1F, facing.getStepZ(), 1.1F, 6.0F);
                level.addFreshEntity(projectile);
            } else {
                level.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(level, mouth.x, mouth.y - 0.15, mouth.z, stack.copyWithCount(1)));
            }
            stack.shrink(1);
            box.setChanged();
            return;
        }
    }
}

// Stand-in (stubs/): the nookworks mod's IfMirrorBlock (a two-high mirror facing a horizontal way), only the members the mod calls.
package dev.nookworks.ifworld;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class IfMirrorBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public IfMirrorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(HALF, DoubleBlockHalf.LOWER));
    }

    /**
     * Stepping through: from the If back home (the player's spawn point outside the If, else the world
     * spawn), from anywhere else into the If at its spawn, on top of the ground there.
     */
    @Override
    protected net.minecraft.world.InteractionResult useWithoutItem(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hit) {
        if (!(player instanceof net.minecraft.server.level.ServerPlayer traveller)) return net.minecraft.world.InteractionResult.SUCCESS;
        var server = traveller.level().getServer();
        if (level.dimension().equals(IfWorld.KEY)) {
            var config = traveller.getRespawnConfig();
            var home = config == null || config.dimension().equals(IfWorld.KEY) ? null : server.getLevel(config.dimension());
            var to = home == null ? net.minecraft.world.level.portal.TeleportTransition.createDefault(traveller, net.minecraft.world.level.portal.TeleportTransition.DO_NOTHING)
                    : new net.minecraft.world.level.portal.TeleportTransition(home, net.minecraft.world.phys.Vec3.atBottomCenterOf(config.pos()),
                            net.minecraft.world.phys.Vec3.ZERO, config.angle(), 0.0F, net.minecraft.world.level.portal.TeleportTransition.DO_NOTHING);
            traveller.teleportTo(to.newLevel(), to.position().x, to.position().y, to.position().z, java.util.Set.of(), to.yRot(), to.xRot(), true);
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        var fallen = IfLevel.open(server);
        // Before the If is rolled the glass shows nothing to step into.
        if (fallen == null) return net.minecraft.world.InteractionResult.PASS;
        var spawn = fallen.getRespawnData();
        int y = fallen.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, spawn.pos().getX(), spawn.pos().getZ());
        traveller.teleportTo(fallen, spawn.pos().getX() + 0.5, y, spawn.pos().getZ() + 0.5, java.util.Set.of(), spawn.yaw(), spawn.pitch(), true);
        return net.minecraft.world.InteractionResult.SUCCESS;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF);
    }
}

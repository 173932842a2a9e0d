package dev.selrolix.ending;

import dev.selrolix.SelroLix;
import dev.selrolix.registry.ZwBlocks;
import dev.selrolix.registry.ZwItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The vaccine's console. It takes launch keys one at a time; with all {@link #NEEDED} in, using it
 * while the If is fallen starts the ending, resumes a released cure, or, once cured, asks the player
 * whether to stop the cure.
 */
public class VaccineBlock extends Block {

	/**
	 * This is also the top value of KEYS. Changing it changes the set of block states.
	 */
	public static final int NEEDED = 4;
	/** Inserted keys, 0..4. */
	public static final IntegerProperty KEYS = IntegerProperty.create("keys", 0, NEEDED);

	/**
	 * In pixels, the box spans 1 to 15 across x, the full height, and 2 to 16 along z, so it
	 * leaves a 2-pixel gap on the north side.
	 */
	private static final VoxelShape SHAPE = Block.box(1, 0, 2, 15, 16, 16);

	public VaccineBlock(BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any().setValue(KEYS, 0));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(KEYS);
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return SHAPE;
	}

	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
			Player player, InteractionHand hand, BlockHitResult hit) {
		// If the item is not a key, or the console already holds all its keys, the use falls
		// through to useWithoutItem. A full console used with a key in hand still starts or stops
		// the ending.
		if (!stack.is(ZwItems.LAUNCH_KEY.get()) || state.getValue(KEYS) >= NEEDED) {
			return InteractionResult.TRY_WITH_EMPTY_HAND;
		}
		// The client reports success without changing anything. Only the server counts the key in.
		if (level instanceof ServerLevel server) {
			int keys = state.getValue(KEYS) + 1;
			// Flag 3 updates neighbours and sends the new state to clients.
			server.setBlock(pos, state.setValue(KEYS, keys), 3);
			stack.consume(1, player);
			// The pitch rises with each key: 0.9, 1.0, 1.1, then 1.2.
			server.playSound(null, pos, SoundEvents.VAULT_INSERT_ITEM, SoundSource.BLOCKS, 1f, 0.8f + 0.1f * keys);
			if (keys == NEEDED) {
				server.playSound(null, pos, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 1f, 1.2f);
			}
			player.sendOverlayMessage(Component.translatable("block.selrolix.vaccine.key_in", keys, NEEDED));
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
			BlockHitResult hit) {
		// On the client, or for a player that is not a ServerPlayer, this reports success and does
		// nothing.
		if (!(level instanceof ServerLevel server) || !(player instanceof ServerPlayer user)) {
			return InteractionResult.SUCCESS;
		}
		if (!SelroLix.fallen(server)) {
			return InteractionResult.SUCCESS;
		}
		if (state.getValue(KEYS) < NEEDED) {
			// not all keys in yet: say how many
			server.playSound(null, pos, SoundEvents.NOTE_BLOCK_BIT.value(), SoundSource.BLOCKS, 0.6f, 0.5f);
			user.sendOverlayMessage(Component.translatable("block.selrolix.vaccine.keys", state.getValue(KEYS), NEEDED)
					.withStyle(ChatFormatting.GRAY));
		} else if (Cure.cured(server.getServer())) {
			// the client answers with a Stop if the player confirms
			FilmPayloads.send(user, new FilmPayloads.AskStop(pos));
		} else if (Cure.released(server.getServer())) {
			// A released cure is resumed rather than started over.
			Ending.resume(server, user, pos);
			user.sendOverlayMessage(Component.translatable("block.selrolix.vaccine.resumed"));
		} else {
			Ending.start(server, user, pos);
		}
		return InteractionResult.SUCCESS;
	}

	/**
	 * Stops the cure for a player who confirmed it: only while the If is fallen and cured, for a living,
	 * non-spectating player within 8 blocks of the console who may interact there.
	 */
	static void stop(ServerPlayer player, BlockPos pos) {
		ServerLevel level = player.level();
		if (!SelroLix.fallen(level) || player.isSpectator() || !player.isAlive()) {
			return;
		}
		// 64 is 8 squared. Every condition is checked again here, because things may have changed
		// between the AskStop and the client's answer.
		if (player.distanceToSqr(Vec3.atCenterOf(pos)) > 64.0 || !level.mayInteract(player, pos)
				|| !level.getBlockState(pos).is(ZwBlocks.VACCINE.get())
				|| !Cure.cured(level.getServer())) {
			return;
		}
		// The keys stay in the console. KEYS is not reset, so the cure can be asked for again.
		Cure.stop(level.getServer());
		level.playSound(null, pos, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 2f, 0.6f);
		player.sendOverlayMessage(Component.translatable("block.selrolix.vaccine.stopped")
				.withStyle(ChatFormatting.RED));
		SelroLix.LOGGER.info("The vaccine stopped ({} stopped the console): the If is fallen again", player.getName().getString());
	}
}

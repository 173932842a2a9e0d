/*
 * Defines a block whose state carries a zombie count and an elite flag. It draws nothing, has no
 * shape, and holds a ZombieMarkerBlockEntity that is ticked only on the server. Callers build
 * states through of, which clamps the count into the range the COUNT property accepts.
 */
package dev.selrolix.world;

import com.mojang.serialization.MapCodec;

import dev.selrolix.registry.ZwBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * An invisible, shapeless marker carrying a zombie count and an elite flag,
 * whose block entity ticks on the server.
 */
public class ZombieMarkerBlock extends BaseEntityBlock {

	/** The highest count a marker can carry. */
	public static final int MAX = 8;

	/**
	 * Setting a value outside 1 to MAX on this property throws, which is why of clamps before
	 * setting it.
	 */
	public static final IntegerProperty COUNT = IntegerProperty.create("count", 1, MAX);
	public static final BooleanProperty ELITE = BooleanProperty.create("elite");
	public static final MapCodec<ZombieMarkerBlock> CODEC = simpleCodec(ZombieMarkerBlock::new);

	public ZombieMarkerBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// A marker placed without a chosen state carries one plain zombie.
		registerDefaultState(stateDefinition.any().setValue(COUNT, 1).setValue(ELITE, false));
	}

	@Override
	protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be added here, or the setValue calls in the constructor and in of
		// would fail.
		builder.add(COUNT, ELITE);
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) { return RenderShape.INVISIBLE; }

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// An empty outline also means the marker cannot be targeted or collided with.
		return Shapes.empty();
	}

	@Override
	public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new ZombieMarkerBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
		BlockEntityType<T> type) {
		// createTickerHelper yields a ticker only when the given type is the registered marker
		// entity type, so another type gets null.
		return level.isClientSide() ? null
			: createTickerHelper(type, ZwBlocks.ZOMBIE_MARKER_ENTITY.get(),
				(tickLevel, tickPos, tickState, marker) -> ZombieMarkerBlockEntity.serverTick(tickLevel, tickPos,
					tickState, marker));
	}

	/** The marker state for a count, clamped to 1 to MAX, and an elite flag. */
	public static BlockState of(int count, boolean elite) {
		// Out-of-range counts are clamped, so of(12, true) gives count 8 and of(0, false) gives
		// count 1.
		return ZwBlocks.ZOMBIE_MARKER.get().defaultBlockState()
			.setValue(COUNT, Math.max(1, Math.min(MAX, count)))
			.setValue(ELITE, elite);
	}
}

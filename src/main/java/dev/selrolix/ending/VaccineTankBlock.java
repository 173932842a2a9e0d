package dev.selrolix.ending;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * The glass tank of the vaccine, full or empty.
 */
public class VaccineTankBlock extends TransparentBlock {

	/** Whether the tank is full; full by default. */
	public static final BooleanProperty FULL = BooleanProperty.create("full");

	public VaccineTankBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// A newly placed tank is full, unless its state is set otherwise.
		registerDefaultState(stateDefinition.any().setValue(FULL, true));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FULL);
	}
}

// Stand-in (stubs/): Minecraft's BrewingStandBlockEntity, only the members the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class BrewingStandBlockEntity extends BaseContainerBlockEntity {
    /** Slots 0 to 2 hold the bottles, 3 the ingredient, 4 the fuel. */
    private final NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);

    public BrewingStandBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BREWING_STAND, pos, state);
    }

    @Override
    protected NonNullList<ItemStack> getItems() { return items; }

    @Override
    protected void saveAdditional(ValueOutput output) { saveItems(output, items); }

    @Override
    protected void loadAdditional(ValueInput input) { loadItems(input, items); }
}

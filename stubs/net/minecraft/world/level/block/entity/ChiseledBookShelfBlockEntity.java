// Stand-in (stubs/): Minecraft's ChiseledBookShelfBlockEntity, only the members the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Six book slots that callers change through the list itself. Unlike Minecraft, a change never
 * updates the block's slot states.
 */
public class ChiseledBookShelfBlockEntity extends BlockEntity {
    private final NonNullList<ItemStack> items = NonNullList.withSize(6, ItemStack.EMPTY);

    public ChiseledBookShelfBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHISELED_BOOKSHELF, pos, state);
    }

    public NonNullList<ItemStack> getItems() { return items; }

    @Override
    protected void saveAdditional(ValueOutput output) { saveItems(output, items); }

    @Override
    protected void loadAdditional(ValueInput input) { loadItems(input, items); }
}

// Stand-in (stubs/): Minecraft's LecternBlockEntity, only the members the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A lectern that keeps and saves only its book. Minecraft also tracks and saves the open page.
 */
public class LecternBlockEntity extends BlockEntity {
    private ItemStack book = ItemStack.EMPTY;

    public LecternBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.LECTERN, pos, state);
    }

    public ItemStack getBook() { return book; }

    public boolean hasBook() { return !book.isEmpty(); }

    public void setBook(ItemStack book) {
        this.book = book;
        setChanged();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        if (!book.isEmpty()) output.store("Book", ItemStack.CODEC, book);
    }

    @Override
    protected void loadAdditional(ValueInput input) { book = input.read("Book", ItemStack.CODEC).orElse(ItemStack.EMPTY); }
}

// Stand-in (stubs/): the nookworks mod's BookendBlockEntity (the books standing in a bookend or book row), only the members the mod calls.
package dev.nookworks.decor;

import dev.nookworks.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BookendBlockEntity extends BlockEntity {
    private final NonNullList<ItemStack> books = NonNullList.withSize(5, ItemStack.EMPTY);

    public BookendBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BOOKEND.get(), pos, state);
    }

    /** Puts a book in the first free place; false when all five are taken. */
    public boolean add(ItemStack book) {
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).isEmpty()) {
                books.set(i, book.copyWithCount(1));
                setChanged();
                return true;
            }
        }
        return false;
    }
}

// Stand-in (stubs/): the nookworks mod's PlacedBooksBlockEntity (each book with its yaw and pose), only the members the mod calls.
package dev.nookworks.decor;

import dev.nookworks.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PlacedBooksBlockEntity extends BlockEntity {
    /** One placed book: the stack, its turn in degrees and whether it is leant upright. */
    public record Book(ItemStack stack, float yaw, boolean standing) {}

    private final List<Book> books = new ArrayList<>();

    public PlacedBooksBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PLACED_BOOKS.get(), pos, state);
    }

    /** Adds a book (at most three); a lying one is turned a little off {@code yaw} at random. */
    public boolean add(ItemStack stack, float yaw, boolean standing, RandomSource random) {
        if (books.size() >= 3) return false;
        float turn = standing ? yaw : yaw + (random.nextFloat() - 0.5f) * 30.0f;
        books.add(new Book(stack.copyWithCount(1), turn, standing));
        setChanged();
        return true;
    }

    /** Takes the book put down last, or an empty stack when none is left. */
    public ItemStack take() {
        if (books.isEmpty()) return ItemStack.EMPTY;
        setChanged();
        return books.remove(books.size() - 1).stack();
    }
}

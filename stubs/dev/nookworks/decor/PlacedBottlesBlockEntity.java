// Stand-in (stubs/): the nookworks mod's PlacedBottlesBlockEntity (the bottles standing there), only the members the mod calls.
package dev.nookworks.decor;

import dev.nookworks.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PlacedBottlesBlockEntity extends BlockEntity {
    private final NonNullList<ItemStack> bottles = NonNullList.withSize(4, ItemStack.EMPTY);

    public PlacedBottlesBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PLACED_BOTTLES.get(), pos, state);
    }

    /** Puts a bottle in the first free place; false when all four are taken. */
    public boolean add(ItemStack bottle) {
        for (int i = 0; i < bottles.size(); i++) {
            if (bottles.get(i).isEmpty()) {
                bottles.set(i, bottle.copyWithCount(1));
                setChanged();
                return true;
            }
        }
        return false;
    }
}

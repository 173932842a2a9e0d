// Stand-in (stubs/): the nookworks mod's TrayBlockEntity (a tray's slots), only the members the mod calls.
package dev.nookworks.cooking;

import dev.nookworks.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TrayBlockEntity extends BlockEntity {
    private final NonNullList<ItemStack> items = NonNullList.withSize(4, ItemStack.EMPTY);

    public TrayBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TRAY.get(), pos, state);
    }

    /** The tray's slots, live. */
    public NonNullList<ItemStack> items() {
        return items;
    }
}

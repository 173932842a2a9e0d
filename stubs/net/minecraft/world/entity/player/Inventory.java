// Stand-in (stubs/): net.minecraft.world.entity.player.Inventory, only the members the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots (the first 9 the hotbar) and the selected hotbar slot. */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private final Player player;
    private int selected;

    public Inventory(Player player) { this.player = player; }

    public int getContainerSize() { return items.size(); }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { if (slot >= 0 && slot < 9) this.selected = slot; }
    public ItemStack getSelectedItem() { return items.get(selected); }
    public void setSelectedItem(ItemStack stack) { items.set(selected, stack); }

    /** Puts the stack into matching stacks, then into empty slots (selected slot first); what fits is taken from it. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack have = items.get(i);
            if (!have.isEmpty() && ItemStack.isSameItemSameComponents(have, stack) && have.getCount() < have.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), have.getMaxStackSize() - have.getCount());
                have.grow(moved);
                stack.shrink(moved);
            }
        }
        while (!stack.isEmpty()) {
            int free = items.get(selected).isEmpty() ? selected : getFreeSlot();
            if (free < 0) return false;
            int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.set(free, stack.copyWithCount(moved));
            stack.shrink(moved);
        }
        return true;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    /** Gives the stack back; what does not fit is dropped at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) { placeItemBackInInventory(stack, Prediction.SERVER_ONLY); }

    public void placeItemBackInInventory(ItemStack stack, Prediction prediction) {
        add(stack);
        if (!stack.isEmpty() && player.level() instanceof net.minecraft.server.level.ServerLevel level)
            player.spawnAtLocation(level, stack.copy());
        if (!stack.isEmpty()) stack.setCount(0);
    }

}

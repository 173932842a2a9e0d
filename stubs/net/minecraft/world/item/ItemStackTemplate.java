// Stand-in (stubs/): Minecraft's ItemStackTemplate, only the members the mod calls.
package net.minecraft.world.item;

/** A fixed description of a stack (item, count and components), from which stacks are made. */
public final class ItemStackTemplate implements ItemInstance {
    private final ItemStack stack;

    public ItemStackTemplate(Item item, int count) {
        this.stack = new ItemStack(item, count);
    }

    private ItemStackTemplate(ItemStack stack) {
        this.stack = stack;
    }

    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty stack has no template");
        return new ItemStackTemplate(stack.copy());
    }

    @Override
    public Item getItem() {
        return stack.getItem();
    }

    @Override
    public int getCount() {
        return stack.getCount();
    }

    /** A new stack like this template. */
    public ItemStack create() {
        return stack.copy();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStackTemplate t && ItemStack.matches(stack, t.stack);
    }

    @Override
    public int hashCode() {
        return stack.getItem().hashCode() * 31 + stack.getCount();
    }

    @Override
    public String toString() {
        return stack.toString();
    }
}

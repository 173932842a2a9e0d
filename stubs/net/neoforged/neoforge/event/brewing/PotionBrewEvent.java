// Stand-in (stubs/): NeoForge's brewing stand events, only the members the mod calls.
package net.neoforged.neoforge.event.brewing;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** The bottle slots of a brewing stand; changes to them go back into the stand. */
public abstract class PotionBrewEvent extends Event {
    private final NonNullList<ItemStack> stacks;

    protected PotionBrewEvent(NonNullList<ItemStack> stacks) {
        this.stacks = stacks;
    }

    public ItemStack getItem(int index) {
        return index >= 0 && index < stacks.size() ? stacks.get(index) : ItemStack.EMPTY;
    }

    public int getLength() {
        return stacks.size();
    }

    /** After the stand has brewed its bottles. */
    public static class Post extends PotionBrewEvent {
        public Post(NonNullList<ItemStack> stacks) {
            super(stacks);
        }
    }
}

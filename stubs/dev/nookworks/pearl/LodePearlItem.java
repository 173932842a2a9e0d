// Stand-in (stubs/): the nookworks mod's LodePearlItem (a pearl bound to a lodestone), only the members the mod calls.
package dev.nookworks.pearl;

import dev.nookworks.registry.ModItems;

import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.LodestoneTracker;

public class LodePearlItem extends Item {
    public LodePearlItem(Item.Properties properties) {
        super(properties);
    }

    /** One lode pearl bound to the lodestone at {@code lodestone}. */
    public static ItemStack bound(GlobalPos lodestone) {
        ItemStack pearl = new ItemStack(ModItems.LODE_PEARL.get());
        pearl.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(Optional.of(lodestone), true));
        return pearl;
    }

    /** The lodestone a pearl is bound to, if any. */
    public static Optional<GlobalPos> lodestone(ItemStack stack) {
        LodestoneTracker tracker = stack.get(DataComponents.LODESTONE_TRACKER);
        return tracker == null ? Optional.empty() : tracker.target();
    }
}

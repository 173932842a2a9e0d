// Stand-in (stubs/): the nookworks mod's ModItems (items), only the members the mod calls.
package dev.nookworks.registry;

import dev.nookworks.pearl.LodePearlItem;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public final class ModItems {
    public static final Supplier<Item> LODE_PEARL = Reg.item("lode_pearl", LodePearlItem::new);
    public static final Supplier<Item> NOOK_DOWSING_ROD = Reg.item("nook_dowsing_rod", p -> new Item(p.durability(64)));
    public static final Supplier<Item> TEMPERED_VELARIUM_INGOT = Reg.item("tempered_velarium_ingot", Item::new);

    private ModItems() {}
}

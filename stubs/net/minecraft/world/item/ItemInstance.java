// Stand-in (stubs/): Minecraft's ItemInstance, only the members the mod calls.
package net.minecraft.world.item;

/** Something that names an item and a count: a live stack or a template of one. */
public interface ItemInstance {
    Item getItem();

    int getCount();
}

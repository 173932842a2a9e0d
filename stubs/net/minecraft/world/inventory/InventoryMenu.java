// Stand-in (stubs/): net.minecraft.world.inventory.InventoryMenu, only the members the mod calls.
package net.minecraft.world.inventory;

/** The player's own inventory screen, open whenever no other container is. */
public class InventoryMenu extends AbstractContainerMenu {
}

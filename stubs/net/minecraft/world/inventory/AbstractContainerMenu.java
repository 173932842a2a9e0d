// Stand-in (stubs/): net.minecraft.world.inventory.AbstractContainerMenu, only the members the mod calls.
package net.minecraft.world.inventory;

/** An open container screen's slots on the server. */
public abstract class AbstractContainerMenu {
    /** Sends changed slots to the client; the stand-in's inventory is read directly, so there is nothing to send. */
    public void broadcastChanges() {}
}

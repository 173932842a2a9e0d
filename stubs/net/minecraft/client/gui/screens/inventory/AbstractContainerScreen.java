// Stand-in (stubs/): net.minecraft.client.gui.screens.inventory.AbstractContainerScreen, only the members the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** A screen showing a container's slots. */
public class AbstractContainerScreen<T> extends Screen {
    public AbstractContainerScreen(Component title) { super(title); }
}

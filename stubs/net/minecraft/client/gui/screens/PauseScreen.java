// Stand-in (stubs/): net.minecraft.client.gui.screens.PauseScreen, only the members the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The game menu Esc opens. */
public class PauseScreen extends Screen {
    public PauseScreen() { super(Component.translatable("menu.game")); }
}

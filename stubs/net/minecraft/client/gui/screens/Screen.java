// Stand-in (stubs/): net.minecraft.client.gui.screens.Screen, only the members the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** A screen over the game, with its title. */
public class Screen {
    protected final Component title;

    protected Screen(Component title) { this.title = title; }

    /** What the player reads on it. */
    public String describe() { return getClass().getSimpleName() + ": " + title.getString(); }
}

// Stand-in (stubs/): net.minecraft.client.gui.Gui, only the members the mod calls: the screen open over the game.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jspecify.annotations.Nullable;

/** The in-game GUI; it holds the screen that is open, if any. */
public class Gui {
    private @Nullable Screen screen;

    public @Nullable Screen screen() { return screen; }

    /** Opens a screen (handlers may refuse it), or closes the open one with null. Printed. */
    public void setScreen(@Nullable Screen next) {
        if (next != null && NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen, next)).isCanceled()) {
            System.out.println("[screen] " + next.getClass().getSimpleName() + " refused");
            return;
        }
        if (next == null && screen != null) {
            System.out.println("[screen] closed " + screen.getClass().getSimpleName());
        }
        screen = next;
        if (next != null) {
            System.out.println("[screen] " + next.describe());
        }
    }
}

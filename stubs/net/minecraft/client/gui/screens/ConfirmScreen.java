// Stand-in (stubs/): net.minecraft.client.gui.screens.ConfirmScreen, only the members the mod calls.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

/** A question with a yes and a no button; pressing one calls back with the answer. */
public class ConfirmScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final Component message, yes, no;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message, Component yes, Component no) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yes = yes;
        this.no = no;
    }

    public void press(boolean answer) { callback.accept(answer); }

    @Override
    public String describe() {
        return "ConfirmScreen: " + title.getString() + " / " + message.getString() + " [" + yes.getString() + "] [" + no.getString() + "]";
    }
}

// Stand-in (stubs/): net.neoforged.neoforge.client.event.ScreenEvent, only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import org.jspecify.annotations.Nullable;

public abstract class ScreenEvent extends Event {
    /** A screen about to open; cancelling it keeps it closed. */
    public static final class Opening extends ScreenEvent implements ICancellableEvent {
        private final @Nullable Screen current;
        private final Screen next;

        public Opening(@Nullable Screen current, Screen next) {
            this.current = current;
            this.next = next;
        }

        public Screen getNewScreen() { return next; }
    }
}

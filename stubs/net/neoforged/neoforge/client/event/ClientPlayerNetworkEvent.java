// Stand-in (stubs/): net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent, only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.Event;
import org.jspecify.annotations.Nullable;

/** The client player joining and leaving a world. */
public abstract class ClientPlayerNetworkEvent extends Event {
    private final @Nullable LocalPlayer player;

    protected ClientPlayerNetworkEvent(@Nullable LocalPlayer player) { this.player = player; }

    public static final class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(LocalPlayer player) { super(player); }
    }

    public static final class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(@Nullable LocalPlayer player) { super(player); }
    }
}

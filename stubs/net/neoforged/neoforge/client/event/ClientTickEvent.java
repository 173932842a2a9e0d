// Stand-in (stubs/): net.neoforged.neoforge.client.event.ClientTickEvent, only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted before and after each client tick. */
public abstract class ClientTickEvent extends Event {
    public static final class Pre extends ClientTickEvent {}

    public static final class Post extends ClientTickEvent {}
}

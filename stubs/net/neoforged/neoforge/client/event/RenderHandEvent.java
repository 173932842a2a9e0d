// Stand-in (stubs/): net.neoforged.neoforge.client.event.RenderHandEvent, only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted before the first-person hand is drawn; cancelling it hides the hand. */
public class RenderHandEvent extends Event implements ICancellableEvent {
    private final InteractionHand hand;

    public RenderHandEvent(InteractionHand hand) { this.hand = hand; }
}

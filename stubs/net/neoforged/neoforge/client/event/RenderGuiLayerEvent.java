// Stand-in (stubs/): net.neoforged.neoforge.client.event.RenderGuiLayerEvent, only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted around drawing one layer of the HUD (hotbar, health, crosshair...). */
public abstract class RenderGuiLayerEvent extends Event {
    private final Identifier name;

    protected RenderGuiLayerEvent(Identifier name) { this.name = name; }

    /** Cancelling it leaves the layer undrawn. */
    public static final class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(Identifier name) { super(name); }
    }
}

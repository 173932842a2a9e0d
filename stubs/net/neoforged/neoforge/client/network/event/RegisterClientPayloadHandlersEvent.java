// Stand-in (stubs/): net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent, only the members the mod calls.
package net.neoforged.neoforge.client.network.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** The client's handlers of the payloads the server sends. */
public class RegisterClientPayloadHandlersEvent extends Event implements IModBusEvent {
    private final List<Identifier> registered = new ArrayList<>();

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        NetworkRegistry.addClientHandler(type, (payload, context) -> {
            System.out.println("[payload] received " + type.id());
            handler.handle(payload, context);
        });
        registered.add(type.id());
    }

    /** The channels this client listens on. */
    public List<Identifier> registered() { return registered; }
}

// Stand-in (stubs/): NeoForge's table of registered payload types, only the members the stand-in's start needs.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Every payload type the mod registered, with its codec and direction. A payload crosses sides by
 * being encoded into a real ByteBuf and decoded again; both sides live in this process.
 */
public final class NetworkRegistry {
    /** One registered payload type. */
    public record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, boolean toClient, IPayloadHandler<T> serverHandler, String version) {
    }

    private static final Map<Identifier, Entry<?>> ENTRIES = new LinkedHashMap<>();
    private static final Map<Identifier, IPayloadHandler<?>> CLIENT_HANDLERS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    static void add(Entry<?> entry) {
        if (ENTRIES.putIfAbsent(entry.type().id(), entry) != null) {
            throw new IllegalStateException("Payload " + entry.type().id() + " registered twice");
        }
    }

    public static Map<Identifier, Entry<?>> entries() {
        return ENTRIES;
    }

    /** The client side registers its handler of a server-to-client payload here. */
    public static <T extends CustomPacketPayload> void addClientHandler(CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        CLIENT_HANDLERS.put(type.id(), handler);
    }

    /** Encodes the payload with its registered codec and decodes it again, as the wire would. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> T travel(T payload) {
        Entry<T> entry = (Entry<T>) ENTRIES.get(payload.type().id());
        if (entry == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        ByteBuf buf = Unpooled.buffer();
        try {
            entry.codec().encode(buf, payload);
            T decoded = entry.codec().decode(buf);
            if (buf.isReadable()) {
                throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
            }
            return decoded;
        } finally {
            buf.release();
        }
    }

    /** Hands a server-to-client payload to the client's handler; nothing happens without one. */
    @SuppressWarnings("unchecked")
    public static void toClient(CustomPacketPayload payload, Player clientPlayer) {
        IPayloadHandler<CustomPacketPayload> handler = (IPayloadHandler<CustomPacketPayload>) CLIENT_HANDLERS.get(payload.type().id());
        if (handler != null) {
            handler.handle(travel(payload), context(clientPlayer));
        }
    }

    /** Hands a client-to-server payload to the server handler registered for it. */
    @SuppressWarnings("unchecked")
    public static void toServer(CustomPacketPayload payload, Player sender) {
        Entry<CustomPacketPayload> entry = (Entry<CustomPacketPayload>) ENTRIES.get(payload.type().id());
        if (entry == null || entry.toClient() || entry.serverHandler() == null) {
            throw new IllegalStateException("No server handler for payload " + payload.type().id());
        }
        entry.serverHandler().handle(travel(payload), context(sender));
    }

    /** Work is run at once: the receiving side's main thread is this thread. */
    private static IPayloadContext context(Player player) {
        return new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable work) {
                work.run();
                return CompletableFuture.completedFuture(null);
            }
        };
    }
}

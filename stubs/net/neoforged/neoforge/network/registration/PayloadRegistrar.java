// Stand-in (stubs/): NeoForge's payload registrar, only the members the mod calls.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Records payload types of one channel version with their codecs and handlers. */
public class PayloadRegistrar {
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    /** A server-to-client payload; its handler is the client's. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec) {
        NetworkRegistry.add(new NetworkRegistry.Entry<>(type, codec, true, null, version));
        return this;
    }

    /** A client-to-server payload with the server's handler. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.add(new NetworkRegistry.Entry<>(type, codec, false, handler, version));
        return this;
    }
}

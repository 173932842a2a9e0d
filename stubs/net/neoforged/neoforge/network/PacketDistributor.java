// Stand-in (stubs/): NeoForge's PacketDistributor, only the members the mod calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Sends the payloads to the player's client, through their codecs. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.toClient(payload, player);
        for (CustomPacketPayload more : payloads) {
            NetworkRegistry.toClient(more, player);
        }
    }
}

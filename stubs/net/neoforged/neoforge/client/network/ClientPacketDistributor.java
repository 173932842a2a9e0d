// Stand-in (stubs/): net.neoforged.neoforge.client.network.ClientPacketDistributor, only the members the mod calls.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    /** Sends the payload to the server through its codec, as the connected player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        var player = Minecraft.getInstance().player;
        if (player == null) {
            throw new IllegalStateException("Not connected");
        }
        System.out.println("[payload] sent " + payload.type().id());
        NetworkRegistry.toServer(payload, player.connected());
        for (CustomPacketPayload next : more) {
            System.out.println("[payload] sent " + next.type().id());
            NetworkRegistry.toServer(next, player.connected());
        }
    }
}

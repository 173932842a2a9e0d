// Stand-in (stubs/): net.minecraft.server.network.ServerGamePacketListenerImpl, only the members the mod calls.
package net.minecraft.server.network;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * A player's connection. Packets are not sent anywhere: the stand-in prints what the player
 * would notice of them (a sound as "[sound] <id>"). A client that joins in the same process
 * adds the payload channels it listens on to {@link #channels}.
 */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final Set<Identifier> channels = new HashSet<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void send(Packet<?> packet) {
        if (packet instanceof ClientboundSoundPacket sound) {
            System.out.println("[sound] " + sound.getSound().value().location());
        }
    }

    /** Whether the client listens on the payload's channel; the server start's console player has no client, so a skipped send is logged. */
    public boolean hasChannel(CustomPacketPayload payload) {
        boolean has = channels.contains(payload.type().id());
        if (!has) System.out.println("[server] payload " + payload.type().id() + " not sent to " + player.getGameProfile().name() + ": no client channel");
        return has;
    }
}

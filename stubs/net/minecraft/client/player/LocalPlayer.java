// Stand-in (stubs/): net.minecraft.client.player.LocalPlayer, only the members the mod calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;

/** The client's own player: it follows the server player it is connected as, and holds the movement input. */
public class LocalPlayer extends Player {
    public final ClientInput input = new ClientInput();
    private final ServerPlayer connected;

    public LocalPlayer(ClientLevel level, ServerPlayer connected) {
        super(EntityTypes.PLAYER, level, connected.getGameProfile().name());
        this.connected = connected;
        follow();
    }

    public ServerPlayer connected() { return connected; }

    /** Takes the server player's position and rotation, as the position packets would. */
    public void follow() {
        xo = getX();
        yo = getY();
        zo = getZ();
        snapTo(connected.getX(), connected.getY(), connected.getZ(), connected.getYRot(), connected.getXRot());
    }

    /** Stops using the item in that hand; the stand-in's items act at once, so no use is ever in progress. */
    public void itemUsed(InteractionHand hand) {
    }

    @Override public boolean isCreative() { return connected.isCreative(); }

    @Override public boolean isSpectator() { return connected.isSpectator(); }
}

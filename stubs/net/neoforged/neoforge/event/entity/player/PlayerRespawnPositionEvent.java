// Stand-in (stubs/): NeoForge's event choosing where a player respawns, only the members the mod calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.portal.TeleportTransition;

/**
 * Holds the respawn transition that a handler may replace; the end-fight flag is stored but has no
 * getter here.
 */
public class PlayerRespawnPositionEvent extends PlayerEvent {
    private TeleportTransition transition;
    private final boolean fromEndFight;

    public PlayerRespawnPositionEvent(Player player, TeleportTransition transition, boolean fromEndFight) {
        super(player);
        this.transition = transition;
        this.fromEndFight = fromEndFight;
    }

    public TeleportTransition getTeleportTransition() {
        return transition;
    }

    public void setTeleportTransition(TeleportTransition transition) {
        this.transition = transition;
    }
}

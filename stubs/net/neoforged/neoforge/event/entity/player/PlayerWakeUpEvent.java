// Stand-in (stubs/): NeoForge's event fired when a player wakes up, only the members the mod calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerWakeUpEvent extends PlayerEvent {
    private final boolean wakeImmediately;
    private final boolean updateLevel;

    public PlayerWakeUpEvent(Player player, boolean wakeImmediately, boolean updateLevel) {
        super(player);
        this.wakeImmediately = wakeImmediately;
        this.updateLevel = updateLevel;
    }

    /** Whether the player was woken at once rather than after a full sleep. */
    public boolean wakeImmediately() {
        return wakeImmediately;
    }
}

// Stand-in (stubs/): NeoForge's event fired when a player's respawn point is about to change, only the members the mod calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

/** Cancelling it keeps the old spawn point; a null new spawn clears it. */
public class PlayerSetSpawnEvent extends PlayerEvent implements ICancellableEvent {
    private final ResourceKey<Level> spawnLevel;
    private final BlockPos newSpawn;
    private final boolean forced;

    public PlayerSetSpawnEvent(Player player, ResourceKey<Level> spawnLevel, BlockPos newSpawn, boolean forced) {
        super(player);
        this.spawnLevel = spawnLevel;
        this.newSpawn = newSpawn;
        this.forced = forced;
    }

    public ResourceKey<Level> getSpawnLevel() {
        return spawnLevel;
    }

    public BlockPos getNewSpawn() {
        return newSpawn;
    }

    public boolean isForced() {
        return forced;
    }
}

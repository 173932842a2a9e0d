// Stand-in (stubs/): Minecraft's ServerPlayerGameMode (a player's game mode on the server), only the members the mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameMode; }

    /** False when the player is already in that mode. */
    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameMode) return false;
        gameMode = type;
        return true;
    }
}

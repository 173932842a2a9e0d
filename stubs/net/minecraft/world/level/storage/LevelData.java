// Stand-in (stubs/): Minecraft's LevelData (time, spawn and flags of a level), only the members the mod calls.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public class LevelData {
    private long gameTime, dayTime;
    private boolean hardcore;
    private RespawnData respawnData = new RespawnData(BlockPos.ZERO, 0.0F, 0.0F);

    public long getGameTime() { return gameTime; }

    public void setGameTime(long time) { gameTime = time; }

    public long getDayTime() { return dayTime; }

    public void setDayTime(long time) { dayTime = time; }

    public boolean isHardcore() { return hardcore; }

    public RespawnData getRespawnData() { return respawnData; }

    public void setRespawnData(RespawnData data) { respawnData = data; }

    public record RespawnData(BlockPos pos, float yaw, float pitch) {
    }
}

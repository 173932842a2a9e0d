// Stand-in (stubs/): NeoForge's event asking whether a player may sleep in a bed, only the members the mod calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** The problem starts as the game's answer; null lets the player sleep. */
public class CanPlayerSleepEvent extends PlayerEvent {
    private final ServerPlayer serverPlayer;
    private final BlockPos pos;
    private final Player.BedSleepingProblem vanillaProblem;
    private Player.BedSleepingProblem problem;

    public CanPlayerSleepEvent(ServerPlayer player, BlockPos pos, Player.BedSleepingProblem problem) {
        super(player);
        this.serverPlayer = player;
        this.pos = pos;
        this.vanillaProblem = problem;
        this.problem = problem;
    }

    @Override
    public ServerPlayer getEntity() {
        return serverPlayer;
    }

    public BlockPos getPos() {
        return pos;
    }

    public Player.BedSleepingProblem getProblem() {
        return problem;
    }

    public void setProblem(Player.BedSleepingProblem problem) {
        this.problem = problem;
    }
}

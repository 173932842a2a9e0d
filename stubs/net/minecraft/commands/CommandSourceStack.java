// Stand-in (stubs/): net.minecraft.commands.CommandSourceStack, only the members the mod calls.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command, where, and with what permission level. Feedback is printed as the player
 * would see it: success as its plain text, failure as "[error] text"; a silent source prints none.
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permissionLevel;
    private final String textName;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity,
                              int permissionLevel, String textName, boolean silent) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.silent = silent;
    }

    /** The server's own source: at the world origin of the level, with full permission. */
    public static CommandSourceStack server(MinecraftServer server, ServerLevel level) {
        return new CommandSourceStack(server, level, Vec3.ZERO, null, Commands.LEVEL_OWNERS, "Server", false);
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException(() -> "A player is required to run this command here");
    }

    public CommandSourceStack withLevel(ServerLevel level) {
        return new CommandSourceStack(server, level, position, entity, permissionLevel, textName, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(server, level, position, entity, permissionLevel, textName, true);
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        if (!silent) System.out.println(message.get().getString());
    }

    public void sendFailure(Component message) {
        if (!silent) System.out.println("[error] " + message.getString());
    }
}

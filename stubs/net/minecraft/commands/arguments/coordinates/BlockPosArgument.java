// Stand-in (stubs/): net.minecraft.commands.arguments.coordinates.BlockPosArgument, only the members the mod calls.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Three block coordinates, each an integer or "~" with an optional offset from the source's position. */
public class BlockPosArgument implements ArgumentType<WorldCoordinates> {
    private static final int VIEW_DISTANCE = 10;

    public static BlockPosArgument blockPos() { return new BlockPosArgument(); }

    @Override public WorldCoordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        WorldCoordinate x = WorldCoordinate.parseInt(reader);
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Incomplete (expected 3 coordinates)");
        }
        reader.skip();
        WorldCoordinate y = WorldCoordinate.parseInt(reader);
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Incomplete (expected 3 coordinates)");
        }
        reader.skip();
        return new WorldCoordinates(x, y, WorldCoordinate.parseInt(reader));
    }

    /** The position, refused when it is not loaded or out of the world. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerLevel level = context.getSource().getLevel();
        BlockPos pos = context.getArgument(name, WorldCoordinates.class).getBlockPos(context.getSource());
        if (!loaded(level, pos)) throw new CommandSyntaxException(() -> "That position is not loaded");
        if (level.isOutsideBuildHeight(pos.getY()) || Math.abs(pos.getX()) >= 30000000 || Math.abs(pos.getZ()) >= 30000000) throw new CommandSyntaxException(() -> "That position is out of this world!");
        return pos;
    }

    /** A chunk is loaded when it is in memory or within the server's view distance (10 chunks) of a player there. */
    private static boolean loaded(ServerLevel level, BlockPos pos) {
        if (level.hasChunkAt(pos)) return true;
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
        for (ServerPlayer player : level.players()) {
            if (Math.abs((player.getBlockX() >> 4) - cx) <= VIEW_DISTANCE && Math.abs((player.getBlockZ() >> 4) - cz) <= VIEW_DISTANCE) return true;
        }
        return false;
    }
}

// Stand-in (stubs/): the dedicated server's console and the few vanilla commands the jobs need, each in its plainest form.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.coordinates.WorldCoordinates;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;

/** Runs console lines: a line starting with / is the player's command; nothing else moves time. */
public final class ServerConsole {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public ServerConsole(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** One console line. */
    public void run(String line) {
        String command = line.strip();
        if (command.isEmpty() || command.startsWith("#")) {
            return;
        }
        System.out.println("> " + command);
        if (!command.startsWith("/")) {
            System.out.println("[error] Not a command (commands start with /): " + command);
            return;
        }
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        server.runPendingTasks();
    }

    /** The host's vanilla commands, registered before the mod's. */
    public static void registerHostCommands(CommandDispatcher<CommandSourceStack> dispatcher, Runnable reload) {
        dispatcher.register(Commands.literal("tick")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("step")
                        .executes(c -> step(c.getSource(), 1))
                        .then(Commands.argument("time", IntegerArgumentType.integer(1))
                                .executes(c -> step(c.getSource(), IntegerArgumentType.getInteger(c, "time"))))));
        var time = Commands.literal("set");
        for (String name : DAY_TIMES.keySet()) {
            time.then(Commands.literal(name).executes(c -> setTime(c.getSource(), DAY_TIMES.get(name))));
        }
        dispatcher.register(Commands.literal("time")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(time.then(Commands.argument("time", IntegerArgumentType.integer(0))
                        .executes(c -> setTime(c.getSource(), IntegerArgumentType.getInteger(c, "time"))))));
        dispatcher.register(Commands.literal("summon")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("entity", ID)
                        .executes(c -> summon(c.getSource(), c.getArgument("entity", Identifier.class), BlockPos.containing(c.getSource().getPosition())))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(c -> summon(c.getSource(), c.getArgument("entity", Identifier.class), BlockPosArgument.getLoadedBlockPos(c, "pos"))))));
        dispatcher.register(Commands.literal("give")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("target", TARGET)
                        .then(Commands.argument("item", ID)
                                .executes(c -> give(c.getSource(), target(c), c.getArgument("item", Identifier.class), 1))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                        .executes(c -> give(c.getSource(), target(c), c.getArgument("item", Identifier.class), IntegerArgumentType.getInteger(c, "count")))))));
        dispatcher.register(Commands.literal("tp")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .executes(c -> teleport(c.getSource(), c.getSource().getPlayerOrException(), c.getArgument("pos", WorldCoordinates.class).getBlockPos(c.getSource()))))
                .then(Commands.argument("target", TARGET)
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(c -> teleport(c.getSource(), target(c), c.getArgument("pos", WorldCoordinates.class).getBlockPos(c.getSource()))))));
        var gameMode = Commands.literal("gamemode").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
        for (GameType type : GameType.values()) {
            gameMode.then(Commands.literal(type.name().toLowerCase(Locale.ROOT))
                    .executes(c -> gameMode(c.getSource(), c.getSource().getPlayerOrException(), type)));
        }
        dispatcher.register(gameMode);
        dispatcher.register(Commands.literal("setblock")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .then(Commands.argument("block", ID)
                                .executes(c -> setBlock(c.getSource(), BlockPosArgument.getLoadedBlockPos(c, "pos"), c.getArgument("block", Identifier.class))))));
        dispatcher.register(Commands.literal("kill")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(c -> kill(c.getSource(), List.of(c.getSource().getPlayerOrException())))
                .then(Commands.literal("@e").executes(c -> kill(c.getSource(), others(c.getSource()))))
                .then(Commands.argument("target", TARGET).executes(c -> kill(c.getSource(), List.of(target(c))))));
        var difficulty = Commands.literal("difficulty").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
        for (Difficulty level : Difficulty.values()) {
            difficulty.then(Commands.literal(level.name().toLowerCase(Locale.ROOT)).executes(c -> difficulty(c.getSource(), level)));
        }
        dispatcher.register(difficulty);
        dispatcher.register(Commands.literal("reload")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(c -> {
                    c.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
                    reload.run();
                    return 1;
                }));
    }

    /** The named times of /time set. */
    private static final Map<String, Integer> DAY_TIMES = new LinkedHashMap<>();

    static {
        DAY_TIMES.put("day", 1000);
        DAY_TIMES.put("noon", 6000);
        DAY_TIMES.put("night", 13000);
        DAY_TIMES.put("midnight", 18000);
    }

    /** A namespaced id such as selrolix:vandal; without a namespace it is minecraft's. */
    private static final ArgumentType<Identifier> ID = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_-./:".indexOf(reader.peek()) >= 0) {
            reader.skip();
        }
        String text = reader.getString().substring(start, reader.getCursor());
        Identifier id = Identifier.tryParse(text);
        if (text.isEmpty() || id == null) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Invalid id: " + text);
        }
        return id;
    };

    /** A player: @s (the one running the command), @p (the nearest) or a name. */
    private static final ArgumentType<String> TARGET = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        if (reader.getCursor() == start) {
            throw CommandSyntaxException.at(reader, "Expected a player");
        }
        return reader.getString().substring(start, reader.getCursor());
    };

    private static ServerPlayer target(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String name = context.getArgument("target", String.class);
        CommandSourceStack source = context.getSource();
        if (name.equals("@s")) {
            return source.getPlayerOrException();
        }
        if (name.equals("@p")) {
            ServerPlayer nearest = null;
            for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
                if (player.level() == source.getLevel() && (nearest == null
                        || player.distanceToSqr(source.getPosition()) < nearest.distanceToSqr(source.getPosition()))) {
                    nearest = player;
                }
            }
            if (nearest != null) {
                return nearest;
            }
        } else {
            ServerPlayer named = source.getServer().getPlayerList().getPlayerByName(name);
            if (named != null) {
                return named;
            }
        }
        throw CommandSyntaxException.at(new StringReader(name), "No player was found");
    }

    private static List<Entity> others(CommandSourceStack source) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : source.getLevel().getAllEntities()) {
            if (!(entity instanceof ServerPlayer)) {
                found.add(entity);
            }
        }
        return found;
    }

    private static int summon(CommandSourceStack source, Identifier id, BlockPos pos) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
        ServerLevel level = source.getLevel();
        Entity entity = type == null ? null : type.create(level, EntitySpawnReason.COMMAND);
        if (entity == null) {
            source.sendFailure(Component.literal("Unable to summon " + id));
            return 0;
        }
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.COMMAND, null);
        }
        if (!level.addFreshEntity(entity)) {
            source.sendFailure(Component.literal("Unable to summon " + id));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Summoned new " + id + " at " + pos.toShortString()), true);
        return 1;
    }

    private static int give(CommandSourceStack source, ServerPlayer player, Identifier id, int count) {
        Item item = BuiltInRegistries.ITEM.getValue(id);
        if (item == null) {
            source.sendFailure(Component.literal("Unknown item " + id));
            return 0;
        }
        player.getInventory().placeItemBackInInventory(new ItemStack(item, count));
        source.sendSuccess(() -> Component.literal("Gave " + count + " " + id + " to " + player.getGameProfile().name()), true);
        return count;
    }

    private static int teleport(CommandSourceStack source, ServerPlayer player, BlockPos pos) {
        player.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        source.sendSuccess(() -> Component.literal("Teleported " + player.getGameProfile().name() + " to " + pos.toShortString()), true);
        return 1;
    }

    private static int gameMode(CommandSourceStack source, ServerPlayer player, GameType type) {
        player.setGameMode(type);
        source.sendSuccess(() -> Component.literal("Set own game mode to " + type.name().toLowerCase(Locale.ROOT)), true);
        return 1;
    }

    private static int setBlock(CommandSourceStack source, BlockPos pos, Identifier id) {
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) {
            source.sendFailure(Component.literal("Unknown block " + id));
            return 0;
        }
        if (!source.getLevel().setBlockAndUpdate(pos, block.defaultBlockState())) {
            source.sendFailure(Component.literal("Could not set the block"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Changed the block at " + pos.toShortString() + " to " + id), true);
        return 1;
    }

    private static int kill(CommandSourceStack source, List<? extends Entity> entities) {
        for (Entity entity : entities) {
            entity.kill(source.getLevel());
        }
        source.sendSuccess(() -> Component.literal("Killed " + entities.size() + " entit" + (entities.size() == 1 ? "y" : "ies")), true);
        return entities.size();
    }

    private static int difficulty(CommandSourceStack source, Difficulty difficulty) {
        for (ServerLevel level : source.getServer().getAllLevels()) {
            level.setDifficulty(difficulty);
        }
        source.sendSuccess(() -> Component.literal("The difficulty has been set to " + difficulty.name().toLowerCase(Locale.ROOT)), true);
        return 1;
    }

    /** Runs that many server ticks. */
    private static int step(CommandSourceStack source, int ticks) {
        MinecraftServer server = source.getServer();
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
        source.sendSuccess(() -> Component.literal("Stepped " + ticks + " tick(s), now at tick " + server.getTickCount()), true);
        return ticks;
    }

    /** Sets the time of day of every level. */
    private static int setTime(CommandSourceStack source, int time) {
        for (ServerLevel level : source.getServer().getAllLevels()) {
            level.setDayTime(time);
        }
        source.sendSuccess(() -> Component.literal("Set the time to " + time), true);
        return time;
    }
}

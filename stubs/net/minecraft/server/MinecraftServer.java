// Stand-in (stubs/): net.minecraft.server.MinecraftServer, only the members the mod calls (and the start's loop).
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The server: its levels, players, commands and data. Time moves only through {@link #tickServer}:
 * each level posts LevelTickEvent.Pre, ticks its entities and block entities, then its players tick
 * between PlayerTickEvent.Pre and Post, then LevelTickEvent.Post.
 */
public class MinecraftServer implements Executor {
    private final Path serverDirectory;
    private final Path worldDirectory;
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final StructureTemplateManager structureTemplateManager;
    private int tickCount;
    private boolean running = true;

    /** The world lives in the server folder's level-name folder (world/ by default); its templates come from the data and its generated/. */
    public MinecraftServer(Path serverDirectory, long seed, ResourceManager resources) {
        this.serverDirectory = serverDirectory;
        this.worldDirectory = serverDirectory.resolve(Main.levelName(serverDirectory));
        this.seed = seed;
        this.structureTemplateManager = new StructureTemplateManager(resources, getWorldPath(LevelResource.GENERATED_DIR));
    }

    /** Adds a level under its dimension. */
    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.copyOf(levels.values());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public StructureTemplateManager getStructureTemplateManager() {
        return structureTemplateManager;
    }

    /** The saved data kept for the whole server, held by the overworld. */
    public DimensionDataStorage getDataStorage() {
        return overworld().getDataStorage();
    }

    /** The folder the server runs in. */
    public Path getServerDirectory() {
        return serverDirectory;
    }

    /** A folder or file of the world save. */
    public Path getWorldPath(LevelResource resource) {
        return worldDirectory.resolve(resource.id());
    }

    /** A command source of the server itself, at the overworld's spawn, with full permission. */
    public CommandSourceStack createCommandSourceStack() {
        return CommandSourceStack.server(this, overworld());
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Queues work for the server thread; it runs before the next tick or console line. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued work, including work queued while running it. */
    public void runPendingTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /** One server tick over every level. */
    public void tickServer() {
        runPendingTasks();
        tickCount++;
        for (ServerLevel level : getAllLevels()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(() -> true, level));
            level.tick(() -> true);
            for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
                if (player.level() == level && !player.isRemoved()) {
                    NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
                    player.tick();
                    NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
                }
            }
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(() -> true, level));
        }
        runPendingTasks();
        afterTick.forEach(Runnable::run);
    }

    /** Run after each server tick: the single-player client ticks and draws a frame in step with its server. */
    private final List<Runnable> afterTick = new ArrayList<>();

    public void afterTick(Runnable work) { afterTick.add(work); }

    /** Stops: the game is told (ServerStoppingEvent), the players leave (each saved to playerdata/), then every level's saved data is written. */
    public void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        running = false;
        runPendingTasks();
        playerList.removeAll();
        for (ServerLevel level : getAllLevels()) level.getDataStorage().saveAndJoin();
    }
}

// Stand-in (stubs/): the steps the game and FML take from launch to a running server with one player, shared by the stand-in's starts.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Consumer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Launch to a running server, step by step: the game's own content, the mod (found, constructed,
 * its handlers hooked), registration in the game's order, the mod-bus set-up events, the data, the
 * overworld, the commands and the operator {@code Dev}.
 */
public final class GameStart {
    /** Classes whose static initialisers register the game's own content, in the game's order. */
    private static final String[] GAME_CONTENT = {
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.entity.EntityTypes",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.damagesource.DamageTypes",
        "net.minecraft.world.item.alchemy.Potions",
        "net.minecraft.world.level.block.entity.BlockEntityType",
    };

    /**
     * The registries in the order their RegisterEvent is posted. Entity types come before items,
     * because a spawn egg's properties name its entity type when the item is made.
     */
    private static final List<ResourceKey<? extends Registry<?>>> ORDER = List.of(
            Registries.SOUND_EVENT,
            Registries.BLOCK,
            Registries.ENTITY_TYPE,
            Registries.ITEM,
            Registries.MOB_EFFECT,
            Registries.POTION,
            Registries.BLOCK_ENTITY_TYPE,
            Registries.CREATIVE_MODE_TAB,
            NeoForgeRegistries.Keys.ATTACHMENT_TYPES);

    private final Consumer<String> log;
    private final ModLoader loader;
    private ServerPlayer player;

    public GameStart(Dist dist, Consumer<String> log) {
        this.log = log;
        this.loader = new ModLoader(dist, log);
    }

    public ModLoader loader() {
        return loader;
    }

    /** The player logged in by {@link #startServer}. */
    public ServerPlayer player() {
        return player;
    }

    /** Every step up to the logged-in player; the player's connection is set up (a client's channels) before the login. */
    public MinecraftServer startServer(Path directory, long seed, Consumer<ServerPlayer> connection) {
        bootstrap();
        loader.load();
        register();
        setUp();
        Path datapacks = directory.resolve(Main.levelName(directory)).resolve("datapacks");
        ResourceManager resources = new ClassPathResourceManager(datapacks);
        MinecraftServer server = new MinecraftServer(directory, seed, resources);
        DataLoad.loadRegistries(resources, log);
        reload(server, resources);
        server.addLevel(new ServerLevel(server, Level.OVERWORLD, seed));
        log.accept("Made the overworld (" + server.overworld().dimension().identifier() + ")");
        ServerConsole.registerHostCommands(server.getCommands().getDispatcher(), () -> reload(server, new ClassPathResourceManager(datapacks)));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        log.accept("Commands: " + String.join(", ", rootCommands(server)));
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStartedEvent(server));
        player = logIn(server, "Dev", connection);
        log.accept("Dev joined the game at " + player.blockPosition().toShortString() + " as operator");
        server.runPendingTasks();
        return server;
    }

    private void bootstrap() {
        ClassLoader classes = Thread.currentThread().getContextClassLoader();
        for (String name : GAME_CONTENT) {
            try {
                Class.forName(name, true, classes);
            } catch (ClassNotFoundException absent) {
                // The stand-in has no such content class: nothing of it to register.
            }
        }
        log.accept("Game content: " + BuiltInRegistries.BLOCK.size() + " blocks, " + BuiltInRegistries.ITEM.size()
                + " items, " + BuiltInRegistries.ENTITY_TYPE.size() + " entity types");
    }

    /** Posts RegisterEvent for each registry, the ordered ones first, and says what each gained. */
    private void register() {
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(ORDER);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY.stream().toList()) {
            if (!keys.contains(registry.key())) {
                keys.add(registry.key());
            }
        }
        for (ResourceKey<? extends Registry<?>> key : keys) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Registry<?> registry = BuiltInRegistries.getOrCreate((ResourceKey) key);
            List<Identifier> before = List.copyOf(registry.keySet());
            loader.postModBus(new RegisterEvent(key, registry));
            List<String> added = new ArrayList<>();
            for (Identifier id : registry.keySet()) {
                if (!before.contains(id)) {
                    added.add(id.toString());
                }
            }
            if (!added.isEmpty()) {
                log.accept("Registered " + added.size() + " in " + key.identifier() + ": " + String.join(", ", added));
            }
        }
    }

    /** The mod-bus set-up events the mod listens to. */
    private void setUp() {
        EntityAttributeCreationEvent attributes = loader.postModBus(new EntityAttributeCreationEvent());
        attributes.getAttributes().forEach(net.minecraft.world.entity.ai.attributes.DefaultAttributes::put);
        log.accept("Default attributes for " + attributes.getAttributes().size() + " entity types");

        RegisterSpawnPlacementsEvent placements = loader.postModBus(new RegisterSpawnPlacementsEvent());
        Map<EntityType<?>, SpawnPlacements.SpawnPredicate<Entity>> predicates = new HashMap<>();
        for (RegisterSpawnPlacementsEvent.Entry entry : placements.getEntries()) {
            @SuppressWarnings("unchecked")
            EntityType<Entity> type = (EntityType<Entity>) entry.type();
            @SuppressWarnings("unchecked")
            SpawnPlacements.SpawnPredicate<Entity> given = (SpawnPlacements.SpawnPredicate<Entity>) entry.predicate();
            SpawnPlacements.SpawnPredicate<Entity> before = predicates.get(type);
            SpawnPlacements.SpawnPredicate<Entity> predicate = before == null ? given : switch (entry.operation()) {
                case REPLACE -> given;
                case AND -> (t, level, reason, pos, random) -> before.test(t, level, reason, pos, random) && given.test(t, level, reason, pos, random);
                case OR -> (t, level, reason, pos, random) -> before.test(t, level, reason, pos, random) || given.test(t, level, reason, pos, random);
            };
            predicates.put(type, predicate);
            SpawnPlacements.register(type, entry.placementType(), entry.heightmap(), predicate);
        }
        log.accept("Spawn placements for " + predicates.size() + " entity types");

        loader.postModBus(new RegisterPayloadHandlersEvent());
        List<String> payloads = new ArrayList<>();
        NetworkRegistry.entries().forEach((id, entry) -> payloads.add(id + (entry.toClient() ? " (to client)" : " (to server)")));
        log.accept("Payloads: " + String.join(", ", payloads));
    }

    /** Reads the reloadable data, then collects the server's reload listeners and runs them on it. */
    private void reload(MinecraftServer server, ResourceManager resources) {
        DataLoad.reload(server, resources, log);
        AddServerReloadListenersEvent event = NeoForge.EVENT_BUS.post(new AddServerReloadListenersEvent());
        for (Map.Entry<Identifier, PreparableReloadListener> entry : event.getListeners().entrySet()) {
            entry.getValue().reload(resources);
            log.accept("Ran reload listener " + entry.getKey());
        }
    }

    /** Makes the player at the overworld's spawn, sets up their connection, makes them an operator and puts them into the game. */
    private static ServerPlayer logIn(MinecraftServer server, String name, Consumer<ServerPlayer> connection) {
        ServerLevel level = server.overworld();
        GameProfile profile = new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name);
        ServerPlayer player = new ServerPlayer(server, level, profile);
        BlockPos spawn = level.getRespawnData().pos();
        player.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        connection.accept(player);
        server.getPlayerList().op(player);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    private static TreeSet<String> rootCommands(MinecraftServer server) {
        TreeSet<String> names = new TreeSet<>();
        server.getCommands().getDispatcher().getRoot().getChildren().forEach(node -> names.add("/" + node.getName()));
        return names;
    }
}

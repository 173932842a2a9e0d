package dev.selrolix.ending;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.selrolix.SelroLix;
import dev.selrolix.entity.SentryGolem;
import dev.selrolix.entity.SewerBloom;
import dev.selrolix.entity.Vandal;
import dev.nookworks.ifworld.IfWorld;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

/**
 * The cure, saved per world.
 *
 * <p>It is saved against the {@link IfWorld#number} it was given under, so {@link #cured} holds
 * only while the number that was cured matches the one this world now holds and the cure has not
 * been stopped. While it holds, the plague's own monsters are kept out and the night spawns
 * ordinary monsters instead.
 */
@EventBusSubscriber(modid = "selrolix")
public final class Cure extends SavedData {

    /**
     * The state used when nothing has been saved yet: no cure given, not stopped.
     */
    private Cure() {
        this("", false);
    }

    private Cure(String curedIf, boolean stopped) {
        this.curedIf = curedIf;
        this.stopped = stopped;
    }

    /**
     * A save without the stopped field loads as not stopped.
     */
    private static final Codec<Cure> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("cured_if").forGetter(c -> c.curedIf),
            Codec.BOOL.optionalFieldOf("stopped", false).forGetter(c -> c.stopped)
    ).apply(i, Cure::new));

    public static final SavedDataType<Cure> TYPE =
            new SavedDataType<>(SelroLix.id("cure"), Cure::new, CODEC);

    /** The {@link IfWorld#number} this cure was made under, or empty if no cure has been given. */
    private String curedIf;
    /** Whether the cure has since been stopped. */
    private boolean stopped;

    static Cure get(MinecraftServer server) {
        // Creates and keeps a default Cure the first time it is asked for.
        return server.getDataStorage().computeIfAbsent(TYPE);
    }

    /** A cure was given under this world's current number, and it has not been stopped since. */
    public static boolean cured(MinecraftServer server) {
        return released(server) && !get(server).stopped;
    }

    /** Whether a cure was given under this world's current number, whether or not it was stopped since. */
    public static boolean released(MinecraftServer server) {
        IfWorld world = IfWorld.get(server);
        // A cure counts only while the world has rolled a number and that number equals the one
        // cured under. Once the number changes the old cure stops counting, even though curedIf is
        // never cleared.
        return world.rolled() && get(server).curedIf.equals(world.number());
    }

    /** Read the same answer from whichever end of the wire is holding it. */
    public static boolean cured(Level level) {
        if (!SelroLix.fallen(level)) return false;
        // The server works out the answer. The client returns whatever the last Cured payload
        // said.
        return level instanceof ServerLevel server ? cured(server.getServer()) : clientCured;
    }

    /** What the client last heard. */
    public static volatile boolean clientCured;

    /** Give the cure under this world's current number and tell every player. */
    public static void cure(MinecraftServer server) {
        Cure cure = get(server);
        // Curing again clears an earlier stop.
        cure.curedIf = IfWorld.get(server).number();
        cure.stopped = false;
        cure.setDirty();
        tell(server, true);
    }

    /** Stop a cure that was given and is still in force. Does nothing otherwise. */
    public static void stop(MinecraftServer server) {
        Cure cure = get(server);
        // Calling this twice sends only one packet, and a cure from an older number is never
        // marked.
        if (!released(server) || cure.stopped) return;
        cure.stopped = true;
        cure.setDirty();
        tell(server, false);
    }

    private static void tell(MinecraftServer server, boolean cured) {
        // Only players online now are told. Later arrivals learn the state through onLogin.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            FilmPayloads.send(player, new FilmPayloads.Cured(cured));
        }
    }

    /** The monster spawns of a cured night, used in place of whatever the biome would roll. */
    private static final List<Weighted<MobSpawnSettings.SpawnerData>> NIGHT = List.of(
            new Weighted<>(new MobSpawnSettings.SpawnerData(EntityTypes.ZOMBIE, UniformInt.of(4, 4)), 95),
            new Weighted<>(new MobSpawnSettings.SpawnerData(EntityTypes.ZOMBIE_VILLAGER, UniformInt.of(1, 1)), 5),
            new Weighted<>(new MobSpawnSettings.SpawnerData(EntityTypes.SKELETON, UniformInt.of(4, 4)), 100),
            new Weighted<>(new MobSpawnSettings.SpawnerData(EntityTypes.SPIDER, UniformInt.of(4, 4)), 100),
            new Weighted<>(new MobSpawnSettings.SpawnerData(EntityTypes.CREEPER, UniformInt.of(4, 4)), 100),
            new Weighted<>(new MobSpawnSettings.SpawnerData(EntityTypes.ENDERMAN, UniformInt.of(1, 4)), 10),
            new Weighted<>(new MobSpawnSettings.SpawnerData(EntityTypes.WITCH, UniformInt.of(1, 1)), 5));

    @SubscribeEvent
    static void onSpawns(LevelEvent.PotentialSpawns event) {
        // Spawn lists are only rewritten on the server.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!SelroLix.fallen(level) || !cured(level.getServer())) return;
        if (event.getMobCategory() != MobCategory.MONSTER) return;
        // Strip whatever the biome would have rolled, then roll the cured night instead.
        for (var spawn : List.copyOf(event.getSpawnerDataList())) event.removeSpawnerData(spawn);
        // The weights total 415. Skeletons, spiders and creepers each take 100/415 of rolls, and
        // zombies 95/415 in groups of 4.
        NIGHT.forEach(event::addSpawnerData);
    }

    /** Keeps the plague's own monsters out of a cured world, unless the ending is being staged. */
    @SubscribeEvent
    static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!SelroLix.fallen(level) || !plague(event.getEntity())) return;
        // While Ending.staging is set, plague monsters may join even in a cured world.
        if (!cured(level.getServer()) || Ending.staging) return;
        event.setCanceled(true);
    }

    /**
     * Whether an entity belongs to the plague: a monster from the {@code selrolix} namespace,
     * other than the sentry golem, the vandal and the sewer bloom.
     */
    public static boolean plague(Entity entity) {
        // The category test runs first, so non-monsters never reach the registry lookup.
        return entity.getType().getCategory() == MobCategory.MONSTER
                && !(entity instanceof SentryGolem)
                && !(entity instanceof Vandal)
                && !(entity instanceof SewerBloom)
                && BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getNamespace().equals("selrolix");
    }

    /** Anyone who joins a cured world should know it is one. */
    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The state is sent even when false, so a client holding an earlier true is reset.
            FilmPayloads.send(player, new FilmPayloads.Cured(cured(player.level().getServer())));
        }
    }

    @SubscribeEvent
    static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The flag is sent again on every dimension change.
            FilmPayloads.send(player, new FilmPayloads.Cured(cured(player.level().getServer())));
        }
    }
}

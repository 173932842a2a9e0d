// Stand-in (stubs/): net.minecraft.server.players.PlayerList, only the members the mod calls (and the start's log-in).
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent;

/** The players on the server, who of them are operators, and their joining, leaving and respawning. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().name().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public void op(ServerPlayer player) {
        ops.add(player.getUUID());
    }

    public boolean isOp(ServerPlayer player) {
        return ops.contains(player.getUUID());
    }

    /**
     * Puts a player who has just connected into their level and tells the game. A player who was here
     * before comes back as saved in playerdata/: in the level they left (at the overworld's spawn if that
     * level is not open), with their health, effects, inventory and attachments.
     */
    public void placeNewPlayer(ServerPlayer player) {
        Path file = playerFile(player);
        if (Files.isRegularFile(file)) {
            try {
                CompoundTag saved = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
                ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION,
                        Identifier.parse(saved.getStringOr("Dimension", "minecraft:overworld"))));
                Vec3 spawn = player.position();
                player.load(TagValueInput.create(saved));
                if (level != null) {
                    player.setLevel(level);
                } else {
                    player.snapTo(spawn.x, spawn.y, spawn.z, 0.0F, 0.0F);
                }
            } catch (IOException | RuntimeException unreadable) {
                System.out.println("[server] Could not read " + file + ": " + unreadable.getMessage() + "; starting afresh");
            }
        }
        players.add(player);
        player.level().addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player leaves: the game is told, the player is saved, then taken out of their level. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.level().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    /**
     * The client asked to respawn: a new player takes over from the old one at the respawn point
     * (handlers may move it), keeping what survives death, or everything when coming back from the End.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean fromEnd) {
        ServerPlayer.RespawnConfig config = player.getRespawnConfig();
        ServerLevel spawnLevel = config == null ? null : server.getLevel(config.dimension());
        TeleportTransition transition = spawnLevel == null
                ? TeleportTransition.createDefault(player, TeleportTransition.DO_NOTHING)
                : new TeleportTransition(spawnLevel, Vec3.atBottomCenterOf(config.pos()), Vec3.ZERO, config.angle(), 0.0F, TeleportTransition.DO_NOTHING);
        transition = NeoForge.EVENT_BUS.post(new PlayerRespawnPositionEvent(player, transition, fromEnd)).getTeleportTransition();
        players.remove(player);
        player.level().removePlayerImmediately(player, Entity.RemovalReason.DISCARDED);
        ServerPlayer fresh = new ServerPlayer(server, transition.newLevel(), player.getGameProfile());
        fresh.restoreFrom(player, fromEnd);
        fresh.connection.channels.addAll(player.connection.channels);
        fresh.snapTo(transition.position().x, transition.position().y, transition.position().z, transition.yRot(), transition.xRot());
        players.add(fresh);
        fresh.level().addNewPlayer(fresh);
        transition.postTeleportTransition().onTransition(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, fromEnd));
        return fresh;
    }

    /** Writes the player's file, playerdata/<uuid>.dat in the world (gzip NBT). */
    public void save(ServerPlayer player) {
        TagValueOutput output = TagValueOutput.createWithoutContext();
        player.saveWithoutId(output);
        Path file = playerFile(player);
        try {
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(output.buildResult(), file);
        } catch (IOException failed) {
            throw new UncheckedIOException(failed);
        }
    }

    private Path playerFile(ServerPlayer player) {
        return server.getWorldPath(new LevelResource("playerdata")).resolve(player.getUUID() + ".dat");
    }

    public void removeAll() {
        for (ServerPlayer player : new ArrayList<>(players)) {
            remove(player);
        }
    }
}

// Stand-in (stubs/): net.minecraft.server.level.ServerPlayer, only the members the mod calls.
package net.minecraft.server.level;

import java.util.Optional;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerSetSpawnEvent;

import org.jspecify.annotations.Nullable;

/**
 * A player on the server: messages printed as the player would see them, game mode and abilities,
 * teleports between levels, the respawn point, advancements, death message.
 */
public class ServerPlayer extends Player {
    /** Where the player respawns, and whether it was forced (by a command) rather than set by a bed. */
    public record RespawnConfig(net.minecraft.resources.ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced) {}

    private final MinecraftServer server;
    private final GameProfile profile;
    public final ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private PlayerAdvancements advancements = new PlayerAdvancements();
    private @Nullable RespawnConfig respawnConfig;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(EntityTypes.PLAYER, level, profile.name());
        this.server = server;
        this.profile = profile;
        this.uuid = profile.id();
        this.connection = new ServerGamePacketListenerImpl(this);
        this.gameMode = new ServerPlayerGameMode(this);
        gameMode.getGameModeForPlayer().updatePlayerAbilities(getAbilities());
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    public GameProfile getGameProfile() { return profile; }
    public PlayerAdvancements getAdvancements() { return advancements; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, level(), position(), this, server.getPlayerList().isOp(this) ? 4 : 0, profile.name(), false);
    }

    // ---- messages ----
    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) {
        System.out.println((overlay ? "[overlay] " : "[chat] ") + message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) { sendSystemMessage(message, overlay); }

    /** The book screen opened on a signed book: its title and each page, as the client shows them. */
    public void openItemGui(net.minecraft.world.item.ItemStack stack, net.minecraft.world.InteractionHand hand) {
        var book = stack.get(net.minecraft.core.component.DataComponents.WRITTEN_BOOK_CONTENT);
        if (book == null) return;
        StringBuilder line = new StringBuilder("[book] " + book.title().raw());
        book.pages().forEach(page -> line.append(" | ").append(page.raw().getString()));
        System.out.println(line);
    }

    // ---- game mode ----
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    public boolean setGameMode(GameType type) {
        if (!gameMode.changeGameModeForPlayer(type)) return false;
        type.updatePlayerAbilities(getAbilities());
        onUpdateAbilities();
        return true;
    }

    private String abilitiesSent = "";

    /** The abilities packet to the client: printed when what it says changed. */
    @Override
    public void onUpdateAbilities() {
        var a = getAbilities();
        String now = "invulnerable " + a.invulnerable + ", may fly " + a.mayfly + ", flying " + a.flying + ", instant build " + a.instabuild;
        if (!now.equals(abilitiesSent)) System.out.println("[abilities] " + (abilitiesSent = now));
    }

    // ---- teleport, respawn ----
    /** Moves the player, into another level if need be (posting PlayerChangedDimensionEvent). */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean resetCamera) {
        ServerLevel from = level();
        if (relatives.contains(Relative.X)) x += getX();
        if (relatives.contains(Relative.Y)) y += getY();
        if (relatives.contains(Relative.Z)) z += getZ();
        if (relatives.contains(Relative.Y_ROT)) yRot += getYRot();
        if (relatives.contains(Relative.X_ROT)) xRot += getXRot();
        stopRiding();
        if (level != from) {
            from.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
            unsetRemoved();
            snapTo(x, y, z, yRot, xRot);
            level.addNewPlayer(this);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), level.dimension()));
        } else {
            snapTo(x, y, z, yRot, xRot);
        }
        setYHeadRot(yRot);
        setDeltaMovement(Vec3.ZERO);
        resetFallDistance();
        return true;
    }

    @Override
    public boolean teleportTo(double x, double y, double z) {
        return teleportTo(level(), x, y, z, Set.of(), getYRot(), getXRot(), true);
    }

    // ---- saving (the player's file in playerdata/) ----
    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Dimension", level().dimension().identifier().toString());
        output.putString("playerGameType", gameMode.getGameModeForPlayer().getName());
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        super.readAdditionalSaveData(input);
        for (GameType type : GameType.values())
            if (type.getName().equals(input.getStringOr("playerGameType", "")) && gameMode.changeGameModeForPlayer(type))
                type.updatePlayerAbilities(getAbilities());
    }

    public @Nullable RespawnConfig getRespawnConfig() { return respawnConfig; }

    /** Sets (or clears) the respawn point, unless a PlayerSetSpawnEvent handler cancels it. */
    public void setRespawnPosition(@Nullable RespawnConfig config, boolean sendMessage) {
        var event = new PlayerSetSpawnEvent(this, config == null ? Level.OVERWORLD : config.dimension(), config == null ? null : config.pos(), config != null && config.forced());
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        this.respawnConfig = config;
        if (sendMessage && config != null) sendSystemMessage(Component.translatable("block.minecraft.set_spawn"));
    }

    /** Death: the death message in chat and the place of death kept. */
    @Override
    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        super.die(source);
        if (!dead) return;
        sendSystemMessage(source.getLocalizedDeathMessage(this));
        setLastDeathLocation(Optional.of(GlobalPos.of(level().dimension(), blockPosition())));
    }

    // ---- sleeping ----
    /** Ticks asleep, or -1 when awake. */
    private int sleepCounter = -1;

    public boolean isSleeping() { return sleepCounter >= 0; }
    public int getSleepTimer() { return Math.max(sleepCounter, 0); }

    /** Lies down in the bed unless it is day or, out of creative, monsters are within 8 blocks; CanPlayerSleepEvent has the last word. */
    public Player.@Nullable BedSleepingProblem startSleepInBed(BlockPos pos) {
        Player.BedSleepingProblem problem = null;
        Vec3 bed = Vec3.atBottomCenterOf(pos);
        if (level().isBrightOutside()) problem = Player.BedSleepingProblem.NOT_POSSIBLE_NOW;
        else if (!isCreative() && !level().getEntitiesOfClass(net.minecraft.world.entity.monster.Monster.class,
                new net.minecraft.world.phys.AABB(bed.x - 8, bed.y - 5, bed.z - 8, bed.x + 8, bed.y + 5, bed.z + 8),
                m -> m.isPreventingPlayerRest(level(), this)).isEmpty()) problem = Player.BedSleepingProblem.NOT_SAFE;
        problem = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent(this, pos, problem)).getProblem();
        if (problem != null) {
            displayClientMessage(Component.translatable(problem == Player.BedSleepingProblem.NOT_POSSIBLE_NOW ? "block.minecraft.bed.no_sleep"
                    : problem == Player.BedSleepingProblem.NOT_SAFE ? "block.minecraft.bed.not_safe" : "block.minecraft.bed.occupied"), true);
            return problem;
        }
        sleepCounter = 0;
        return null;
    }

    /** Gets up, posting PlayerWakeUpEvent. */
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        sleepCounter = -1;
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
    }

    @Override
    public void tick() {
        super.tick();
        if (isSleeping()) sleepCounter++;
    }

    /** After a respawn the new player takes over from the old one: data that survives death, or all of it when it was alive. */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        this.respawnConfig = old.respawnConfig;
        // The server keeps each player's advancements by profile, so the new player has the same.
        this.advancements = old.advancements;
        setLastDeathLocation(old.getLastDeathLocation());
        gameMode.changeGameModeForPlayer(old.gameMode.getGameModeForPlayer());
        gameMode.getGameModeForPlayer().updatePlayerAbilities(getAbilities());
        copyAttachmentsFrom(old, !keepEverything);
        if (keepEverything) {
            for (int i = 0; i < old.getInventory().getContainerSize(); i++) getInventory().setItem(i, old.getInventory().getItem(i));
            setHealth(old.getHealth());
        }
    }
}

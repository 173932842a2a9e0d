package dev.selrolix.ending;

import dev.nookworks.ifworld.IfWorld;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Running a camera scene over real players in one continuous world.
 *
 *  <p>The player is held in place, invulnerable and not targeted by mobs while the scene plays.
 *  Death, disconnecting, a change of dimension or the server stopping end it, and what the scene
 *  changed on the player is put back. */
@EventBusSubscriber(modid = "selrolix")
public final class Film {
    private Film() {}

    public enum Kind {
        /**
         * Lengths are in ticks. ENDING runs 1480 ticks, which is 74 seconds at 20 per second.
         */
        ENDING(1480), OPENING(600), VANDAL(90),
        ASCENT(130), BASE(130);
        public final int length;
        Kind(int length) { this.length = length; }
    }

    public static final class Session {
        public final Kind kind;
        public final List<Vec3> anchors;
        public int tick;
        public Vec3 hold;
        final Vec3 origin;
        final float yRot, xRot;
        final boolean invulnerable, invisible, noGravity;
        boolean nightVision;

        /**
         * The snapshot is taken before start changes anything on the player.
         */
        Session(Kind kind, List<Vec3> anchors, ServerPlayer player) {
            this.kind = kind;
            this.anchors = anchors;
            this.origin = player.position();
            this.yRot = player.getYRot();
            this.xRot = player.getXRot();
            this.invulnerable = player.getAbilities().invulnerable;
            this.invisible = player.isInvisible();
            this.noGravity = player.isNoGravity();
            this.hold = player.position();
        }
    }

    /**
     * One session per player at most, keyed by UUID.
     */
    private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();

    public static void start(ServerPlayer player, Kind kind, List<Vec3> anchors) {
        if (!player.isAlive()) return;
        // A running session is restored first, so the new snapshot holds the player's own state
        // and not the held one.
        Session old = SESSIONS.remove(player.getUUID());
        if (old != null) restore(player, old);
        Session session = new Session(kind, anchors, player);
        SESSIONS.put(player.getUUID(), session);
        player.getAbilities().invulnerable = true;
        player.onUpdateAbilities();
        // Only the ending hides the player.
        player.setInvisible(kind == Kind.ENDING);
        player.setNoGravity(true);
        player.setDeltaMovement(Vec3.ZERO);
        unseen(player);
        // Kind is sent by ordinal, so reordering the constants changes what clients play. A kind
        // of -1 with no anchors tells the client to stop.
        FilmPayloads.send(player, new FilmPayloads.Play(kind.ordinal(), anchors));
    }

    /** Mobs within 128 blocks that target this player drop the target. */
    static void unseen(ServerPlayer player) {
        for (Mob mob : player.level().getEntitiesOfClass(
                Mob.class, player.getBoundingBox().inflate(128),
                m -> m.getTarget() == player)) {
            mob.setTarget(null);
        }
    }

    /** No mob may pick a player who is watching a film as its target. */
    @SubscribeEvent
    static void onTarget(LivingChangeTargetEvent event) {
        if (event.getNewAboutToBeSetTarget() instanceof Player player && watching(player))
            event.setCanceled(true);
    }

    /** Gives or takes night vision for the length of the session; only an effect this session added
     *  is taken away. */
    static void nightVision(ServerPlayer player, boolean on) {
        Session session = SESSIONS.get(player.getUUID());
        if (session == null) return;
        // If the player already has night vision, the session neither adds it nor later takes it
        // away.
        if (on && !player.hasEffect(MobEffects.NIGHT_VISION)) {
            player.addEffect(new MobEffectInstance(
                    MobEffects.NIGHT_VISION, session.kind.length + 40, 0, true, false, false));
            session.nightVision = true;
        } else if (!on && session.nightVision) {
            player.removeEffect(MobEffects.NIGHT_VISION);
            session.nightVision = false;
        }
    }

    public static boolean watching(Player player) {
        return SESSIONS.containsKey(player.getUUID());
    }

    public static Session session(Player player) {
        return SESSIONS.get(player.getUUID());
    }

    static void skip(ServerPlayer player) {
        Session session = SESSIONS.get(player.getUUID());
        if (session != null) {
            end(player);
            // end has already removed this session, so anyWatching sees only the other players.
            // The ending is cleaned up only when the last watcher skips.
            if (session.kind == Kind.ENDING && !anyWatching(Kind.ENDING))
                Ending.skipped(player.level());
        }
    }

    public static void end(ServerPlayer player) {
        Session session = SESSIONS.remove(player.getUUID());
        if (session != null) {
            restore(player, session);
            FilmPayloads.send(player, new FilmPayloads.Play(-1, List.of()));
            if (session.kind == Kind.OPENING) Opening.seen(player);
        }
    }

    private static void restore(ServerPlayer player, Session session) {
        release(player, session);
        // Goes back to the origin in the player's current level.
        player.teleportTo(player.level(), session.origin.x, session.origin.y, session.origin.z,
                Set.of(), session.yRot, session.xRot, true);
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
    }

    /** Puts the player's abilities, visibility and gravity back, without moving them. */
    private static void release(ServerPlayer player, Session session) {
        if (session.nightVision) player.removeEffect(MobEffects.NIGHT_VISION);
        // Abilities, invulnerability included, are rebuilt from the game mode, not from the
        // snapshot.
        player.gameMode.getGameModeForPlayer().updatePlayerAbilities(player.getAbilities());
        player.onUpdateAbilities();
        // an invisibility potion still running keeps the player invisible
        player.setInvisible(player.hasEffect(MobEffects.INVISIBILITY));
        player.setNoGravity(session.noGravity);
    }

    /** Moves the held position and takes the player there. */
    public static void holdAt(ServerPlayer player, Vec3 at) {
        Session session = SESSIONS.get(player.getUUID());
        if (session == null) return;
        session.hold = at;
        ServerLevel level = player.level();
        // The target chunk is loaded before the teleport.
        level.getChunk(BlockPos.containing(at));
        player.teleportTo(level, at.x, at.y, at.z, Set.of(), player.getYRot(), player.getXRot(), true);
    }

    @SubscribeEvent
    static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Session session = SESSIONS.get(player.getUUID());
        if (session == null) return;
        // The tick is counted before the frame runs, so the first frame sees tick 1.
        session.tick++;
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
        // put the player back if anything moved them off the hold
        if (player.position().distanceToSqr(session.hold) > 0.25D)
            player.teleportTo(player.level(), session.hold.x, session.hold.y, session.hold.z,
                    Set.of(), player.getYRot(), player.getXRot(), true);
        switch (session.kind) {
            case ENDING -> Ending.at(player, session);
            case OPENING -> Opening.at(player, session);
            default -> {}
        }
        // The session ends right after the frame at tick == length.
        if (session.tick >= session.kind.length) end(player);
    }

    /** A death ends the film where it happened; the player is released but not moved back. */
    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && SESSIONS.containsKey(player.getUUID())) {
            // The player is not teleported back after death. They are only released.
            Session session = SESSIONS.remove(player.getUUID());
            release(player, session);
            FilmPayloads.send(player, new FilmPayloads.Play(-1, List.of()));
            over(player, session);
        }
    }

    /** When the last ending watcher is gone, the ending is cleaned up as if skipped. */
    private static void over(ServerPlayer player, Session session) {
        // The ending is cleaned up in the IfWorld level, not in the level the player is in.
        if (session.kind == Kind.ENDING && !anyWatching(Kind.ENDING) && player.level().getServer() != null) {
            ServerLevel level = player.level().getServer().getLevel(IfWorld.KEY);
            if (level != null) Ending.skipped(level);
        }
    }

    /** Every player still held when the server stops is restored; sessions die with their server. */
    @SubscribeEvent
    static void onStopping(ServerStoppingEvent event) {
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            Session session = SESSIONS.remove(player.getUUID());
            if (session != null) restore(player, session);
        }
        // The clear also drops sessions of players no longer online, which can't be restored.
        SESSIONS.clear();
        Ending.forget(event.getServer());
    }

    static boolean anyWatching(Kind kind) {
        return SESSIONS.values().stream().anyMatch(s -> s.kind == kind);
    }

    @SubscribeEvent
    static void onLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            Session session = SESSIONS.remove(player.getUUID());
            // The player is restored before leaving, then the ending is cleaned up if they were
            // its last watcher.
            if (session != null) { restore(player, session); over(player, session); }
        }
    }

    /** A change of dimension ends the session and tells the client. */
    @SubscribeEvent
    static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && SESSIONS.containsKey(player.getUUID())) {
            Session session = SESSIONS.remove(player.getUUID());
            // The player is released but not moved, because restore would teleport to the old
            // origin's coordinates in the new dimension.
            release(player, session);
            FilmPayloads.send(player, new FilmPayloads.Play(-1, List.of()));
            over(player, session);
        }
    }
}

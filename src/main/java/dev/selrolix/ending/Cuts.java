package dev.selrolix.ending;

import com.mojang.serialization.Codec;

import dev.selrolix.SelroLix;
import dev.selrolix.infection.Infection;
import dev.selrolix.world.Ascent;
import dev.selrolix.world.SkyBase;
import dev.selrolix.world.Tower;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Cutscenes a player reaches by finding a place: the ascent on arriving at the tower site, and the
 * base on reaching the sky base around the tower. Each plays once per player, and the vandal film
 * plays for players near a given spot.
 */
@EventBusSubscriber(modid = "selrolix")
public final class Cuts {

    /** Bit flags of the cutscenes this player has already seen. */
    public static final Supplier<AttachmentType<Integer>> SEEN =
            Infection.ATTACHMENT_TYPES.register("cuts_seen", () -> AttachmentType
                    .builder(() -> 0)
                    .serialize(Codec.INT.fieldOf("seen"), s -> s != 0)
                    .copyOnDeath().build());

    /**
     * Each scene owns one bit of SEEN, combined with OR. A new scene needs the next free bit, 4.
     */
    static final int INSTITUTE = 1;
    static final int BASE = 2;

    private Cuts() {}

    /** How near, in blocks, a player must be to be shown the vandal film. */
    public static final double VANDAL_NEAR = 64;

    /** Shows the vandal film to every playing player within 64 blocks of {@code near}. */
    public static void vandal(ServerLevel level, Vec3 near, Vec3 rise, Vec3 andAbove) {
        for (ServerPlayer player : level.players()) {
            if (!playing(player)) continue;
            // The test uses squared distance, so a player exactly 64 blocks away is left out.
            if (player.position().distanceToSqr(near) >= VANDAL_NEAR * VANDAL_NEAR) continue;
            List<Vec3> eyes = eyes(player);
            // The film's points are eye position, view angles, then the two given points.
            Film.start(player, Film.Kind.VANDAL, List.of(eyes.get(0), eyes.get(1), rise, andAbove));
        }
    }

    @SubscribeEvent
    static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Checks once a second. tickCount is per player, so players are checked on different
        // ticks.
        if (player.tickCount % 20 != 0) return;
        if (!SelroLix.fallen(player.level()) || !playing(player)) return;
        // No place cutscenes play in a cured world.
        if (Cure.cured(player.level())) return;

        ServerLevel level = player.level();
        int seen = player.getData(SEEN);
        Ascent.Site site = Ascent.site(level.getSeed());
        BlockPos c = Tower.centre(site);

        // The else keeps this to at most one scene per check. Arrival counts within 12 blocks,
        // that is squared distance under 144.
        if ((seen & INSTITUTE) == 0
                && player.blockPosition().distSqr(site.arrival()) < 12 * 12) {
            // The bit is set before the film starts. SEEN is copied on death, so the scene never
            // replays.
            player.setData(SEEN, seen | INSTITUTE);
            ascent(player);
        } else if ((seen & BASE) == 0
                && player.getY() >= 402.0 && player.getY() < 416.0
                && Math.abs(player.getX() - c.getX()) < 26
                && Math.abs(player.getZ() - c.getZ()) < 26) {
            player.setData(SEEN, seen | BASE);
            base(player);
        }
    }

    /** The ascent film: from the player's view to the foot of the tower, up to its top, then a wide shot. */
    public static void ascent(ServerPlayer player) {
        Ascent.Site site = Ascent.site(player.level().getSeed());
        BlockPos c = Tower.centre(site);
        List<Vec3> eyes = eyes(player);

        Vec3 inside = new Vec3(c.getX() + 0.5, site.ground() + 6, c.getZ() + 0.5);
        // This point is at y = 416.
        Vec3 nothing = new Vec3(c.getX() + 0.5, 400 + 16, c.getZ() + 0.5);
        Vec3 bridge = new Vec3(c.getX() + 30.5, site.ground() + 8, c.getZ() + 34.5);
        Film.start(player, Film.Kind.ASCENT,
                List.of(eyes.get(0), eyes.get(1), inside, nothing, bridge));
    }

    /** The base film: from the player's view to the vaccine, the landing, then a wide shot. */
    public static void base(ServerPlayer player) {
        Ascent.Site site = Ascent.site(player.level().getSeed());
        BlockPos c = Tower.centre(site);
        List<Vec3> eyes = eyes(player);

        Vec3 vial = Vec3.atBottomCenterOf(SkyBase.vaccine(site)).add(0, 2, 0);
        Vec3 anOrdinaryDay = new Vec3(c.getX() + 17.5, 412.0, c.getZ() - 6.5);
        Vec3 dome = new Vec3(c.getX() + 38.5, 424.0, c.getZ() - 34.5);
        Film.start(player, Film.Kind.BASE, List.of(eyes.get(0), eyes.get(1), vial, anOrdinaryDay, dome));
    }

    /** Where the player's eyes are, and their yaw and pitch, so the film opens on what they saw. */
    static List<Vec3> eyes(ServerPlayer player) {
        // The second Vec3 is not a position: x holds yaw, y holds pitch, and z is unused.
        return List.of(player.getEyePosition(), new Vec3(player.getYRot(), player.getXRot(), 0));
    }

    /** Alive, not a spectator, not creative, not already watching a film. */
    static boolean playing(ServerPlayer player) {
        // A player already watching is skipped so a film never starts over another.
        return player.isAlive() && !player.isCreative() && !player.isSpectator() && !Film.watching(player);
    }
}

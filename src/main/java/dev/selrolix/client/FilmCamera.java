package dev.selrolix.client;

import dev.selrolix.ending.Cure;
import dev.selrolix.ending.Ending;
import dev.selrolix.ending.Film;
import dev.selrolix.ending.FilmPayloads;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.player.ClientInput;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.Musics;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.SelectMusicEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;

/**
 * Client side of the films: computes the camera {@link View} for each frame of the playing shot,
 * plays its sounds and particles, holds the player's input, and draws the letterbox, fades and
 * captions over the world.
 */
@EventBusSubscriber(modid = "selrolix", value = Dist.CLIENT)
public final class FilmCamera {
    /** What the client renderer does with the sight it is rendering into. */
    public record View(
        Vec3 pos, float yaw, float pitch, boolean detached,
        /** 0..1, black over the whole screen. */   float black,
        /** 0..1, white between the bars. */        float white,
        /** 0..1 amount of letterbox. */            float bars,
        List<Line> lines,
        /** 0..1 fog clearing. */                    float fogClear,
        /** Camera roll. */                          float roll,
        /** 0 fixes the FOV at 60, 1 keeps the player's. */ float ownFov
    ) {

    }

    /** A caption with its opacity; size 0 is a subtitle, 1 and 2 are centred credits. */
    public record Line(Component text, float alpha, int size) {
    }

    /** True while a shot owns the screen. */
    public static boolean playing() {
        return kind != null && Minecraft.getInstance().player != null;
    }

    private static Film.Kind kind;

    /**
     * Positions sent with the shot; their meaning depends on the kind. The opening, arrival and
     * vandal shots read the player's yaw from x and pitch from y of entry 1.
     */
    private static List<Vec3> anchors = List.of();

    private static int ticks;

    /** Ticks of fading letterbox left after a shot ends. */
    private static int after;

    private static Film.Kind afterKind;

    private static final int AFTER = 20;

    /** Fade-out ticks after the ending. */
    private static final int AFTER_ENDING = 40;

    /** Tick at which the ending's recap of kept places begins. */
    private static final float RECAP = 1112f;

    /** Length of the dip to black into each recap cut. */
    private static final float DIP = 12f;

    static void play(FilmPayloads.Play payload) {
        var mc = Minecraft.getInstance();

        if (payload.film() < 0) {
            // A negative film index ends the current shot.
            leave();
            return;
        }

        // A non-negative film index must be below Film.Kind.values().length.
        kind = Film.Kind.values()[payload.film()];
        anchors = payload.anchors();
        ticks = 0;
        // Without this, a new shot whose first id and tick happen to follow the old state would
        // ease from the previous shot's camera.
        EASED.reset();

        if (kind == Film.Kind.OPENING) {
            // The film index has already been read, so only the opening stops the music that is
            // playing.
            mc.getMusicManager().stopPlaying();
        }
    }

    /**
     * Ends the shot: remembers it for the closing fade and releases any item the player was using.
     */
    private static void leave() {
        var mc = Minecraft.getInstance();

        if (kind != null) {
            afterKind = kind;
            boolean shortOne = kind != Film.Kind.ENDING && kind != Film.Kind.OPENING;
            // Short shots that already ran close to their end get no closing fade.
            after = kind == Film.Kind.ENDING ? AFTER_ENDING : shortOne && ticks >= kind.length - 14 ? 0 : AFTER;
            if (mc.player != null) {
                mc.player.itemUsed(InteractionHand.MAIN_HAND);
                mc.player.itemUsed(InteractionHand.OFF_HAND);
            }
        }

        kind = null;
    }

    /** Development hook: when set, supplies the view instead of the playing film. */
    public static Function<Float, View> devView;

    /** Fog clearing for this frame: the ending's own value while it plays, else whether the client is cured. */
    public static float fogClear(float partial) {
        View v = view(partial);
        if (v != null && kind == Film.Kind.ENDING) {
            return v.fogClear();
        }

        return Cure.clientCured ? 1f : 0f;
    }

    public static View view(float t) {
        var mc = Minecraft.getInstance();
        if (devView != null && mc.player != null) {
            return devView.apply(t);
        }

        if (!playing()) {
            return null;
        }

        float frame = ticks + t;
        // A switch expression over the enum must cover every Kind, so adding a kind fails to
        // compile until it gets a case here.
        return switch (kind) {
            case OPENING -> opening(frame);
            case ENDING -> ending(frame);
            case ASCENT, BASE -> arrival(frame);
            case VANDAL -> vandal(frame);
        };
    }

    /**
     * The vandal shot: from the player's eye out to a view of the door, a slow push toward it, and
     * back into the player's own view.
     */
    private static View vandal(float t) {
        Vec3 at = anchors.get(0);
        float yaw = (float) anchors.get(1).x;
        float pitch = (float) anchors.get(1).y;
        Vec3 breach = anchors.get(2);
        Vec3 from = anchors.get(3);
        Vec3 eye = at.add(lookVector(yaw, pitch).scale(10f));
        List<Line> lines = new ArrayList<>();
        float black = smooth(t / 12f) * (1f - smooth((t - 76) / 14f));

        if (t < 30f) {
            float s = easeSine(t / 30f);
            return own(look(at.lerp(from, s), eye.lerp(breach, s), true, 0, 0, black, lines, 0f));
        }

        if (t < 62f) {
            float s = (t - 30f) / 32f;
            // The push covers only 12% of the way from the start to the breach over these 32
            // ticks.
            return own(look(from.lerp(breach, 0.12 * s), breach, true, 0, 0, black, lines, 0f));
        }

        float s = easeSine(Math.min(1f, (t - 62f) / 26f));
        // This starts from that same 12% point, so the move back joins without a jump.
        Vec3 stand = from.lerp(breach, 0.12).lerp(at, s);
        var home = look(stand, breach.lerp(eye, s), s < 0.9f, 0f, 0f, black, lines, 0f);
        // From tick 76 to 88 the rotation blends into the player's own. rotLerp takes the short
        // way round.
        float turned = smooth((t - 76f) / 12f);
        return new View(stand, Mth.rotLerp(turned, home.yaw(), yaw),
            Mth.lerp(turned, home.pitch(), pitch), stand.distanceTo(at) > 0.35, 0f, 0f, black, lines, 0f, 0f, 1f);
    }

    /** Arrival shots: cut to black, a camera move over the place, and a cut back to the player. */
    private static View arrival(float t) {
        Vec3 at = anchors.get(0);
        float yaw = (float) anchors.get(1).x;
        float pitch = (float) anchors.get(1).y;
        Vec3 start = anchors.get(2);
        Vec3 end = anchors.get(3);
        Vec3 sky = anchors.get(4);
        int n = kind.length;
        List<Line> lines = new ArrayList<>();

        // Each cut peaks at full black on its middle tick: tick 10, and tick n - 12 at the end.
        float black = cut(t, 0, 10, 20) + cut(t, n - 22, n - 12, n - 2);
        float bars = t < 10 ? smooth(t / 10f) : t > n - 12 ? 1f - smooth((t - (n - 12)) / 10f) : 1f;

        // The view sits on the player while black rises and again before the final cut.
        if (t < 10 || t >= n - 12) {
            return new View(at, yaw, pitch, false, Math.min(1f, black), 0f, bars, lines, 0f, 0f, 1f);
        }

        // This reaches 1 at tick n - 12, where the final view takes over.
        float s = easeSine((t - 10f) / (n - 22));
        Vec3 eye;
        if (kind == Film.Kind.ASCENT) {
            // Rises straight up from above the ground.
            eye = clear(sky, 4).add(0, 6f * s, 0);
        } else {
            eye = sky.add(-8f * s, 3f * s, 8f * s);
        }
        return own(look(eye, start.lerp(end, s), true, Math.min(1f, black), 0f, bars, lines, 0f));
    }

    /** The same view, but keeping the player's own FOV. */
    private static View own(View v) {
        return new View(v.pos(), v.yaw(), v.pitch(), v.detached(), v.black(), v.white(),
            v.bars(), v.lines(), v.fogClear(), v.roll(), 1f);
    }

    /** Minecraft's view vector at rest pose (south/z+ at yaw, up at pitch -90). */
    private static Vec3 lookVector(float yaw, float pitch) {
        // Yaw 0 gives (0, 0, 1), which is south, and pitch -90 gives (0, 1, 0), which is straight
        // up.
        double yr = Math.toRadians(yaw), pr = Math.toRadians(pitch);
        return new Vec3(-Math.sin(yr) * Math.cos(pr), -Math.sin(pr), Math.cos(yr) * Math.cos(pr));
    }

    // -- ENDING -----------------------------------------------------------------------------

    private static View ending(float t) {
        Vec3 vaccine = anchors.get(0);
        Vec3 base = anchors.get(1);
        Vec3 town = anchors.get(2);
        Vec3 flyFrom = anchors.get(3);
        Vec3 flyTo = anchors.get(4);
        List<Line> lines = new ArrayList<>();

        float black = fadeIn(t, 1440, 1475);

        // White flashes in at 62-68 (with the burst at tick 62) and clears by 105. It rises again
        // at 315-345 and holds until 420, clears by 450, then flashes at 590-610 and clears by
        // 660.
        float white = t < 60 ? 0 : t < 68 ? fadeIn(t, 62, 68) : t < 300 ? 1f -
            fadeIn(t, 68, 105) : t < 420 ? fadeIn(t, 315, 345) : t < 590 ? 1f - fadeIn(t, 420, 450) :
            t < 620 ? fadeIn(t, 590, 610) : 1f - fadeIn(t, 620, 660);

        line(lines, t, 330, 445, "film.selrolix.ending.1");
        line(lines, t, 470, 585, "film.selrolix.ending.2");
        line(lines, t, 660, 790, "film.selrolix.ending.3");
        line(lines, t, 810, 920, "film.selrolix.ending.4");
        line(lines, t, 945, 1075, "film.selrolix.ending.5");

        credit(lines, t, 1110, 1205, "film.selrolix.ending.title", 2);
        credit(lines, t, 1215, 1295, "film.selrolix.ending.author", 1);
        credit(lines, t, 1305, 1385, "film.selrolix.ending.nookworks", 1);
        credit(lines, t, 1395, 1462, "film.selrolix.ending.thanks", 1);

        if (t < 60) {
            // Slow push toward the vaccine.
            float s = easeSine(t / 60f);
            return look(vaccine.add(0, 1.7, 2.8 - 0.6 * s), vaccine.add(0, 1, -0.6),
                false, black, white, 1f, lines, 0f);
        }

        if (t < 160) {
            // Pull back and up from the vaccine, with a decaying shake for the first 60 ticks.
            float s = (t - 60f) / 100f;
            float ease = 1f - (1f - s) * (1f - s);
            Vec3 eye = vaccine.add(0, 1.6 + 1.2 * ease, 2.2 + 5.3 * ease);
            float quake = t - 60f;
            // The shake has amplitude 2.5 and decays as e^(-q/18), about 0.92 at q = 18. It is
            // applied as roll and as a quarter of that to pitch.
            float rumble = quake < 60f ? (float) (2.5 * Math.sin(quake * 1.7) * Math.exp(-quake / 18f)) : 0f;
            var held = look(eye, vaccine.add(0, 1 + 1.6 * ease, -0.6), false, black, white, 1f, lines, 0f);
            return new View(held.pos(), held.yaw(), held.pitch() + rumble / 4f, false, black, white, 1f, lines, 0f, rumble, 0f);
        }

        // This is the orbit's last point: 0.6 + 1.2 gives angle 1.8, and 14 - 20 gives height -6.
        // The drop therefore starts exactly where the orbit ended.
        Vec3 arc0 = base.add(Math.cos(1.8) * 46, -6, Math.sin(1.8) * 46);
        if (t < 300) {
            // Banked orbit around the base while descending.
            float f = (t - 160f) / 140f;
            double a = 0.6 + f * 1.2;
            Vec3 p = base.add(Math.cos(a) * 46, 14 - 20 * easeSine(f), Math.sin(a) * 46);
            // The bank ramps to -2 roll over the first and last 1/7.5 of the orbit, about 19 of
            // its 140 ticks each.
            float bank = -2 * Math.min(1f, Math.min(f * 7.5f, (1 - f) * 7.5f));
            var o = look(p, base.add(0, 2, 0), false, black, white, 1f, lines, 0f);
            return new View(o.pos(), o.yaw(), o.pitch(), false, black, white, 1f, lines, 0f, bank, 0f);
        }

        if (t < 350) {
            // Drop down from the end of the orbit.
            float f = easeSine((t - 300f) / 50f);
            Vec3 p = arc0.add(0, -30 * f, 0);
            return look(p, base.add(0, 2 - 40 * f, 0), false, black, white, 1f, lines, 0f);
        }

        Vec3 center = town.add(0, 1.2, 0);

        // Fly past the town, looking at its middle.
        if (t < 620) {
            // Between 350 and 420 the ease clamps to 0, so the camera holds at flyFrom until the
            // move begins.
            float f = easeSine((t - 420f) / 170f);
            return look(flyFrom.lerp(flyTo, f), center, false, black, white, 1f, lines, 0f);
        }

        // Rise away from the town toward the east while the fog clears.
        Vec3 before = flyTo.subtract(town).multiply(1, 0, 1).normalize();
        Vec3 camA = town.add(before.scale(28)).add(0, 60, 0);
        Vec3 tiny = town.add(120, 0, 0);
        if (t < 860) {
            float f = easeSine((t - 620f) / 240f);
            // The fog clears between ticks 630 and 800.
            float fog = smoother((t - 620f - 10f) / 170f);
            return look(flyTo.lerp(camA, f), center.lerp(tiny, f), false, black, white, 1f, lines, fog);
        }

        // Recap: the remaining anchors above Ending.NONE are shown one after another, with a dip to
        // black around each cut.
        List<Vec3> kept = new ArrayList<>();
        for (int i = 5; i < anchors.size(); i++) {
            // Entries within one block above Ending.NONE's height are skipped.
            if (anchors.get(i).y > Ending.NONE.y + 1) {
                kept.add(anchors.get(i));
            }
        }
        if (!kept.isEmpty() && t >= RECAP - DIP) {
            // For example, a length of 1480 with 4 kept places gives cuts of 92 ticks each.
            float each = (Film.Kind.ENDING.length - RECAP) / kept.size();
            // Before RECAP the quotient is negative and clamps to cut 0. Past the film's length it
            // clamps to the last place.
            int idx = Math.min(kept.size() - 1, (int) Math.max(0, (t - RECAP) / each));
            float at = RECAP + idx * each;
            // Before RECAP this dips into black. After each cut starts, black clears over DIP
            // ticks.
            float dip = t < RECAP ? fadeIn(t, RECAP - DIP, RECAP) : 1f - fadeIn(t, at, at + DIP);
            // The last cut has no next cut, so it gets no closing dip.
            if (idx + 1 < kept.size()) {
                dip = Math.max(dip, fadeIn(t, at + each - DIP, at + each));
            }

            // The first recap place is treated as a well when anchor 5 is among the kept ones.
            if (t >= RECAP) {
                // Anchor 5, when kept, is always kept[0], so only cut 0 can be a well.
                return recap(kept.get(idx), idx == 0 && anchors.get(5).y > Ending.NONE.y + 1, town,
                    Math.min(1f, (t - at) / each), Math.max(black, dip), lines);
            }
            // During the 12 ticks before RECAP, the drift shot keeps playing but darkens.
            black = Math.max(black, dip);
        }

        // Slow drift upward and turn toward the sunrise.
        float f2 = easeSine(Math.min(1f, (t - 860f) / 620f));
        Vec3 high = camA.add(0, 0.02 * (t - 860f), 0);
        var tipped = look(high, tiny, false, black, white, 1f, lines, 1f);
        return new View(tipped.pos(), tipped.yaw() + 35f * f2, tipped.pitch() - 4f * f2,
            false, black, white, 1f, lines, 1f, 0f, 0f);
    }

    /**
     * One recap cut: a short arc around the place, lifted so that every sampled point of the arc
     * clears the ground and can see the target.
     */
    private static View recap(Vec3 at, boolean well, Vec3 town, float f, float black, List<Line> lines) {
        Vec3 target = at.add(0, well ? -0.5 : 1.2, 0);

        double lift = 0;
        // The loop samples the arc at 0, 0.5 and 1, all exact in float. One constant lift for the
        // whole cut keeps the camera from jumping while it moves.
        for (float g = 0f; g <= 1f; g += 0.5f) {
            Vec3 eye = recapAt(at, well, town, g);
            // Both clear and sighted only ever raise the point, so lift is never negative.
            lift = Math.max(lift, sighted(clear(eye, 2), target).y - eye.y);
        }
        return look(recapAt(at, well, town, easeSine(f)).add(0, lift, 0),
            target, false, black, 0f, 1f, lines, 1f);
    }

    /** A point of the recap arc, on the structure's side facing the town. */
    private static Vec3 recapAt(Vec3 at, boolean well, Vec3 town, float f) {
        Vec3 out = at.subtract(town).multiply(1, 0, 1);
        // Adding π turns the angle so the arc sits on the side of the place that faces the town.
        // Within one block of the town horizontally, the angle falls back to 0.
        double facing = out.lengthSqr() < 1 ? 0 : Math.atan2(out.z, out.x) + Math.PI;

        if (well) {
            // Closer and lower, to look down into the well.
            double swing = facing - 0.5 + 0.7 * f;
            return at.add(Math.cos(swing) * 8, 4.5 - 1.0 * f, Math.sin(swing) * 8);
        } else {
            double swing = facing - 0.6 + 0.9 * f;
            return at.add(Math.cos(swing) * 13, 7.0 - 2.0 * f, Math.sin(swing) * 13);
        }
    }

    private static void credit(List<Line> lines, float t, float a, float b, String key, int size) {
        // A line needs b - a of at least 30 ticks to reach full opacity.
        float alpha = fadeIn(t, a, a + 15f) * (1f - fadeIn(t, b - 15f, b));
        if (t >= a && t < b && alpha > 0.01f) {
            lines.add(new Line(Component.translatable(key), alpha, size));
        }
    }

    // -- OPENING ----------------------------------------------------------------------------

    private static View opening(float t) {
        Vec3 spring = anchors.get(0);
        float yaw = (float) anchors.get(1).x;
        float pitch = (float) anchors.get(1).y;
        Vec3 f = facing(yaw);
        Vec3 r = new Vec3(-f.z, 0, f.x);
        List<Line> lines = new ArrayList<>();

        line(lines, t, 40, 120, "film.selrolix.opening.1");
        line(lines, t, 125, 192, "film.selrolix.opening.2");
        line(lines, t, 212, 335, "film.selrolix.opening.3");
        credit(lines, t, 365, 415, "film.selrolix.opening.4", 1);

        // The terms may add past 1, but look() clamps black. The cut covers the switch at 202, and
        // the 358-420 black covers the switch at 420.
        float black = 1f - fadeIn(t, 30, 60) + cut(t, 192, 202, 212)
            + fadeIn(t, 340, 358) * (1f - fadeIn(t, 420, 445));

        if (t < 202 && anchors.size() > 2) {
            // With a camp anchor: fly in over the camp, turning toward the spawn point.
            Vec3 camp = anchors.get(2);
            Vec3 faceAwayFromSpring = camp.subtract(spring).multiply(1, 0, 1).normalize();
            Vec3 across = new Vec3(-faceAwayFromSpring.z, 0, faceAwayFromSpring.x);
            // The divisor 195 is shorter than the 202-tick segment, so the move ends at 195 and
            // holds for the last ticks, which lie under the black cut.
            float s = easeSine(t / 195f);
            Vec3 eye = camp.add(faceAwayFromSpring.scale(10))
                .add(across.scale(6)).add(0, 9, 0)
                .lerp(camp.subtract(faceAwayFromSpring.scale(6)).add(across.scale(3)).add(0, 5, 0), s);
            double skyward = EASED.to(1, t, Math.max(0, clear(eye, 3).y - eye.y), 6, true);
            return look(eye.add(0, skyward, 0), camp.add(0, 1.5, 0)
                .lerp(spring.add(0, 2, 0), smooth((t - 40f) / 150f)), false, black, 0f, 1f, lines, 0f);
        }

        if (t < 202) {
            // Without one: descend from behind and above the spawn point.
            float s = easeSine(t / 195f);
            Vec3 eye = spring.subtract(f.scale(26)).add(r.scale(20)).add(0, 30, 0)
                .lerp(spring.subtract(f.scale(12)).add(r.scale(12)).add(0, 20, 0), s);
            double skyward = EASED.to(1, t, Math.max(0, clear(eye, 3).y - eye.y), 6, true);
            return look(eye.add(0, skyward, 0), spring.add(f.scale(34)).add(0, 2, 0), false, black, 0f, 1f, lines, 0f);
        }

        if (t < 420) {
            // Slow track sideways in front of the player, kept above ground and in sight of them.
            Vec3 apothecarist = spring.add(f.scale(28)).add(r.scale(-5 + 0.07 * (Math.min(t, 345f) - 202f)));
            Vec3 stillTheGround = clear(new Vec3(apothecarist.x, ground(apothecarist) + 2.2, apothecarist.z), 0);
            double settling = EASED.to(2, t, sighted(stillTheGround, spring.add(0, 1.2, 0)).y, 6, true);
            apothecarist = new Vec3(apothecarist.x, settling, apothecarist.z);
            return look(apothecarist, spring.add(0, 1.2, 0), true, black, 0f, 1f, lines, 0f);
        }

        Vec3 eye = spring.add(0, 1.62, 0);
        // The letterbox clears from 540 to 590, and the player's FOV returns from 560 to 600.
        float bars = 1f - smooth((t - 540f) / 50f);
        float landed = smooth((t - 560f) / 40f);

        if (t < 546) {
            // Swing around the player into an over-the-shoulder position, pulled in front of walls.
            float s = easeSine((t - 420f) / 126f);
            // The swing starts 110 degrees off the player's yaw and eases onto it.
            float orbit = yaw + 110f * (1f - s);
            Vec3 fr = facing(orbit);
            double back = Mth.lerp(s, 6.0, 1.8);
            Vec3 wanted = eye.subtract(fr.scale(back)).add(r.scale(0.65 * s))
                .add(0, Mth.lerp(s, 0.9, 0.25), 0);

            // With asymmetric false, a wall closing in is followed three times faster than the
            // room opening back up.
            double room = EASED.to(3, t, clip(eye, wanted).distanceTo(eye), 6, false);
            Vec3 pos = eye.add(wanted.subtract(eye).normalize().scale(room));
            return look(pos, eye.add(fr.scale(10)).subtract(r.scale(1.2)), true, black, 0f, bars, lines, 0f);
        }

        // Then into the player's own eyes and rotation.
        float onto = easeCubic(Math.min(1f, (t - 546f) / 44f));
        // These offsets (1.8 back, 0.65 across, 0.25 up) are the swing's values at s = 1, so this
        // segment picks up where the swing stopped.
        Vec3 behind = clip(eye, eye.subtract(f.scale(1.8)).add(r.scale(0.65)).add(0, 0.25, 0));
        Vec3 nowhere = behind.lerp(eye, onto);
        var knelt = look(behind, eye.add(f.scale(10)).subtract(r.scale(1.2)), true, 0f, 0f, 0f, lines, 0f);
        return new View(nowhere, Mth.rotLerp(onto, knelt.yaw(), yaw), Mth.lerp(onto, knelt.pitch(), pitch),
            nowhere.distanceTo(eye) > 0.35, black, 0f, bars, lines, 0f, 0f, landed);
    }

    // -- kinematics -------------------------------------------------------------------------

    /**
     * Exponential smoothing of one value per shot; a new shot id or time going backwards snaps
     * straight to the target.
     */
    private static final class Eased {
        private int shot = -1;
        private float last;
        private double value;

        /**
         * @param tau time constant in ticks.
         * @param asymmetric when true rising targets are followed three times faster, when false
         *                   falling ones are.
         */
        double to(int shot, float t, double target, double tau, boolean asymmetric) {
            // One instance is shared by ids 1, 2 and 3, so switching from one opening segment to
            // the next snaps straight to the new target instead of easing from the old value.
            if (shot != this.shot || t < last) {
                this.shot = shot;
                this.last = t;
                this.value = target;
                return target;
            }

            float dt = t - last;
            if (dt > 0) {
                // The comparison binds before the equality, so this reads (target > value) ==
                // asymmetric. With tau 6 and one tick, the fast side moves 1 - e^-0.5 ≈ 39% of the
                // gap and the slow side 1 - e^-1/6 ≈ 15%.
                double time = target > value == asymmetric ? tau / 3 : tau;
                value += (target - value) * (1 - Math.exp(-dt / time));
                last = t;
            }
            return value;
        }

        void reset() {
            shot = -1;
        }
    }

    private static final Eased EASED = new Eased();

    // -- geometry ---------------------------------------------------------------------------

    /** Adds a subtitle that fades in and out between a and b. */
    private static void line(List<Line> lines, float t, float a, float b, String key) {
        float alpha = fadeIn(t, a, a + 15f) * (1f - fadeIn(t, b - 15f, b));
        if (t >= a && t < b && alpha > 0.01f) {
            lines.add(new Line(Component.translatable(key), alpha, 0));
        }
    }

    private static Vec3 facing(float yaw) {
        double r = Math.toRadians(yaw);
        return new Vec3(-Math.sin(r), 0, Math.cos(r));
    }

    private static int ground(Vec3 p) {
        var mc = Minecraft.getInstance();
        // Without a level, the point's own height counts as the ground.
        return mc.level == null ? (int) p.y
            : mc.level.getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(p.x), Mth.floor(p.z));
    }

    /** Raises a position to at least {@code above} blocks over the ground. */
    private static Vec3 clear(Vec3 eye, int above) {
        return new Vec3(eye.x, Math.max(eye.y, ground(eye) + above), eye.z);
    }

    /** Raises the camera two blocks at a time, up to seven times, until it can see the target. */
    private static Vec3 sighted(Vec3 eye, Vec3 target) {
        var mc = Minecraft.getInstance();
        if (mc.level == null) {
            return eye;
        }

        // The camera rises at most 14 blocks. If the sight is still blocked, the highest point is
        // returned anyway.
        for (int i = 0; i < 7; i++) {
            var hit = mc.level.clip(new ClipContext(eye, target,
                ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE,
                CollisionContext.empty()));
            if (hit.getType() == HitResult.Type.MISS) {
                return eye;
            }

            eye = eye.add(0, 2, 0);
        }
        return eye;
    }

    /** Shortens the line from the eye so the camera stays 0.3 blocks in front of any block hit. */
    private static Vec3 clip(Vec3 eye, Vec3 wanted) {
        var mc = Minecraft.getInstance();
        if (mc.level == null) {
            return wanted;
        }

        var hit = mc.level.clip(new ClipContext(eye, wanted,
            ClipContext.Block.VISUAL,
            ClipContext.Fluid.NONE,
            CollisionContext.empty()));
        if (hit.getType() == HitResult.Type.MISS) {
            return wanted;
        }

        Vec3 way = wanted.subtract(eye);
        // A hit nearer than 0.3 leaves the camera at the eye.
        double kept = Math.max(0, hit.getLocation().distanceTo(eye) - 0.3);
        return eye.add(way.normalize().scale(Math.min(kept, way.length())));
    }

    /** A view from pos toward at, with the fixed film FOV. */
    private static View look(Vec3 pos, Vec3 at, boolean detached, float black, float white, float bars,
                             List<Line> lines, float fogClear) {
        Vec3 d = at.subtract(pos);
        // This is the inverse of lookVector. A target above pos gives a negative pitch.
        float yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
        float pitch = (float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
        // An ownFov of 0 makes onFov use the fixed 60.
        return new View(pos, yaw, pitch, detached, Math.min(1f, black), white, bars, lines, fogClear, 0f, 0f);
    }

    private static float fadeIn(float t, float a, float b) {
        // When a equals b, t is always at or past one end, so there is no division by zero.
        return t <= a ? 0 : t >= b ? 1 : (t - a) / (b - a);
    }

    /** Rises from 0 at a to 1 at hold, then falls back to 0 at b. */
    private static float cut(float t, float a, float hold, float b) {
        if (t < a || t > b) {
            return 0;
        }

        // For example, cut(t, 192, 202, 212) is 0.5 at 197, 1 at 202 and 0.5 at 207.
        return t < hold ? (t - a) / (hold - a) : 1f - (t - hold) / (b - hold);
    }

    private static float smooth(float x) {
        x = Mth.clamp(x, 0, 1);
        return x * x * (3 - 2 * x);
    }

    private static float smoother(float x) {
        x = Mth.clamp(x, 0, 1);
        // This is 6x^5 - 15x^4 + 10x^3, flat in slope and curvature at both ends.
        return x * x * x * (x * (x * 6 - 15) + 10);
    }

    private static float easeSine(float x) {
        x = Mth.clamp(x, 0, 1);
        return (float) (0.5 - 0.5 * Math.cos(Math.PI * x));
    }

    private static float easeCubic(float x) {
        x = Mth.clamp(x, 0, 1);
        return x < 0.5f ? 4 * x * x * x : 1f - (float) Math.pow(-2 * x + 2, 3) / 2;
    }

    // -- upkeep -----------------------------------------------------------------------------

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        if (after > 0) {
            after--;
        }

        if (!playing()) {
            return;
        }

        // Ticks go up before the sound cues are checked, so the first tick a cue can see is 1. The
        // ending's beeps therefore fall on ticks 20 and 40 and on 8, 28 and 48, never on 0.
        ticks++;
        sounds();
        if (kind == Film.Kind.ENDING) {
            mist();
        }

        // Shots are ended here 40 ticks past their length.
        if (ticks > kind.length + 40) { // ends a shot that runs well past its length
            leave();
        }
    }

    // -- the soundtrack ---------------------------------------------------------------------

    /** Sound cues at fixed ticks of the opening and the ending. */
    private static void sounds() {
        var mc = Minecraft.getInstance();
        var player = mc.player;
        if (player == null || anchors.isEmpty()) {
            return;
        }

        if (kind == Film.Kind.OPENING) {
            Vec3 home = anchors.get(0);
            Vec3 fwd = facing((float) anchors.get(1).x);

            if (ticks == 20 || ticks == 230) {
                ui(SoundEvents.ELYTRA_FLYING, 0.22f, 0.45f);
            } else if (ticks == 95) {
                local(home.add(fwd.scale(-60)).add(fwd.z * 40, 8, -fwd.x * 40), SoundEvents.BELL_BLOCK, 0.6f, 0.7f);
            } else if (ticks == 150) {
                local(home.add(fwd.scale(18)).add(fwd.z * 14, 0, -fwd.x * 14), SoundEvents.WOODEN_DOOR_CLOSE, 0.5f, 0.6f);
            } else if (ticks == 262) {
                local(home.add(fwd.scale(40)).add(-fwd.z * 30, 0, fwd.x * 30), SoundEvents.ZOMBIE_VILLAGER_HURT, 0.35f, 0.55f);
            } else if (ticks == 290) {
                local(home.add(fwd.scale(-16)), SoundEvents.GLASS_BREAK, 0.25f, 1.4f);
            } else if (ticks == 362) {
                mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.AMBIENT_CAVE.value(), 1f, 0.7f));
            } else if (ticks == 425) {
                local(home.add(fwd.scale(25)), SoundEvents.ZOMBIE_AMBIENT, 0.5f, 0.7f);
            }
        } else if (kind == Film.Kind.ENDING) {
            // These ticks give two notes 8 ticks apart in each of the first three seconds.
            if (ticks < 60 && ticks % 20 == 0) {
                ui(SoundEvents.NOTE_BLOCK_BIT.value(), 0.8f, 0.75f);
            } else if (ticks < 60 && ticks % 20 == 8) {
                ui(SoundEvents.NOTE_BLOCK_BIT.value(), 0.8f, 0.56f);
            } else if (ticks == 62) {
                ui(SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 1f, 0.6f);
            } else if (ticks == 180 || ticks == 250) {
                ui(SoundEvents.ELYTRA_FLYING, 0.4f, 0.5f);
            } else if (ticks == 320) {
                ui(SoundEvents.ELYTRA_FLYING, 0.35f, 0.55f);
            } else if (ticks == 468 || ticks == 500 || ticks == 532) {
                // Fire crackling somewhere around the town.
                Vec3 town = anchors.get(2);
                var random = player.getRandom();
                local(town.add(random.nextGaussian() * 5, 1, random.nextGaussian() * 5),
                    SoundEvents.FIRE_AMBIENT, 1f, 0.8f + random.nextFloat() * 0.3f);
            } else if (ticks == 650) {
                ui(SoundEvents.BELL_RESONATE, 0.5f, 0.8f);
            }
        }
    }

    private static void ui(SoundEvent event, float volume, float pitch) {
        // forUI takes pitch before volume, hence the swapped order of the arguments.
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(event, pitch, volume));
    }

    private static void local(Vec3 at, SoundEvent sound, float volume, float pitch) {
        Minecraft.getInstance().player.level()
            .playLocalSound(at.x, at.y, at.z, sound, SoundSource.AMBIENT, volume, pitch, false);
    }

    // -- the medicine ----------------------------------------------------------------------

    /**
     * Ending particles: clouds at the vaccine, smoke around and above the base, around the camera,
     * then over the town.
     */
    private static void mist() {
        var mc = Minecraft.getInstance();
        var level = mc.level;
        if (level == null || anchors.size() < 5) {
            return;
        }

        var random = level.getRandom();
        Vec3 base = anchors.get(1);

        if (ticks >= 60 && ticks < 160) {
            Vec3 source = anchors.get(0);
            for (int i = 0; i < 8; i++) {
                level.addAlwaysVisibleParticle(ParticleTypes.CLOUD,
                    source.x + random.nextGaussian() * 1.5, source.y + 1 + random.nextDouble() * 3,
                    source.z + random.nextGaussian() * 1.5, random.nextGaussian() * 0.15, 0.05,
                    random.nextGaussian() * 0.15);
            }
        } else if (ticks >= 160 && ticks < 300) {
            // Smoke on the four sides of a square around the base, sinking and drifting outward.
            double radius = 23;
            for (int i = 0; i < 8; i++) {
                double along = (random.nextDouble() * 2 - 1) * radius;
                int facet = random.nextInt(4);
                // Facets 0 and 1 lie on the x = ±radius edges, 2 and 3 on the z edges. Each gets 0
                // to 2 blocks of outward jitter.
                double ox = facet < 2 ? (facet == 0 ? radius : -radius) + random.nextDouble() * 2 : along;
                double oz = facet < 2 ? along : (facet == 2 ? radius : -radius) + random.nextDouble() * 2;
                // Every edge point is at least one radius from the base, so the outward speed
                // works out to 0.03 blocks per tick.
                double v = 0.03 / Math.max(1, Math.hypot(ox, oz) / radius);
                smoke(base.x + ox, base.y - 1 + random.nextDouble() * 2, base.z + oz,
                    ox * v / radius, -0.1 - random.nextDouble() * 0.08, oz * v / radius);
            }
            if (ticks < 220) {
                // And rising from above the base.
                for (int i = 0; i < 4; i++) {
                    smoke(base.x, base.y + 12, base.z, random.nextGaussian() * 0.08,
                        0.25, random.nextGaussian() * 0.08);
                }
            }
        } else if (ticks >= 300 && ticks < 350) {
            var eye = mc.gameRenderer.mainCamera().position();
            for (int i = 0; i < 8; i++) {
                smoke(eye.x + random.nextGaussian() * 6, eye.y - 2 + random.nextDouble() * 6,
                    eye.z + random.nextGaussian() * 6, 0, -0.5, 0);
            }
        } else if (ticks >= 370 && ticks < 590) {
            // Sinking smoke over the town, on the side away from the fly-past start.
            Vec3 town = anchors.get(2);
            Vec3 toward = town.subtract(anchors.get(3)).multiply(1, 0, 1).normalize();
            for (int i = 0; i < 3; i++) {
                double a = 4 + random.nextDouble() * 26;
                double spread = (random.nextDouble() - 0.5) * 40;
                smoke(town.x + toward.x * a - toward.z * spread, town.y + 10 + random.nextDouble() * 14,
                    town.z + toward.z * a + toward.x * spread, 0, -0.06, 0);
            }
        }
    }

    /** A large, long-lived, pale blue campfire smoke particle. */
    private static void smoke(double x, double y, double z, double dx, double dy, double dz) {
        var engine = Minecraft.getInstance().particleEngine;
        var p = engine.createParticle(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, x, y, z, dx, dy, dz);
        if (p != null) {
            p.scale(2.2f);
            p.setLifetime(140 + Minecraft.getInstance().level.getRandom().nextInt(80));
            if (p instanceof SingleQuadParticle q) {
                q.setColor(0.80f, 0.91f, 0.96f);
            }
        }
    }

    // -- the dolly: one world, and the player never holds the wheel -------------------------

    @SubscribeEvent
    static void onFov(ViewportEvent.ComputeFov event) {
        var v = view(event.getPartialTick());
        if (v != null) {
            event.setFOV(Mth.lerp(v.ownFov(), 60f, event.getFOV()));
        }
    }

    @SubscribeEvent
    static void onMusic(SelectMusicEvent event) {
        // The credits music is used from tick 640 of the ending.
        if (kind == Film.Kind.ENDING && ticks >= 640) {
            event.setMusic(Musics.CREDITS);
        }
    }

    @SubscribeEvent
    static void onHud(RenderGuiLayerEvent.Pre event) {
        if (playing()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    static void onHand(RenderHandEvent event) {
        if (playing()) {
            event.setCanceled(true);
        }
    }

    /** Holds the player still while a film plays. */
    @SubscribeEvent
    static void onInput(MovementInputUpdateEvent event) {
        if (!playing()) {
            return;
        }

        var input = event.getInput();
        // This clears the jump, sneak and sprint keys. Movement is zeroed separately below.
        input.keyPresses = Input.EMPTY;
        stillInput(input);
    }

    private static Field moveVector;

    /** Zeroes {@code ClientInput.moveVector} through reflection; on failure the lookup is retried next time. */
    private static void stillInput(ClientInput input) {
        try {
            if (moveVector == null) {
                moveVector = ClientInput.class.getDeclaredField("moveVector");
                moveVector.setAccessible(true);
            }
            moveVector.set(input, Vec2.ZERO);
        } catch (ReflectiveOperationException ignored) {
            moveVector = null;
        }
    }

    /** Blocks attack, use and pick while a film plays. */
    @SubscribeEvent
    static void onInteract(InputEvent.InteractionKeyMappingTriggered event) {
        if (playing()) {
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    static void onKey(InputEvent.Key event) {
        if (!playing() || event.getKey() != org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE
            || event.getAction() != org.lwjgl.glfw.GLFW.GLFW_PRESS) {
            return;
        }

        // Esc with no screen open skips the film.
        if (Minecraft.getInstance().gui.screen() != null) {
            return;
        }

        leave();
        // The film ends locally first, so the view returns without waiting for the server.
        ClientPacketDistributor.sendToServer(new FilmPayloads.Skip());
    }

    @SubscribeEvent
    static void onScreen(ScreenEvent.Opening event) {
        if (playing() && (event.getNewScreen() instanceof PauseScreen
            || event.getNewScreen() instanceof AbstractContainerScreen)) {
            // This also swallows the pause screen that Esc would open, so the press only skips.
            event.setCanceled(true);
        }
    }

    /** Clears the film and cure state on logout. */
    @SubscribeEvent
    static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // The film is cleared without leave(), so there is no closing fade.
        kind = null;
        Cure.clientCured = false;
    }

    // -- the frame --------------------------------------------------------------------------

    @SubscribeEvent
    static void onOverlay(RenderGuiEvent.Post event) {
        var g = event.getGuiGraphics();
        int w = g.guiWidth(), h = g.guiHeight();
        var view = view(event.getPartialTick().getGameTimeDeltaPartialTick(true));
        if (view == null) {
            if (after > 0) {
                // Letterbox closing after the shot; the ending also fades out of black.
                float a = Math.min(1f, after / (float) AFTER);
                int bar = (int) (h * 0.11f * a);
                g.fill(0, 0, w, bar, 0xFF000000);
                g.fill(0, h - bar, w, h, 0xFF000000);
                if (afterKind == Film.Kind.ENDING) {
                    g.fill(0, 0, w, h, (int) (a * 255) << 24);
                }
            }

            return;
        }

        // Letterbox, then white between the bars, then black over everything.
        int bar = (int) (h * 0.11f * view.bars());
        if (bar > 0) {
            g.fill(0, 0, w, bar, 0xFF000000);
            g.fill(0, h - bar, w, h, 0xFF000000);
        }

        if (view.white() > 0.01f) {
            g.fill(0, bar, w, h - bar,
                (int) (Mth.clamp(view.white(), 0, 1) * 255) << 24 | 0x00F4F8FA);
        }

        if (view.black() > 0.01f) {
            g.fill(0, 0, w, h, (int) (Mth.clamp(view.black(), 0, 1) * 255) << 24);
        }

        var mc = Minecraft.getInstance();
        var font = mc.font;
        if (bar > 12) {
            Component skip = Component.translatable("film.selrolix.skip");
            // The skip hint is drawn only when the bar is tall enough for a row of text,
            // vertically centred in the top bar.
            g.text(font, skip, w - font.width(skip) - 8, bar / 2 - 4, 0x90C8C8C0, false);
        }

        int gs = Math.max(1, mc.getWindow().getGuiScale());
        // With no bar, subtitles sit 18 pixels above the bottom.
        int y = h - Math.max(bar, 28) / 2 - 4;
        for (var line : view.lines()) {
            // Minecraft's font draws text whose alpha is below 4 as fully opaque, so the alpha is
            // kept at 4 or more to stop a nearly faded caption from flashing solid.
            int a = Mth.clamp((int) (line.alpha() * 255), 4, 255);
            float wanted = line.size() == 2 ? 2f : line.size() == 1 ? 1.5f : 1.25f;

            // Scale rounded to whole screen pixels per GUI pixel.
            float scale = (float) Math.max(1, Math.round(gs * wanted)) / gs;
            // Wrap for the drawn size; fall back to scale 1 when that needs more than two rows.
            List<FormattedCharSequence> rows = font.split(line.text(), (int) (w * 0.88f / scale));
            if (rows.size() > 2 && scale > 1f) {
                scale = 1f;
                rows = font.split(line.text(), (int) (w * 0.88f));
            }
            float rowH = 11f * scale;

            if (line.size() > 0) {
                // Credits: centred on screen over a dark gradient band.
                float top = h / 2f - rows.size() * rowH / 2f;
                int band = (int) (80f * line.alpha());
                g.fillGradient(0, (int) (h / 2f - 28), w, h / 2, 0, band << 24);
                g.fillGradient(0, h / 2, w, (int) (h / 2f + 28), band << 24, 0);
                for (int i = 0; i < rows.size(); i++) {
                    g.pose().pushMatrix();
                    g.pose().translate(w / 2f, top + i * rowH);
                    g.pose().scale(scale, scale);
                    g.text(font, rows.get(i), -font.width(rows.get(i)) / 2, 0, a << 24 | 0xF2F2EC, true);
                    g.pose().popMatrix();
                }

                continue;
            }

            // Subtitles: stacked upward from the bottom bar.
            for (int i = rows.size() - 1; i >= 0; i--) {
                g.pose().pushMatrix();
                g.pose().translate(w / 2f, y);
                g.pose().scale(scale, scale);
                g.centeredText(font, rows.get(i), 0, 0, a << 24 | 0xE8E8E0);
                g.pose().popMatrix();
                // y is shared across lines, so several subtitles stack upward.
                y -= (int) rowH;
            }
        }
    }

    /** Asks the player to confirm stopping at the given vaccine block. */
    private static void askStop(BlockPos pos) {
        var mc = Minecraft.getInstance();
        mc.gui.setScreen(new ConfirmScreen(yes -> {
            if (yes) {
                ClientPacketDistributor.sendToServer(new FilmPayloads.Stop(pos));
            }

            mc.gui.setScreen(null);
        }, Component.translatable("block.selrolix.vaccine.confirm.title"),
            Component.translatable("block.selrolix.vaccine.confirm"),
            Component.translatable("block.selrolix.vaccine.confirm.stop"),
            CommonComponents.GUI_CANCEL));
    }

    @EventBusSubscriber(modid = "selrolix", value = Dist.CLIENT)
    static final class Handlers {
        @SubscribeEvent
        static void register(RegisterClientPayloadHandlersEvent event) {
            event.register(FilmPayloads.Play.TYPE, (payload, ctx) ->
                ctx.enqueueWork(() -> FilmCamera.play(payload)));
            event.register(FilmPayloads.Cured.TYPE, (payload, ctx) ->
                ctx.enqueueWork(() -> Cure.clientCured = payload.cured()));
            event.register(FilmPayloads.AskStop.TYPE, (payload, ctx) ->
                ctx.enqueueWork(() -> askStop(payload.pos())));
        }
    }

    private FilmCamera() {
    }
}

package dev.selrolix.entity;

import static java.util.Map.entry;
import static net.minecraft.tags.BlockTags.DAMPENS_VIBRATIONS;
import static net.minecraft.tags.GameEventTags.IGNORE_VIBRATIONS_SNEAKING;
import static net.minecraft.world.level.gameevent.GameEvent.*;

import dev.selrolix.SelroLix;
import dev.selrolix.ending.Film;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.VanillaGameEvent;

import org.jspecify.annotations.Nullable;

/**
 * Lets mutated zombies hear vanilla {@link GameEvent}s. Each event has a loudness, scaled by
 * the zombie's sense trait and the difficulty, and heard sounds are passed on to the zombie's
 * {@link Mind}.
 */
@EventBusSubscriber(modid = "selrolix")
public final class Hearing {

    /** How far each game event carries, in blocks, before trait and difficulty scaling. Unlisted events are silent. */
    public static final Map<Holder<GameEvent>, Double> LOUDNESS = Map.ofEntries(
            entry(STEP, 6.0),
            entry(HIT_GROUND, 10.0),
            entry(SPLASH, 10.0),
            entry(SWIM, 6.0),

            entry(BLOCK_DESTROY, 16.0),
            entry(BLOCK_PLACE, 10.0),
            entry(BLOCK_OPEN, 14.0),
            entry(BLOCK_CLOSE, 14.0),
            entry(BLOCK_ACTIVATE, 8.0),
            entry(BLOCK_DEACTIVATE, 8.0),
            entry(BLOCK_CHANGE, 10.0),
            entry(CONTAINER_OPEN, 10.0),
            entry(CONTAINER_CLOSE, 10.0),

            entry(ENTITY_DAMAGE, 16.0),
            entry(ENTITY_DIE, 12.0),
            entry(PROJECTILE_SHOOT, 10.0),
            entry(PROJECTILE_LAND, 18.0),
            entry(PRIME_FUSE, 12.0),
            entry(EXPLODE, 64.0),

            entry(INSTRUMENT_PLAY, 64.0),
            entry(NOTE_BLOCK_PLAY, 24.0),
            entry(JUKEBOX_PLAY, 32.0),

            entry(EAT, 4.0),
            entry(DRINK, 4.0),
            entry(EQUIP, 4.0),
            entry(SHEAR, 6.0),
            entry(FLUID_PLACE, 8.0),
            entry(FLUID_PICKUP, 6.0)
    );

    /** Multiplier on footstep loudness while sprinting. */
    public static final double SPRINTING = 2.0;

    // Upper bound for the radius searched for listeners.
    private static final double FARTHEST = 64.0 * Traits.Sense.KEEN.hearing;

    /** Radius, in blocks, within which a bell summons mutated zombies. */
    public static final double BELL = 72.0;

    private Hearing() {}

    /** Routes vanilla game events in fallen levels to the horde; a bell's block change tolls it instead. */
    @SubscribeEvent
    static void onGameEvent(VanillaGameEvent event) {
        // Only server levels that are fallen feed the horde; client events and other levels are
        // ignored.
        if (!(event.getLevel() instanceof ServerLevel level) || !SelroLix.fallen(level)) return;

        Vec3 at = event.getEventPosition();

        // A block change at a bell is the bell being rung.
        if (event.getVanillaEvent().is(BLOCK_CHANGE)
                && level.getBlockState(BlockPos.containing(at)).is(Blocks.BELL)) {
            // Returns so a rung bell is not also heard as an ordinary 10-block BLOCK_CHANGE.
            toll(level, at);
            return;
        }

        sound(level, event.getVanillaEvent(), at, event.getCause(), event.getContext().affectedState());
    }

    /** Summons every living mutated zombie within {@link #BELL} blocks to the spot; returns how many. */
    public static int toll(ServerLevel level, Vec3 at) {
        int tolled = 0;
        for (Zombie zombie : level.getEntitiesOfClass(Zombie.class,
                new AABB(at, at).inflate(BELL), z -> z instanceof Mutated && z.isAlive())) {
            Mind mind = Mind.of(zombie);
            // The box is a cube; this limits the summons to a sphere of BELL. Zombies without a
            // Mind are skipped and not counted.
            if (mind == null || zombie.distanceToSqr(at) > BELL * BELL) continue;
            mind.summoned(at);
            tolled++;
        }
        return tolled;
    }

    /**
     * Passes one sound to every mutated zombie that hears it.
     *
     * @return the sound's loudness, or {@code 0} if it is silent
     */
    public static double sound(ServerLevel level, Holder<GameEvent> event, Vec3 at,
                               @Nullable Entity cause, @Nullable BlockState affected) {
        double loud = loudness(event, cause, affected);
        if (loud <= 0) return 0;

        // Search as far as the keenest ear could hear, capped.
        double reach = Math.min(FARTHEST * Hardness.HARD.hearing(),
                loud * Traits.Sense.KEEN.hearing * Hardness.of(level).hearing());
        // The search box uses the keenest sense at the current difficulty, capped at FARTHEST
        // scaled by HARD. Each zombie's own reach is checked later in hears.
        for (Zombie zombie : level.getEntitiesOfClass(Zombie.class,
                new AABB(at, at).inflate(reach), z -> z instanceof Mutated && z.isAlive())) {
            Mind mind = Mind.of(zombie);
            if (mind != null && hears(level, zombie, mind, at, loud))
                mind.heard(at, cause);
        }
        return loud;
    }

    /**
     * How loud an event is. Silent are: unlisted events; sounds caused by mutated or quiet
     * entities; players in spectator or creative mode or watching a film; sneaking through
     * events that ignore sneaking; and steps or landings on dampening blocks. Sprinting steps
     * are louder.
     *
     * @return the loudness, or {@code 0} for silence
     */
    public static double loudness(Holder<GameEvent> event, @Nullable Entity cause, @Nullable BlockState affected) {
        Double base = LOUDNESS.get(event);
        if (base == null) return 0;
        // Mutated zombies' own noise never alerts the horde.
        if (cause instanceof Mutated) return 0;
        if (cause instanceof Quiet) return 0;

        if (cause instanceof Player player
                && (player.isSpectator() || player.isCreative()
                    || Film.watching(player)))
            return 0;

        // Sneaking silences only events in the IGNORE_VIBRATIONS_SNEAKING tag.
        if (cause != null && cause.isSteppingCarefully() && event.is(IGNORE_VIBRATIONS_SNEAKING))
            return 0;
        // Checked before sprinting, so a sprint across a dampening block stays silent.
        if (affected != null && affected.is(DAMPENS_VIBRATIONS)
                && (event.is(STEP) || event.is(HIT_GROUND)))
            return 0;

        // Only footsteps double: a sprinting STEP carries 12 blocks instead of 6.
        if (cause != null && cause.isSprinting() && event.is(STEP))
            return base * SPRINTING;

        return base;
    }

    /**
     * Whether a zombie hears a sound. The reach is the loudness scaled by the zombie's sense and
     * the difficulty; behind a wall it is halved, and vibration-occluding blocks such as wool
     * along the way block the sound entirely.
     */
    public static boolean hears(ServerLevel level, Zombie zombie, Mind mind, Vec3 at, double loud) {
        Vec3 ears = zombie.getEyePosition();
        double reach = loud * mind.traits().sense().hearing * Hardness.of(level).hearing();
        double far = ears.distanceToSqr(at);
        // Distances are compared squared to avoid a square root.
        if (far > reach * reach) return false;
        if (muffled(level, zombie, ears, at)) {
            // Half the distance, compared squared.
            if (far > reach * reach / 4) return false;
            // Occluding blocks are searched for only when the direct line is blocked; an
            // unobstructed sound skips this scan.
            return !throughWool(level, ears, at);
        }
        return true;
    }

    /** Whether a solid block lies between the ears and a point half a block above the sound. */
    private static boolean muffled(ServerLevel level, Zombie zombie, Vec3 ears, Vec3 at) {
        // Raised half a block so a sound at ground level is not blocked by the floor it came from.
        Vec3 to = at.add(0, 0.5, 0);
        return level.clip(new ClipContext(ears, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, zombie))
                .getType() != HitResult.Type.MISS;
    }

    /** Whether the line between two points crosses a vibration-occluding block, sampled every half block. */
    static boolean throughWool(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 step = to.subtract(from);
        // About two samples per block. For example, a length of 3.2 gives n = 7. The loop runs i
        // from 1 to n − 1, so both endpoints are skipped and the blocks holding the ears and the
        // sound are never tested.
        int n = (int) Math.ceil(step.length()*2);
        BlockPos last = null;
        for (int i = 1; i < n; i++) {
            BlockPos tile = BlockPos.containing(from.add(step.scale((double) i /n)));
            // Consecutive samples inside the same block are tested only once.
            if (tile.equals(last)) continue;
            last = tile;
            if (level.getBlockState(tile).is(BlockTags.OCCLUDES_VIBRATION_SIGNALS   )) return true;
        }
        return false;
    }
}

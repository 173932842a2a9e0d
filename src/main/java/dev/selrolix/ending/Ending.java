package dev.selrolix.ending;

import dev.selrolix.SelroLix;
import dev.selrolix.registry.ZwEntities;
import dev.selrolix.world.Ascent;
import dev.selrolix.world.Shelters;
import dev.selrolix.world.SkyBase;
import dev.selrolix.world.Tower;
import dev.nookworks.ifworld.IfWorld;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/** The If is cured: every plague entity burns, the sky base drains, and the ending film plays over
 *  the town, with staged zombies that burn and go before the dawn. */
@EventBusSubscriber(modid = "selrolix")
public final class Ending {
    private Ending() {}

    // tick marks of the ending film
    public static final int BURST = 60, OUT = 160, DIVE = 300, TO_TOWN = 350, TOWN = 420, BURN = 460,
            FALL = 510, WHITE = 590, DAWN = 605, RISE = 620;

    /** Plague entities set alight by the cure, each with the game time it is killed at. */
    private static final List<Burning> BURNING = new ArrayList<>();

    /**
     * Staged zombies in the order they were added. The film removes them from the front, one at a
     * time, and gone and forget clear whatever is left.
     */
    private static final List<Entity> STAGED = new ArrayList<>();
    /** Set while a staged zombie is being added to the level. */
    static boolean staging;

    static final String STAGED_TAG = "selrolix_film";
    /**
     * Horizontal distance, in blocks, from the town centre out to each camera point.
     */
    static final double OUT_FROM = 16.0;
    /**
     * Angle in radians between the two camera bearings. 0.45 rad is about 26 degrees.
     */
    static final double ARC = 0.45;

    private record Burning(Entity entity, long until) {}

    /** A staged zombie drops no loot and no experience. */
    @SubscribeEvent
    static void onDrops(LivingDropsEvent event) {
        if (event.getEntity().entityTags().contains(STAGED_TAG)) event.setCanceled(true);
    }

    @SubscribeEvent
    static void onExperience(LivingExperienceDropEvent event) {
        if (event.getEntity().entityTags().contains(STAGED_TAG)) event.setCanceled(true);
    }

    // ---- starting it -----------------------------------------------------------------------

    public static void start(ServerLevel level, ServerPlayer by, BlockPos vaccine) {
        Cure.cure(level.getServer());
        burnAll(level);

        Ascent.Site site = Ascent.site(level.getSeed());
        BlockPos c = Tower.centre(site);
        // anchors: the vaccine, above the tower, the town and its two camera points, a well, a camp
        List<Vec3> town = town(level);
        List<Vec3> anchors = List.of(
                Vec3.atBottomCenterOf(vaccine),
                new Vec3(c.getX() + 0.5D, 405.0D, c.getZ() + 0.5D),
                town.get(0), town.get(1), town.get(2),
                well(level, town.get(0)),
                orNone(Opening.camp(level, town.get(0), 90.0D)));
        for (ServerPlayer player : level.players()) {
            if (player.isAlive()) {
                Film.start(player, Film.Kind.ENDING, anchors);
                // The hold is 4 blocks toward +Z from the vaccine's base.
                Film.holdAt(player, anchors.get(0).add(0, 0, 4));
            }
        }
        SelroLix.LOGGER.info("The If is cured ({} let the vaccine go); the film comes down over the town at {}",
                by.getName().getString(), BlockPos.containing(town.get(0)));
    }

    /** The console is started again: the cure and the burning run once more, without the film. */
    public static void resume(ServerLevel level, ServerPlayer by, BlockPos vaccine) {
        Cure.cure(level.getServer());
        burnAll(level);
        level.playSound(null, vaccine, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 2.0F, 0.6F);
        level.sendParticles(ParticleTypes.CLOUD, vaccine.getX() + 0.5D, vaccine.getY() + 1.5D,
                vaccine.getZ() + 0.5D, 80, 2.0D, 1.5D, 2.0D, 0.04D);
        SelroLix.LOGGER.info("The vaccine goes out again ({} started the console)", by.getName().getString());
    }

    private static void burnAll(ServerLevel level) {
        long now = level.getGameTime();
        for (Entity entity : level.getAllEntities()) {
            if (Cure.plague(entity)) {
                entity.igniteForSeconds(8);
                // The kill time is 60 to 139 ticks from now. At game time 1000 it falls between
                // 1060 and 1139. It is staggered so the plague doesn't all die on one tick.
                BURNING.add(new Burning(entity, now + 60 + level.getRandom().nextInt(80)));
            }
        }
    }

    // ---- the town --------------------------------------------------------------------------

    /** The town's centre (the mirror, or the respawn point) and two raised camera points beside it,
     *  on the bearing with the lowest ground in view. */
    static List<Vec3> town(ServerLevel level) {
        BlockPos mirror = IfWorld.get(level.getServer()).ifMirror();
        BlockPos at = mirror != null ? mirror : level.getRespawnData().pos();
        // A mirror's own Y is used as the ground. Otherwise the heightmap at the respawn point is
        // used.
        int ground = mirror != null ? at.getY() : height(level, at.getX(), at.getZ());
        Vec3 m = new Vec3(at.getX() + 0.5D, ground, at.getZ() + 0.5D);
        double leastOver = Double.MAX_VALUE, heading = 0;
        // Tries 16 bearings, pi/8 (22.5 degrees) apart. Each is scored by the taller ground of its
        // two camera bearings, a and a + ARC.
        for (int i = 0; i < 16; i++) {
            double a = i * Math.PI / 8;
            double over = Math.max(over(level, m, a), over(level, m, a + ARC));
            if (over < leastOver) { leastOver = over; heading = a; }
        }
        // Cameras sit 3 above the tallest ground in view and never less than 7 above the centre.
        // With the centre at 64 and ground at 70, y is 73. With flat ground, y is 71.
        double y = Math.max(leastOver + 3, m.y + 7);
        return List.of(m,
                m.add(Math.cos(heading) * OUT_FROM, y - m.y, Math.sin(heading) * OUT_FROM),
                m.add(Math.cos(heading + ARC) * OUT_FROM, y - m.y, Math.sin(heading + ARC) * OUT_FROM));
    }

    /** Stands in for an anchor that could not be found. */
    public static final Vec3 NONE = new Vec3(0, -1000, 0);

    /**
     * NONE, 1000 blocks down, marks an anchor that wasn't found.
     */
    private static Vec3 orNone(Vec3 v) { return v != null ? v : NONE; }

    /** The sheltering well nearest the town, within 90 blocks, whose fence is still standing, or
     *  {@link #NONE}. */
    static Vec3 well(ServerLevel level, Vec3 at) {
        // Shelters are found per 80-block cell. The cell holding the town and its eight neighbours
        // are searched.
        int bx0 = Math.floorDiv((int) at.x, 80);
        int bz0 = Math.floorDiv((int) at.z, 80);
        Vec3 best = Ending.NONE;
        for (int bx = bx0 - 1; bx <= bx0 + 1; bx++) {
        for (int bz = bz0 - 1; bz <= bz0 + 1; bz++) {
            Optional<Shelters.Shelter> shelter = Shelters.at(level.getSeed(), bx, bz);
            if (shelter.isPresent()) {
                BlockPos well = shelter.get().well();
                // The well counts only if a spruce fence stands one block east of it, two above
                // the shelter top.
                if (!level.getBlockState(well.atY(shelter.get().top() + 2).east())
                        .is(Blocks.SPRUCE_FENCE)) continue;
                Vec3 v = Vec3.atBottomCenterOf(well.atY(shelter.get().top() + 1));
                // best starts at NONE, 1000 blocks down, so the first well under 90 blocks away
                // always beats it.
                if (v.distanceTo(at) < 90 && v.distanceTo(at) < best.distanceTo(at)) best = v;
            }
        }
        }
        return best;
    }

    /** The tallest ground out to {@code OUT_FROM + 2} blocks on a bearing. */
    private static double over(ServerLevel level, Vec3 m, double heading) {
        int top = (int) m.y;
        // Samples at 2, 4 and so on up to 18 blocks, which is nine points. top starts at the
        // centre's Y, so the result is never lower than it.
        for (int d = 2; d <= OUT_FROM + 2; d += 2) {
            top = Math.max(top, height(level,
                    (int) Math.floor(m.x + Math.cos(heading) * d),
                    (int) Math.floor(m.z + Math.sin(heading) * d)));
        }
        return top;
    }

    /** Loads the chunk first, so the heightmap answers for real ground. */
    private static int height(ServerLevel level, int x, int z) {
        level.getChunk(x >> 4, z >> 4);
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
    }

    // ---- the frames ------------------------------------------------------------------------

    static void at(ServerPlayer player, Film.Session session) {
        ServerLevel level = player.level();
        int t = session.tick;

        // Runs for every watcher before the once-per-tick guard, so each one is moved to the town.
        if (t == TO_TOWN) Film.holdAt(player, session.anchors.get(2).add(0, 1, 0));
        // the world events below run once per game tick, however many players watch
        if (level.getGameTime() == done) return;
        done = level.getGameTime();

        if (t == BURST) {
            Vec3 well = session.anchors.get(0);
            level.playSound(null, BlockPos.containing(well), SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 3, 0.6F);
            level.playSound(null, BlockPos.containing(well), SoundEvents.ELYTRA_FLYING, SoundSource.BLOCKS, 2, 0.5F);
            level.sendParticles(ParticleTypes.CLOUD, well.x, well.y + 1.5, well.z, 200, 3, 2, 3, 0.05);
        }

        // the sky base drains in steps after the burst
        if (t >= BURST + 20 && t <= BURST + 68 && (t - BURST - 20) % 12 == 0)
            SkyBase.drain(level, (t - BURST - 20) / 12);

        // The else chain means no other event below runs on this tick.
        if (t == TO_TOWN) SkyBase.drain(level, 99);

        else if (t == TO_TOWN + 10 && STAGED.isEmpty()) stage(level, session.anchors.get(2), session.anchors.get(3));

        else if (t == BURN) {
            for (Entity entity : STAGED) entity.igniteForSeconds(12);
        }

        // the staged zombies go one after another
        else if (t > BURN + 50 && t < WHITE && !STAGED.isEmpty() && (t - (BURN + 50)) % 6 == 0) {
            Entity entity = STAGED.remove(0);
            entity.kill(level);
        }

        // at dawn, make it day if it is still night
        else if (t == DAWN) {
            // Clock time is taken modulo one day. 12500 up to 499 of the next day counts as night
            // and is set to 1000.
            long day = Math.floorMod(level.getOverworldClockTime(), 24000);
            if (day >= 12500 || day < 500) {
                MinecraftServer server = level.getServer();
                server.getCommands().performPrefixedCommand(
                        server.createCommandSourceStack().withLevel(level).withSuppressedOutput(),
                        "time set 1000");
            }
        } else if (t == DAWN - 5) gone(level);
    }

    private static void stage(ServerLevel level, Vec3 m, Vec3 camera) {
        RandomSource random = level.getRandom();
        double facing = Math.atan2(camera.z - m.z, camera.x - m.x);
        // At most 60 tries and at most 14 zombies. Rejected spots can leave fewer, or none.
        for (int attempts = 0; attempts < 60 && STAGED.size() < 14; attempts++) {
            // The spot is on the far side of the centre from the camera, within 1.2 rad either way
            // of straight across, and 3 to 12 blocks out.
            double a = facing + Math.PI + (random.nextDouble() - 0.5D) * 2.4D, r = 3 + random.nextDouble() * 9;
            double x = m.x + Math.cos(a) * r, z = m.z + Math.sin(a) * r;
            int y = height(level, (int) Math.floor(x), (int) Math.floor(z));
            // skip spots that are a wall or a roof rather than the street
            if (Math.abs(y - m.y) > 2) continue;
            // The fourth, eighth and twelfth (sizes 3, 7, 11) are the villager kind.
            EntityType<? extends Zombie> type = STAGED.size() % 4 == 3
                    ? ZwEntities.MUTATED_ZOMBIE_VILLAGER.get() : ZwEntities.MUTATED_ZOMBIE.get();
            Zombie entity = type.create(level, EntitySpawnReason.TRIGGERED);
            if (entity == null) continue;
            entity.snapTo(x, y, z, random.nextFloat() * 360, 0);
            // Keeps the zombie from despawning before the film removes it.
            entity.setPersistenceRequired();
            entity.addTag(STAGED_TAG);
            // The finally clears the flag even if adding the entity throws, so it is never left
            // set.
            staging = true;
            try { level.addFreshEntity(entity); } finally { staging = false; }
            STAGED.add(entity);
        }
    }

    /** Removes the staged zombies and forgets the burning ones when the server stops. */
    static void forget(MinecraftServer server) {
        for (Entity entity : STAGED) {
            // Only entities still in a server level can be killed here. The list is cleared either
            // way.
            if (!entity.isRemoved() && entity.level() instanceof ServerLevel level) entity.kill(level);
        }
        STAGED.clear();
        BURNING.clear();
    }

    private static void gone(ServerLevel level) {
        for (Entity entity : STAGED) if (!entity.isRemoved()) entity.kill(level);
        STAGED.clear();
    }

    /** The ending film was cut short: drain the sky base and remove the staged zombies at once. */
    static void skipped(ServerLevel level) {
        SkyBase.drain(level, 99);
        gone(level);
    }

    /**
     * Game tick on which the world events last ran. MIN_VALUE lets the first tick through.
     */
    private static long done = Long.MIN_VALUE;

    @SubscribeEvent
    static void onTick(LevelTickEvent.Post event) {
        // keeps the plague burning until each one's time is up, then kills it
        if (event.getLevel() instanceof ServerLevel level && SelroLix.fallen(level)
                && !BURNING.isEmpty()) {
            long now = level.getGameTime();
            BURNING.removeIf(b -> {
                if (b.entity.isRemoved()) return true;
                if (now >= b.until) { b.entity.kill(level); return true; }
                // Fire is topped up once under 20 ticks remain, so the burning doesn't lapse
                // before the kill time.
                if (b.entity.getRemainingFireTicks() < 20) b.entity.igniteForSeconds(4);
                return false;
            });
        }
    }
}

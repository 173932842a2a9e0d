package dev.selrolix.entity;

import dev.selrolix.SelroLix;
import dev.selrolix.ending.Cure;
import dev.selrolix.ending.Film;
import dev.selrolix.registry.ZwEntities;
import dev.selrolix.world.Desert;
import dev.selrolix.world.Refuge;
import dev.selrolix.world.Region;
import dev.selrolix.world.Tunnels;
import dev.selrolix.world.Vanilla;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Keeps the mutated dead coming around each player in a fallen world: every two seconds a small wave spawns out of sight, mostly
 * ahead of a moving player, and stragglers left far behind are cleared. Recent kills nearby calm the crowd for a while.
 */
@EventBusSubscriber(modid = "selrolix")
public final class Horde {
    /** Ticks between waves. */
    public static final int EVERY = 40;
    /** Radius around a player whose mutated zombies count toward the crowd. */
    public static final double NEAR = 48.0;
    /**
     * Base crowd wanted around one player, by day and by night, before region, weather, hardness
     * and recent kills scale it.
     */
    public static final int DAY = 40;
    public static final int NIGHT = 75;
    /** Ticks a nearby kill keeps calming the crowd. */
    public static final int CALM = 1800;
    /**
     * Game times of recent kills per player, oldest first. Weak keys let a departed player's queue
     * go with the player.
     */
    private static final Map<ServerPlayer, ArrayDeque<Long>> KILLS = new WeakHashMap<>();
    public static final int PER_WAVE = 6;
    /**
     * Waves spawn 24 to 46 blocks from the player.
     */
    public static final double MIN_FROM = 24.0;
    public static final double MAX_FROM = 46.0;
    /** World-wide cap on mutated zombies, villagers and husks. */
    public static final int WORLD_MAX = 220;
    /** Slowest speed, in blocks per second, that counts as travelling. */
    public static final double MOVING = 2.0;
    public static final double BEHIND = 20.0;
    /** Percent of spawn tries aimed ahead of a moving player. */
    public static final int AHEAD = 75;

    /** A mutated killed by a player counts as a recent kill for every player within 48 blocks. */
    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        // Only a player's kill of a mutated in a fallen world calms anyone.
        if (event.getEntity() instanceof Mutated
                && event.getSource().getEntity() instanceof ServerPlayer
                && event.getEntity().level() instanceof ServerLevel level
                && SelroLix.fallen(level)) {
            for (ServerPlayer near : level.players()) {
                if (near.distanceToSqr(event.getEntity()) <= NEAR * NEAR) {
                    // Game time only grows, so appending keeps each queue sorted and lets calm()
                    // trim from the front.
                    KILLS.computeIfAbsent(near, p -> new ArrayDeque<>()).addLast(level.getGameTime());
                }
            }
        }
    }

    /** Recent kills near the player, dropping those older than {@link #CALM} ticks. */
    static int calm(ServerLevel level, ServerPlayer player) {
        ArrayDeque<Long> kills = KILLS.get(player);
        if (kills == null) {
            return 0;
        }
        // CALM is 1800 ticks, 90 seconds at 20 ticks per second. A kill at tick 1000 still counts
        // at tick 2800 and is dropped from tick 2801.
        while (!kills.isEmpty() && level.getGameTime() - kills.peekFirst() > CALM) {
            kills.pollFirst();
        }
        return kills.size();
    }

    public static boolean sheltered(ServerLevel level, ServerPlayer player) {
        // Adding 0.5 samples the block the feet stand in, even on slabs and paths.
        return sheltered(level, BlockPos.containing(player.getX(), player.getY() + 0.5, player.getZ()), hard(level));
    }

    /** Shelter is a guarded refuge or, except on hard worlds, a roofed spot lit by blocks. */
    public static boolean sheltered(ServerLevel level, BlockPos at, boolean hard) {
        if (Refuge.guarded(level, at)) {
            return true;
        }
        // On hard worlds only a refuge counts.
        return !hard && level.getBrightness(LightLayer.SKY, at) <= 10 && level.getBrightness(LightLayer.BLOCK, at) >= 8;
    }

    /**
     * Hardcore counts as hard whatever the difficulty.
     */
    public static boolean hard(ServerLevel level) {
        return level.getDifficulty() == net.minecraft.world.Difficulty.HARD || level.getLevelData().isHardcore();
    }

    /** Rain and thunder raise the crowd. */
    public static double weather(ServerLevel level) {
        // Full rain gives 1.25, and full rain with thunder gives 1.4.
        return 1 + 0.25 * level.getRainLevel(1) + 0.15 * level.getThunderLevel(1);
    }

    /** Half-width of the cone ahead of a moving player where waves arrive. */
    public static final double AHEAD_ANGLE = Math.toRadians(55);
    /** Range within which idle zombies are drawn to a badly hurt player. */
    public static final double BLOOD = 24;
    /**
     * Used as a cap: at most this many quiet animals, or mobs of one type, within NEAR of a spawn
     * spot.
     */
    public static final int VILLAGERS = 8;
    /**
     * Position per player at its last wave, so a heading spans EVERY ticks.
     */
    private static final Map<ServerPlayer, Vec3> LAST = new WeakHashMap<>();
    /**
     * Farm, wild, cat and town-rat constants are one-in-n odds per spawn spot.
     */
    public static final int FARM_ANIMALS = 7;
    public static final int WILD_ANIMALS = 3;
    public static final int VILLAGE_CATS = 4;
    public static final int TOWN_RATS = 24;
    public static final int GALLERY_RATS = 6;
    public static final int RATS_NEAR = 4;
    static final int DESERT_ANIMALS = 6;
    public static final int ANIMALS_NEAR = 8;

    @SubscribeEvent
    static void onTick(LevelTickEvent.Post event) {
        // Runs once every EVERY ticks, and only while monsters may spawn and the world is not
        // cured.
        if (!(event.getLevel() instanceof ServerLevel level)
                || !SelroLix.fallen(level)
                || level.getGameTime() % EVERY != 0
                || level.getDifficulty() == net.minecraft.world.Difficulty.PEACEFUL
                || !level.isSpawningMonsters()
                || Cure.cured(level.getServer())) {
            return;
        }
        // Counts all three kinds across the whole level, not near any player.
        int total = level.getEntities(ZwEntities.MUTATED_ZOMBIE.get(), r -> true).size()
                + level.getEntities(ZwEntities.MUTATED_ZOMBIE_VILLAGER.get(), r -> true).size()
                + level.getEntities(ZwEntities.MUTATED_HUSK.get(), r -> true).size();
        java.util.List<ServerPlayer> players = level.players();
        if (total >= WORLD_MAX) {
            // Thinning only starts at the cap, and the count drops by what was discarded.
            total -= thin(level, players);
        }
        // Rotate who gets served first: a server in order always spends its budget on the first player in the list.
        int first = players.isEmpty() ? 0 : (int) ((level.getGameTime() / EVERY) % players.size());
        for (int i = 0; i < players.size(); i++) {
            // Checked for each player, because each wave raises the total.
            if (total >= WORLD_MAX) {
                break;
            }
            ServerPlayer player = players.get((first + i) % players.size());
            // A player watching the film gets no wave.
            if (!Film.watching(player)) {
                total += gather(level, player);
            }
        }
    }

    /** Discards up to twelve unkept, untargeted mutated zombies that are more than 64 blocks from every player. */
    public static int thin(ServerLevel level, java.util.List<ServerPlayer> players) {
        int gone = 0;
        for (net.minecraft.world.entity.monster.zombie.Zombie zombie : level.getEntities(
                EntityTypeTest.forClass(net.minecraft.world.entity.monster.zombie.Zombie.class),
                z -> z instanceof Mutated)) {
            // At most twelve discards per call.
            if (gone >= 12) {
                break;
            }
            if (!zombie.isPersistenceRequired() && zombie.getTarget() == null) {
                boolean far = true;
                for (ServerPlayer player : players) {
                    // With no players, far stays true, so any unkept, untargeted mutated may go.
                    far &= zombie.distanceToSqr(player) > 64 * 64;
                }
                if (far) {
                    zombie.discard();
                    gone++;
                }
            }
        }
        return gone;
    }

    public static int gather(ServerLevel level, ServerPlayer player) {
        // heading() runs first, so LAST updates even for players who get no wave.
        return gather(level, player, heading(player));
    }

    /**
     * Horizontal direction of travel since the last wave, or null when the player stands, moves too slowly or moves faster than
     * 20 blocks per second.
     */
    @Nullable
    static Vec3 heading(ServerPlayer player) {
        Vec3 now = player.position();
        // The first call only records a position and gives no heading.
        Vec3 was = LAST.put(player, now);
        if (was == null) {
            return null;
        }
        Vec3 moved = new Vec3(now.x - was.x, 0, now.z - was.z);
        // A wave spans 2 seconds, so moving 10 blocks gives 5 blocks per second. MOVING needs at
        // least 4 blocks, and more than 40 blocks gives no heading.
        double perSecond = moved.length() / (EVERY / 20.0);
        // Normalising is safe here, because at least 4 blocks of movement means the vector is
        // never zero.
        return perSecond >= MOVING && perSecond <= 20 ? moved.normalize() : null;
    }

    /** @return how many mutations joined this wave. */
    public static int gather(ServerLevel level, ServerPlayer player, @Nullable Vec3 heading) {
        if (player.isCreative() || player.isSpectator() || !player.isAlive()) {
            return 0;
        }
        // Below Y 52 no wave comes; only rats spawn, and the chase from above is dropped.
        if (SelroLix.fallen(level) && player.getY() < Tunnels.DEPTHS) {
            rats(level, player);
            // Underground, zombies high above that lost sight of the player give up the chase.
            for (net.minecraft.world.entity.monster.zombie.Zombie up : level
                    .getEntitiesOfClass(net.minecraft.world.entity.monster.zombie.Zombie.class,
                            new net.minecraft.world.phys.AABB(player.blockPosition()).inflate(48, 96, 48),
                            z -> z instanceof Mutated && z.getTarget() == player && z.getY() > 56)) {
                if (!up.getSensing().hasLineOfSight(player)) {
                    up.setTarget(null);
                }
            }
            return 0;
        }
        Hardness hardness = Hardness.of(level);
        // At night, with a region dead of 0.5, full rain and a crowd of 1.0: 75 × 0.5 × 1.25 × 1.0
        // = 46.875, rounded to 47.
        int want = (int) Math.round((level.isDarkOutside() ? NIGHT : DAY)
                * Region.at(level.getSeed(), player.getBlockX(), player.getBlockZ()).dead
                * weather(level) * hardness.crowd());
        // Recent kills lower the crowd, but never below the hardness floor.
        want = Math.max((int) Math.round(want * hardness.calmFloor()), want - calm(level, player));
        boolean sheltered = sheltered(level, player);
        // Held zombies neither count toward the crowd nor get pulled or discarded.
        java.util.List<net.minecraft.world.entity.monster.zombie.Zombie> near = level.getEntitiesOfClass(
                net.minecraft.world.entity.monster.zombie.Zombie.class,
                new net.minecraft.world.phys.AABB(player.blockPosition()).inflate(NEAR),
                z -> z instanceof Mutated && !Unkept.held(z));
        // A badly hurt player outside shelter draws idle zombies nearby.
        if (hardness.smellsBlood() && player.getHealth() <= player.getMaxHealth() / 2 && !sheltered) {
            for (net.minecraft.world.entity.monster.zombie.Zombie idle : near) {
                Mind mind = Mind.of(idle);
                // Only untargeted zombies without a lead are drawn, so an existing lead is never
                // overwritten.
                if (mind != null && idle.getTarget() == null && idle.distanceToSqr(player) <= BLOOD * BLOOD
                        && mind.lead() == null) {
                    mind.lead(player.position());
                }
            }
        }
        // Stragglers left behind a moving player, out of sight, are discarded.
        int lost = 0;
        if (heading != null) {
            Vec3 eyes = player.getEyePosition();
            for (net.minecraft.world.entity.monster.zombie.Zombie behind : near) {
                // At most two waves' worth of stragglers go per wave.
                if (lost >= hardness.perWave() * 2) {
                    break;
                }
                Vec3 off = behind.position().subtract(player.position());
                // With a unit heading, the dot product is the distance along the direction of
                // travel. A zombie must be more than behind() blocks back and chasing nobody else.
                if (off.x * heading.x + off.z * heading.z < -hardness.behind()
                        && (behind.getTarget() == null || behind.getTarget() == player)
                        && !behind.isPersistenceRequired()
                        && !seen(level, player, eyes, behind.blockPosition())) {
                    behind.discard();
                    lost++;
                }
            }
        }
        // With want 47, 45 near and 2 lost, up to 4 come, capped by perWave. A zero or negative
        // count spawns nothing.
        int count = Math.min(hardness.perWave(), want - (near.size() - lost));
        int came = 0;
        for (int i = 0; i < count; i++) {
            // Null means all 16 tries failed, and further tries this wave would likely fail too.
            BlockPos at = hiddenSpot(level, player, level.getRandom(), heading);
            if (at == null) {
                break;
            }
            // An animal spawn, even a whole rat pack, counts as one arrival.
            if (animal(level, at)) {
                came++;
                continue;
            }
            net.minecraft.world.entity.monster.zombie.Zombie zombie = runner(level, at, true).create(level, EntitySpawnReason.EVENT);
            if (zombie == null) {
                // The wave stops if the type cannot be created; what already came is returned.
                return came;
            }
            zombie.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, level.getRandom().nextFloat() * 360, 0);
            // Spawn data and the lead are set before the zombie joins the level.
            zombie.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.EVENT, null);
            Mind mind = Mind.of(zombie);
            // Not when sheltered.
            if (mind != null && mind.notices(player) && !sheltered) {
                mind.lead(player.position());
            }
            level.addFreshEntity(zombie);
            came++;
        }
        return came;
    }

    /** Deserts bring mostly husks; elsewhere one in eight may be a zombie villager when villagers are allowed. */
    public static net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.monster.zombie.Zombie>
            runner(ServerLevel level, BlockPos at, boolean villagers) {
        net.minecraft.util.RandomSource random = level.getRandom();
        // In deserts four in five are husks. The fifth falls through to the villager and zombie
        // roll below.
        if (Desert.at(level.getSeed(), at.getX(), at.getZ()) && random.nextInt(5) != 0) {
            return ZwEntities.MUTATED_HUSK.get();
        }
        return villagers && random.nextInt(8) == 0
                ? ZwEntities.MUTATED_ZOMBIE_VILLAGER.get() : ZwEntities.MUTATED_ZOMBIE.get();
    }

    /**
     * Sometimes spawns infected animals at the spot instead of a runner, chosen by region: farm beasts, wolves in the wilds, cats
     * around villages, rats in towns, camels and scorpions in the desert. True if one came.
     */
    static boolean animal(ServerLevel level, BlockPos at) {
        Region region = Region.at(level.getSeed(), at.getX(), at.getZ());
        net.minecraft.util.RandomSource random = level.getRandom();
        net.minecraft.world.entity.EntityType<? extends Mob> type;
        if (region == Region.FARMLAND && random.nextInt(FARM_ANIMALS) == 0) {
            // One farm animal in three is a horse, the rest cows.
            type = random.nextInt(3) == 0 ? ZwEntities.MUTATED_ZOMBIE_HORSE.get() : ZwEntities.ZOMBIE_COW.get();
        } else if (region == Region.WILDS && random.nextInt(WILD_ANIMALS) == 0) {
            type = ZwEntities.ZOMBIE_WOLF.get();
        } else if (Vanilla.villageAt(level.getSeed(), Math.floorDiv(at.getX(), 80), Math.floorDiv(at.getZ(), 80))
                && random.nextInt(cats(level)) == 0) {
            type = ZwEntities.INFECTED_CAT.get();
        } else if ((region == Region.CITY || region == Region.SETTLEMENT) && random.nextInt(TOWN_RATS) == 0) {
            // Rats come as a pack of 3 to 5, under pack()'s own cap instead of the quiet-animal
            // cap below.
            return pack(level, at, ZwEntities.INFECTED_RAT.get(), 3 + random.nextInt(3));
        } else if (region == Region.DESERT && random.nextInt(DESERT_ANIMALS) == 0) {
            // One desert animal in four is a camel, the rest scorpions.
            type = random.nextInt(4) == 0
                    ? ZwEntities.INFECTED_CAMEL.get() : ZwEntities.INFECTED_SCORPION.get();
        } else {
            return false;
        }
        // At most eight quiet animals around one spot.
        if (level.getEntitiesOfClass(Mob.class, new net.minecraft.world.phys.AABB(at).inflate(NEAR),
                m -> m instanceof Quiet && !(m instanceof Vandal)).size() >= VILLAGERS) {
            return false;
        }
        Mob mob = type.create(level, EntitySpawnReason.EVENT);
        if (mob == null) {
            return false;
        }
        mob.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, random.nextFloat() * 360, 0);
        // A blocked spot spawns nothing, and the created mob is never added.
        if (!level.noCollision(mob)) {
            return false;
        }
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.EVENT, null);
        level.addFreshEntity(mob);
        return true;
    }

    /** One-in-n odds of a village cat: rarer on easy, more common on hard. */
    static int cats(ServerLevel level) {
        Hardness hardness = Hardness.of(level);
        // Integer maths gives one in 6 on easy, one in 3 on hard and one in 4 otherwise.
        return hardness == Hardness.EASY ? VILLAGE_CATS * 3 / 2 : hardness == Hardness.HARD ? VILLAGE_CATS * 3 / 4 : VILLAGE_CATS;
    }

    /** Spawns up to {@code n} of a type around the spot unless eight are already near; true if any came. */
    static boolean pack(ServerLevel level, BlockPos at, net.minecraft.world.entity.EntityType<? extends Mob> type, int n) {
        // Counts only this type, within NEAR of the spot.
        if (level.getEntities(type, new net.minecraft.world.phys.AABB(at).inflate(NEAR), m -> true).size() >= VILLAGERS) {
            return false;
        }
        int came = 0;
        for (int i = 0; i < n; i++) {
            Mob rat = type.create(level, EntitySpawnReason.EVENT);
            if (rat == null) {
                break;
            }
            // Each rat lands up to one block off on x and z. A blocked rat is skipped without
            // retry, so fewer than n may come.
            rat.snapTo(at.getX() + 0.5 + level.getRandom().nextInt(3) - 1.0, at.getY(),
                    at.getZ() + 0.5 + level.getRandom().nextInt(3) - 1.0, level.getRandom().nextFloat() * 360, 0);
            if (level.noCollision(rat)) {
                rat.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.EVENT, null);
                level.addFreshEntity(rat);
                came++;
            }
        }
        return came > 0;
    }

    /**
     * Underground, now and then sends a small pack of rats to a dark, unguarded spot near the player that the player cannot see,
     * while fewer than four rats are close.
     */
    static void rats(ServerLevel level, ServerPlayer player) {
        net.minecraft.util.RandomSource random = level.getRandom();
        // One chance in six per wave, and none while four or more rats are within 32 blocks.
        if (Refuge.guarded(level, player.blockPosition()) || random.nextInt(GALLERY_RATS) != 0
                || level.getEntities(ZwEntities.INFECTED_RAT.get(), r -> r.distanceToSqr(player) < 32 * 32).size() >= RATS_NEAR) {
            return;
        }
        Vec3 eyes = player.getEyePosition();
        for (int tries = 0; tries < 16; tries++) {
            double a = random.nextDouble() * Math.PI * 2;
            // Spots are tried 12 to 26 blocks away.
            double d = 12 + random.nextDouble() * 14;
            BlockPos at = BlockPos.containing(player.getX() + Math.cos(a) * d, player.getY(), player.getZ() + Math.sin(a) * d);
            // Looks up to two blocks above and below the player's height for two air blocks over a
            // sturdy floor.
            for (int dy = -2; dy <= 2; dy++) {
                BlockPos p = at.above(dy);
                if (level.isLoaded(p)
                        && level.getBlockState(p).isAir()
                        && level.getBlockState(p.above()).isAir()
                        && level.getBlockState(p.below()).isFaceSturdy(level, p.below(), net.minecraft.core.Direction.UP)
                        && level.getBrightness(LightLayer.BLOCK, p) < 8
                        && !seen(level, player, eyes, p) && !Refuge.guarded(level, p)) {
                    pack(level, p, ZwEntities.INFECTED_RAT.get(), 2 + random.nextInt(3));
                    return;
                }
            }
        }
    }

    /** Mostly along the direction of travel, and out of the player's sight unless the first tries all fail. */
    @Nullable
    static BlockPos hiddenSpot(ServerLevel level, ServerPlayer player, net.minecraft.util.RandomSource random, @Nullable Vec3 heading) {
        Vec3 eyes = player.getEyePosition();
        for (int tries = 0; tries < 16; tries++) {
            // Three tries in four aim within 55 degrees either side of the heading; the rest pick
            // any direction.
            double angle = heading != null && random.nextInt(100) < AHEAD
                    ? Math.atan2(heading.z, heading.x) + (random.nextDouble() * 2 - 1) * AHEAD_ANGLE
                    : random.nextDouble() * Math.PI * 2;
            double from = MIN_FROM + random.nextDouble() * (MAX_FROM - MIN_FROM);
            int x = (int) Math.floor(player.getX() + Math.cos(angle) * from);
            int z = (int) Math.floor(player.getZ() + Math.sin(angle) * from);
            // Unloaded chunks are never touched.
            if (!level.isLoaded(new BlockPos(x, player.getBlockY(), z))) {
                continue;
            }
            // The player is at Y 52 or higher here, so the scan starts between Y 46 and Y 55.
            BlockPos at = standing(level, x, z, Math.min(player.getBlockY() - 6, 55));
            if (at == null || MutatedZombie.safe(level, at)) {
                continue;
            }
            // The last tries accept a visible spot.
            if (tries < 12 && seen(level, player, eyes, at)) {
                continue;
            }
            return at;
        }
        return null;
    }

    /** Lowest spot from {@code from} up to the surface where a runner can stand. */
    @Nullable
    private static BlockPos standing(ServerLevel level, int x, int z, int from) {
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // Starting one above the minimum keeps the block below inside the world.
        for (int y = Math.max(level.getMinY() + 1, from); y <= top; y++) {
            BlockPos at = new BlockPos(x, y, z);
            if (Footing.runner(level, at, ZwEntities.MUTATED_ZOMBIE.get())) {
                return at;
            }
        }
        return null;
    }

    private static boolean seen(ServerLevel level, ServerPlayer player, Vec3 eyes, BlockPos at) {
        // Checks a point 1.6 blocks above the floor at the spot's centre. A MISS means nothing
        // blocks the view, so the spot is seen.
        Vec3 head = Vec3.atBottomCenterOf(at).add(0, 1.6, 0);
        return level.clip(new ClipContext(eyes, head, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, player)).getType()
                == HitResult.Type.MISS;
    }

    private Horde() {
    }
}

// Stand-in (stubs/): Minecraft's NaturalSpawner, only the members the mod calls (and the host's natural spawning round players).
package net.minecraft.world.level;

import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.Weighted;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    /** A space a mob may stand in: no collision shape, no fluid. */
    public static boolean isValidEmptySpawnBlock(BlockGetter level, BlockPos pos, BlockState state, FluidState fluid, EntityType<?> type) {
        return state.getCollisionShape(level, pos).isEmpty() && fluid.isEmpty();
    }

    /**
     * The most of a category the game lets stand round a player: 70 monsters, 10 creatures, 15
     * ambient, counted over the 17 by 17 chunks it spawns in. The stand-in keeps fewer chunks made, so
     * the caps shrink with them.
     */
    static int cap(MobCategory category, int chunks) {
        int cap = switch (category) {
            case MONSTER -> 70;
            case CREATURE -> 10;
            case AMBIENT -> 15;
            case MISC -> 0;
        };
        return cap * chunks / (17 * 17);
    }

    /**
     * The host's natural spawning round players (not called by the mod). Each tick (creatures and
     * ambient every 400 ticks), while the level holds fewer of the category than its cap, one try in
     * each made chunk round a player: a spot at a random height from the bottom up to the top block,
     * not inside a solid block; the spawn list of the biome there, posted in PotentialSpawns; one
     * entry picked by weight; its group spread round the spot. No monsters on peaceful.
     */
    public static void spawnForPlayers(ServerLevel level) {
        List<ServerPlayer> players = level.players().stream().filter(player -> !player.isSpectator()).toList();
        Set<ChunkPos> chunks = level.chunksRound(players);
        // Its own random, so spawning leaves the level's random sequence alone.
        RandomSource random = RandomSource.create(level.getSeed() ^ level.getGameTime());
        for (MobCategory category : MobCategory.values()) {
            int cap = cap(category, chunks.size());
            if (cap == 0 || category == MobCategory.MONSTER && level.getDifficulty() == Difficulty.PEACEFUL
                    || category != MobCategory.MONSTER && level.getGameTime() % 400 != 0) continue;
            int count = 0;
            for (Entity entity : level.getAllEntities())
                if (entity.getType().getCategory() == category && !(entity instanceof Mob mob && mob.isPersistenceRequired())) count++;
            for (ChunkPos chunk : chunks) {
                if (count >= cap) break;
                count += spawnGroup(level, category, chunk, players, cap - count, random);
            }
        }
    }

    /** One try in a chunk; how many came. */
    private static int spawnGroup(ServerLevel level, MobCategory category, ChunkPos chunk, List<ServerPlayer> players, int room, RandomSource random) {
        int x = chunk.getMinBlockX() + random.nextInt(16), z = chunk.getMinBlockZ() + random.nextInt(16);
        int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        BlockPos spot = new BlockPos(x, level.getMinY() + random.nextInt(top - level.getMinY() + 1), z);
        if (level.getBlockState(spot).blocksMotion()) return 0;
        var event = NeoForge.EVENT_BUS.post(new LevelEvent.PotentialSpawns(level, category, spot,
                level.getBiome(spot).value().getMobSettings().getMobs(category)));
        List<Weighted<MobSpawnSettings.SpawnerData>> list = event.getSpawnerDataList();
        int total = list.stream().mapToInt(Weighted::weight).sum();
        if (event.isCanceled() || total <= 0) return 0;
        int roll = random.nextInt(total);
        MobSpawnSettings.SpawnerData data = null;
        for (Weighted<MobSpawnSettings.SpawnerData> entry : list) {
            if ((roll -= entry.weight()) < 0) { data = entry.value(); break; }
        }
        int came = 0;
        for (int i = data.count().sample(random); i > 0 && came < room; i--) {
            BlockPos pos = spot.offset(random.nextInt(6) - random.nextInt(6), 0, random.nextInt(6) - random.nextInt(6));
            if (spawn(level, data.type(), pos, players, random)) came++;
        }
        return came;
    }

    /**
     * A mob of the type at the position: in a made chunk, 24 to 128 blocks from the nearest player,
     * not above the top of the type's heightmap (so on the ground, not on leaves), where its
     * placement and spawn rule allow; then PositionCheck (FAIL refuses, DEFAULT asks the mob's own
     * rule and for room, SUCCEED lets it in).
     */
    private static boolean spawn(ServerLevel level, EntityType<?> type, BlockPos pos, List<ServerPlayer> players, RandomSource random) {
        double nearest = Double.MAX_VALUE;
        for (ServerPlayer player : players) nearest = Math.min(nearest, player.distanceToSqr(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5));
        if (!level.hasChunkAt(pos) || nearest < 24 * 24 || nearest >= 128 * 128
                || pos.getY() > level.getHeight(SpawnPlacements.getHeightmapType(type), pos.getX(), pos.getZ())
                || !SpawnPlacements.isSpawnPositionOk(type, level, pos)
                || !SpawnPlacements.checkSpawnRules(type, level, EntitySpawnReason.NATURAL, pos, random)) return false;
        if (!(type.create(level, EntitySpawnReason.NATURAL) instanceof Mob mob)) return false;
        mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360, 0);
        var check = NeoForge.EVENT_BUS.post(new MobSpawnEvent.PositionCheck(mob, level, EntitySpawnReason.NATURAL));
        if (check.getResult() == MobSpawnEvent.PositionCheck.Result.FAIL
                || check.getResult() == MobSpawnEvent.PositionCheck.Result.DEFAULT
                && !(mob.checkSpawnRules(level, EntitySpawnReason.NATURAL) && level.noCollision(mob))) {
            return false;
        }
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.NATURAL, null);
        return level.addFreshEntity(mob);
    }
}

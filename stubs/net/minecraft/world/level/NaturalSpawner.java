// Stand-in (stubs/): Minecraft's NaturalSpawner, only the members the mod calls (and the host's monster spawning round players).
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.Weighted;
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

    /** Monsters a level holds at most per player. */
    static final int CAP = 70;

    /**
     * The host's monster spawning round players (not called by the mod): once a second, for each
     * player, one try at a monster group on the ground 24 to 40 blocks away in a made chunk: the spawn
     * list there (the biomes' own lists are empty, so only what PotentialSpawns handlers add), one entry
     * picked by weight, each mob asked of PositionCheck (FAIL refuses, DEFAULT asks the type's spawn
     * placement), up to CAP monsters per player in the level.
     */
    public static void spawnForPlayers(ServerLevel level) {
        if (level.getGameTime() % 20 != 0) return;
        // Its own random, so spawning leaves the level's random sequence alone.
        RandomSource random = RandomSource.create(level.getSeed() ^ level.getGameTime());
        List<ServerPlayer> players = level.players();
        int monsters = 0;
        for (Entity entity : level.getAllEntities()) if (entity.getType().getCategory() == MobCategory.MONSTER) monsters++;
        for (ServerPlayer player : players) {
            if (player.isSpectator() || monsters >= CAP * players.size()) continue;
            double angle = random.nextDouble() * Math.PI * 2, reach = 24 + random.nextInt(17);
            int x = (int) Math.floor(player.getX() + Math.cos(angle) * reach), z = (int) Math.floor(player.getZ() + Math.sin(angle) * reach);
            if (!level.hasChunk(x >> 4, z >> 4)) continue;
            BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            var event = NeoForge.EVENT_BUS.post(new LevelEvent.PotentialSpawns(level, MobCategory.MONSTER, pos, List.of()));
            List<Weighted<MobSpawnSettings.SpawnerData>> list = event.getSpawnerDataList();
            int total = list.stream().mapToInt(Weighted::weight).sum();
            if (event.isCanceled() || total <= 0) continue;
            int roll = random.nextInt(total);
            MobSpawnSettings.SpawnerData data = null;
            for (Weighted<MobSpawnSettings.SpawnerData> entry : list) {
                if ((roll -= entry.weight()) < 0) { data = entry.value(); break; }
            }
            for (int i = data.count().sample(random); i > 0 && monsters < CAP * players.size(); i--) {
                if (spawn(level, data.type(), pos, random)) monsters++;
            }
        }
    }

    private static boolean spawn(ServerLevel level, EntityType<?> type, BlockPos pos, RandomSource random) {
        if (!(type.create(level, EntitySpawnReason.NATURAL) instanceof Mob mob)) return false;
        mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360, 0);
        var check = NeoForge.EVENT_BUS.post(new MobSpawnEvent.PositionCheck(mob, level, EntitySpawnReason.NATURAL));
        if (check.getResult() == MobSpawnEvent.PositionCheck.Result.FAIL
                || check.getResult() == MobSpawnEvent.PositionCheck.Result.DEFAULT
                && !(SpawnPlacements.checkSpawnRules(type, level, EntitySpawnReason.NATURAL, pos, random) && SpawnPlacements.isSpawnPositionOk(type, level, pos))) {
            return false;
        }
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.NATURAL, null);
        return level.addFreshEntity(mob);
    }
}

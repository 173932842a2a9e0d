// Stand-in (stubs/): Minecraft's ServerLevel (a level on the server: chunks made on demand by its generator, entities, ticking), only the members the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import org.jspecify.annotations.Nullable;

/**
 * Stands in for the game's server level: chunks are generated on first request and kept in memory,
 * and each tick advances time, spawns mobs, ticks entities and block entities, and skips the night
 * when all players sleep. Block breaks and sounds near players are printed to the console instead
 * of being sent to clients; nothing is saved to disk.
 */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager;
    private final DimensionDataStorage dataStorage;
    private final GameRules gameRules = new GameRules();
    private final Climate.Sampler sampler = Climate.empty();
    private Difficulty difficulty = Difficulty.EASY;
    /** While above zero, chunks are being decorated: other chunks are filled but not decorated. */
    private int decorating;

    /** The overworld: a plain flat world from y -64 to 319 (bedrock, stone, dirt, grass up to y -61). */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        this(server, dimension, seed, overworldGenerator(), -64, 384);
        getLevelData().setRespawnData(new LevelData.RespawnData(new BlockPos(0, -60, 0), 0.0F, 0.0F));
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, ChunkGenerator generator, int minY, int height) {
        super(dimension, false, minY, height);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, generator);
        this.structureManager = new StructureManager(this);
        var id = dimension.identifier();
        // The overworld's data lies in the world's data/, every other level's in its own folder under dimensions/.
        this.dataStorage = new DimensionDataStorage(dimension == Level.OVERWORLD ? server.getWorldPath(LevelResource.ROOT).resolve("data")
                : server.getWorldPath(LevelResource.ROOT).resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath()).resolve("data"));
    }

    private static ChunkGenerator overworldGenerator() {
        Holder<Biome> plains = Holder.direct(new Biome(MobSpawnSettings.EMPTY));
        Optional<HolderSet<net.minecraft.world.level.levelgen.structure.StructureSet>> none = Optional.of(HolderSet.direct(List.of()));
        return new FlatLevelSource(new FlatLevelGeneratorSettings(none, plains, List.of()).withBiomeAndLayers(List.of(
                new FlatLayerInfo(1, Blocks.BEDROCK), new FlatLayerInfo(1, Blocks.STONE),
                new FlatLayerInfo(1, Blocks.DIRT), new FlatLayerInfo(1, Blocks.GRASS_BLOCK)), none, plains));
    }

    @Override public ServerLevel getLevel() { return this; }

    @Override public MinecraftServer getServer() { return server; }

    @Override public long getSeed() { return seed; }

    public <T> HolderLookup.RegistryLookup<T> holderLookup(ResourceKey<? extends net.minecraft.core.Registry<? extends T>> key) {
        return registryAccess().lookupOrThrow(key);
    }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public StructureManager structureManager() { return structureManager; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }
    /**
     * This counter belongs to one level, starts at zero on each run and is never saved. In the
     * game, map ids are shared by the whole server and kept with the overworld's saved data.
     */
    private int nextMapId;
    /** A map number not given out before in this level. */
    public net.minecraft.world.level.saveddata.maps.MapId getFreeMapId() { return new net.minecraft.world.level.saveddata.maps.MapId(nextMapId++); }

    public GameRules getGameRules() { return gameRules; }

    @Override public Difficulty getDifficulty() { return difficulty; }

    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    public boolean isSpawningMonsters() { return difficulty != Difficulty.PEACEFUL; }

    public LevelData.RespawnData getRespawnData() { return getLevelData().getRespawnData(); }

    /** The day time of the overworld. */
    public long getOverworldClockTime() { return server.overworld().getDayTime(); }

    // ---- chunks made on demand ----

    /** A chunk ready for play: filled by the generator, then decorated (which may fill, not decorate, its neighbours). */
    @Override
    public LevelChunk getChunk(int cx, int cz) {
        LevelChunk chunk = filled(cx, cz);
        if (!chunk.isDecorated() && decorating == 0) {
            chunk.setDecorated();
            decorating++;
            try {
                chunkSource.getGenerator().applyBiomeDecoration(this, chunk, structureManager);
            } finally {
                decorating--;
            }
        }
        return chunk;
    }

    private LevelChunk filled(int cx, int cz) {
        long key = ChunkPos.pack(cx, cz);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(cx, cz));
            chunks.put(key, chunk);
            chunkSource.getGenerator().fillFromNoise(structureManager, chunk);
            chunk.setFilled();
        }
        return chunk;
    }

    @Override
    public Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ) {
        return chunkSource.getGenerator().getBiomeSource().getNoiseBiome(quartX, quartY, quartZ, sampler);
    }

    // ---- entities and players ----

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** Posts EntityJoinLevelEvent first; a cancelled join keeps the entity out. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return false;
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(entity, this)).isCanceled())
            return false;
        return super.addFreshEntity(entity);
    }

    @Override
    public void onEntityRemoved(Entity entity, Entity.RemovalReason reason) {
        super.onEntityRemoved(entity, reason);
        // Gone from every player's view, as the tracker tells each one.
        if (!(entity instanceof ServerPlayer)) for (ServerPlayer player : players()) entity.stopSeenByPlayer(player);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent(entity, this));
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        entities.remove(player);
    }

    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) {
            T t = test.tryCast(e);
            if (t != null && !e.isRemoved() && predicate.test(t)) out.add(t);
        }
        return out;
    }

    // ---- sounds and particles reach the players ----

    /** A block broken by something (a mob, an explosion): the players within 64 blocks see it go. */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        boolean removed = super.destroyBlock(pos, dropBlock, breaker);
        if (removed && getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 64, false) != null)
            System.out.println("[block] " + net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock()) + " at " + pos.toShortString() + " broken");
        return removed;
    }

    /**
     * The game sends a sound packet to each player in range. This stub only prints the sound's
     * name for each such player, and it ignores the volume, pitch and source it is given.
     */
    @Override
    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double reach = volume > 1.0F ? 16.0 * volume : 16.0;
        for (ServerPlayer player : players())
            if (player != except && player.distanceToSqr(x, y, z) < reach * reach)
                System.out.println("[sound] " + sound.location());
    }

    /**
     * Nothing is sent, and the position, count, spread and speed are ignored. Every player in the
     * level is counted wherever they stand, whereas the game counts only the players near enough
     * to receive the particles.
     */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        return players().size();
    }

    @Override
    public void gameEvent(Holder<net.minecraft.world.level.gameevent.GameEvent> event, net.minecraft.world.phys.Vec3 pos,
            net.minecraft.world.level.gameevent.GameEvent.Context context) {
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.VanillaGameEvent(this, event, pos, context));
    }

    // ---- ticking ----

    /** How many chunks round each player are kept made, as a server keeps the chunks players see. */
    private static final int PLAYER_CHUNK_RADIUS = 2;

    /** The chunks round the players, made where they were not yet. */
    public Set<ChunkPos> chunksRound(List<ServerPlayer> players) {
        Set<ChunkPos> round = new LinkedHashSet<>();
        for (ServerPlayer player : players) {
            int pcx = player.blockPosition().getX() >> 4, pcz = player.blockPosition().getZ() >> 4;
            for (int dx = -PLAYER_CHUNK_RADIUS; dx <= PLAYER_CHUNK_RADIUS; dx++)
                for (int dz = -PLAYER_CHUNK_RADIUS; dz <= PLAYER_CHUNK_RADIUS; dz++) {
                    getChunk(pcx + dx, pcz + dz);
                    round.add(new ChunkPos(pcx + dx, pcz + dz));
                }
        }
        return round;
    }

    /** Time moves on first, as in the game; then entities (not players: the server ticks them), then block entities with tickers. */
    public void tick(BooleanSupplier haveTime) {
        getLevelData().setGameTime(getGameTime() + 1);
        if (gameRules.get(GameRules.ADVANCE_TIME)) setDayTime(getDayTime() + 1);
        chunksRound(players());
        net.minecraft.world.level.NaturalSpawner.spawnForPlayers(this);
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved() || entity instanceof Player || entity.isPassenger()) continue;
            entity.checkDespawn();
            if (entity.isRemoved()) continue;
            entity.tick();
        }
        // Everyone asleep for 100 ticks: the night is skipped to the next morning and they wake.
        List<ServerPlayer> sleepers = players();
        if (!sleepers.isEmpty() && sleepers.stream().allMatch(p -> p.isSleeping() && p.getSleepTimer() >= 100)) {
            setDayTime(getDayTime() + 24000 - getDayTime() % 24000);
            for (ServerPlayer player : sleepers) player.stopSleepInBed(false, true);
        }
        List<BlockEntity> ticking = new ArrayList<>();
        for (LevelChunk chunk : List.copyOf(chunks.values())) ticking.addAll(chunk.getBlockEntities().values());
        for (BlockEntity be : ticking) tickBlockEntity(be);
    }

    private <T extends BlockEntity> void tickBlockEntity(T be) {
        if (be.isRemoved()) return;
        BlockState state = be.getBlockState();
        if (!(state.getBlock() instanceof EntityBlock block)) return;
        @SuppressWarnings("unchecked")
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }
}

// Stand-in (stubs/): Minecraft's Level (blocks per chunk, entities, time), only the members the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

/** A level: its blocks kept per chunk, its entities and players, its time. */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, net.minecraft.resources.Identifier.withDefaultNamespace("overworld"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final int minY, height;
    protected final RandomSource random = RandomSource.create();
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final WorldBorder worldBorder = new WorldBorder();
    protected final LevelData levelData = new LevelData();
    protected float rainLevel, thunderLevel;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, int minY, int height) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.minY = minY;
        this.height = height;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public boolean isClientSide() { return clientSide; }

    @Override public int getMinY() { return minY; }

    @Override public int getHeight() { return height; }

    public boolean isOutsideBuildHeight(int y) { return y < minY || y >= minY + height; }

    public RandomSource getRandom() { return random; }

    public @Nullable MinecraftServer getServer() { return null; }

    /** The stand-in keeps one set of registries for the whole game. */
    public RegistryAccess registryAccess() { return RegistryAccess.GAME; }

    /**
     * Builds a new DamageSources on each call, where Minecraft's Level keeps one instance and
     * returns it.
     */
    public DamageSources damageSources() { return new DamageSources(registryAccess()); }

    public WorldBorder getWorldBorder() { return worldBorder; }

    public LevelData getLevelData() { return levelData; }

    // ---- time and weather ----

    public long getGameTime() { return levelData.getGameTime(); }

    public long getDayTime() { return levelData.getDayTime(); }

    public void setDayTime(long time) { levelData.setDayTime(time); }

    /** Night runs from 13000 to 23000 of the day. */
    public boolean isDarkOutside() {
        long t = Math.floorMod(getDayTime(), 24000L);
        return t >= 13000L && t < 23000L;
    }

    public boolean isBrightOutside() { return !isDarkOutside(); }

    /**
     * Returns the stored level and ignores partialTick, where Minecraft blends the previous tick's
     * value with the current one.
     */
    public float getRainLevel(float partialTick) { return rainLevel; }

    public float getThunderLevel(float partialTick) { return thunderLevel; }

    public void setRainLevel(float level) { rainLevel = level; }

    public abstract Difficulty getDifficulty();

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, 1.0F);
    }

    // ---- chunks and blocks ----

    /** Makes a chunk that is not there yet; a server level fills it with its generator. */
    protected LevelChunk createChunk(int cx, int cz) { return new LevelChunk(this, new ChunkPos(cx, cz)); }

    public LevelChunk getChunk(int cx, int cz) {
        long key = ChunkPos.pack(cx, cz);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = createChunk(cx, cz);
            chunks.put(key, chunk);
        }
        return chunk;
    }

    public @Nullable ChunkAccess getChunk(int cx, int cz, ChunkStatus status, boolean create) {
        return create || hasChunk(cx, cz) ? getChunk(cx, cz) : null;
    }

    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    public ChunkAccess getChunk(BlockPos pos) { return getChunkAt(pos); }

    public boolean hasChunk(int cx, int cz) { return chunks.containsKey(ChunkPos.pack(cx, cz)); }

    public boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    /** Loaded: its chunk has been made (reading a block makes it). */
    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos.getY()) && hasChunkAt(pos); }

    public boolean hasChunksAt(int x0, int y0, int z0, int x1, int y1, int z1) {
        if (y1 < minY || y0 >= minY + height) return false;
        for (int cx = x0 >> 4; cx <= x1 >> 4; cx++)
            for (int cz = z0 >> 4; cz <= z1 >> 4; cz++) if (!hasChunk(cx, cz)) return false;
        return true;
    }

    public boolean hasChunksAt(BlockPos a, BlockPos b) {
        return hasChunksAt(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ());
    }

    public boolean areEntitiesLoaded(long chunkPos) { return chunks.containsKey(chunkPos); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) return Blocks.AIR.defaultBlockState();
        return getChunkAt(pos).getBlockState(pos);
    }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    /** Stores the state; the chunk makes or drops the block entity and updates its heightmaps. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Flags and recursionLeft are ignored, so no neighbour, shape or client updates follow;
        // Minecraft's setBlock acts on them.
        if (isOutsideBuildHeight(pos.getY())) return false;
        return getChunkAt(pos).setBlockState(pos, state) != null;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Any source fluid leaves water and any flowing fluid leaves air, where Minecraft places
        // the block of the fluid that was there.
        return setBlock(pos, getFluidState(pos).isSource() ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        // dropBlock is ignored and no break effect plays; Minecraft drops the block's loot when
        // dropBlock is true and plays the break level event.
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        boolean removed = removeBlock(pos, false);
        if (removed) gameEvent(GameEvent.BLOCK_DESTROY, Vec3.atCenterOf(pos), GameEvent.Context.of(breaker, state));
        return removed;
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) return null;
        return getChunkAt(pos).getBlockEntity(pos);
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x & 15, z & 15) + 1;
    }

    /** Sky is seen when no motion-blocking block stands above the position. */
    public boolean canSeeSky(BlockPos pos) { return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()); }

    /** Block light from the nearest light-giving blocks (falling one a block), sky light 15 under open sky. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Light passes through every block and sky light is only 15 or 0, where Minecraft spreads
        // light through its light engine and opaque blocks stop it.
        if (layer == LightLayer.SKY) return canSeeSky(pos) ? 15 : 0;
        int best = 0;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int dx = -14; dx <= 14; dx++)
            for (int dy = -14; dy <= 14; dy++)
                for (int dz = -14; dz <= 14; dz++) {
                    int d = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                    if (d >= 15 || 15 - d <= best) continue;
                    at.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    if (!hasChunkAt(at) || isOutsideBuildHeight(at.getY())) continue;
                    int light = getBlockState(at).getLightEmission() - d;
                    if (light > best) best = light;
                }
        return best;
    }

    public int getSkyDarken() {
        // A fixed 11 at night and 0 by day, where Minecraft's darkening changes gradually with the
        // time of day and with rain and thunder.
        return isDarkOutside() ? 11 : 0;
    }

    public int getMaxLocalRawBrightness(BlockPos pos) {
        return Math.max(getBrightness(LightLayer.SKY, pos) - getSkyDarken(), getBrightness(LightLayer.BLOCK, pos));
    }

    /** The biome of a 4x4x4 cell; only a level with a biome source has them. */
    public Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ) {
        throw new UnsupportedOperationException("this level has no biome source");
    }

    public Holder<Biome> getBiome(BlockPos pos) { return getChunkAt(pos).getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2); }

    /** Steps along the ray a little at a time and returns the first block shape it enters. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Vec3 delta = to.subtract(from);
        double length = delta.length();
        // Samples the ray at eight points per block and ignores the context's fluid setting, where
        // Minecraft walks every block the ray crosses and can stop at fluids; a ray that only
        // clips a block's corner may miss it here.
        int steps = Math.max(1, (int) Math.ceil(length * 8));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(delta.scale((double) i / steps));
            BlockPos at = BlockPos.containing(p);
            if (at.equals(last)) continue;
            last = at;
            BlockState state = getBlockState(at);
            VoxelShape shape = context.block() == ClipContext.Block.COLLIDER ? state.getCollisionShape(this, at) : state.getShape(this, at);
            if (shape.isEmpty()) continue;
            for (AABB box : shape.toAabbs()) {
                var hit = box.move(at.getX(), at.getY(), at.getZ()).clip(from, to);
                if (hit.isPresent()) {
                    Vec3 h = hit.get();
                    // The side given is the axis nearest to the reversed ray, not the face of the
                    // box that was hit as in Minecraft.
                    return new BlockHitResult(h, Direction.getApproximateNearest(from.subtract(h)), at, false);
                }
            }
        }
        return BlockHitResult.miss(to, Direction.getApproximateNearest(delta.reverse()), BlockPos.containing(to));
    }

    // ---- entities ----

    public List<Entity> entityList() { return entities; }

    public Iterable<Entity> getAllEntities() { return List.copyOf(entities); }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return false;
        entity.setLevel(this);
        entities.add(entity);
        entity.onAddedToLevel();
        return true;
    }

    /** Called by an entity when it is removed. */
    public void onEntityRemoved(Entity entity, Entity.RemovalReason reason) { entities.remove(entity); }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities))
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && predicate.test(e)) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) {
            if (e.isRemoved() || !e.getBoundingBox().intersects(box)) continue;
            T t = test.tryCast(e);
            if (t != null && predicate.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        return getEntities(EntityTypeTest.forClass(type), box, predicate);
    }

    public @Nullable Player getNearestPlayer(double x, double y, double z, double distance, @Nullable Predicate<Entity> predicate) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : players()) {
            if (predicate != null && !predicate.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((distance < 0 || d < distance * distance) && d < bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    public @Nullable Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        return getNearestPlayer(x, y, z, distance, creativePlayers ? net.minecraft.world.entity.EntitySelector.NO_CREATIVE_OR_SPECTATOR : net.minecraft.world.entity.EntitySelector.NO_SPECTATORS);
    }

    public @Nullable Player getNearestPlayer(Entity entity, double distance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, false);
    }

    public boolean noCollision(AABB box) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // Only block shapes count here; Minecraft's noCollision also tests the collision shapes of
        // entities such as boats and shulkers.
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    at.set(x, y, z);
                    for (AABB part : getBlockState(at).getCollisionShape(this, at).toAabbs())
                        if (part.move(x, y, z).intersects(box)) return false;
                }
        return true;
    }

    public boolean noCollision(Entity entity) { return noCollision(entity.getBoundingBox()); }

    public boolean mayInteract(Entity entity, BlockPos pos) { return true; }

    // ---- sounds, particles and events: seen and heard only by players ----

    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** A sound only this side hears: the client level plays it, a server level has no one to play it to. */
    public void playLocalSound(double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source,
            float volume, float pitch, boolean delayed) {
    }

    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void levelEvent(int type, BlockPos pos, int data) {
    }

    public void gameEvent(@Nullable Entity source, Holder<GameEvent> event, Vec3 pos) {
        gameEvent(event, pos, GameEvent.Context.of(source));
    }

    public void gameEvent(@Nullable Entity source, Holder<GameEvent> event, BlockPos pos) {
        gameEvent(event, Vec3.atCenterOf(pos), GameEvent.Context.of(source));
    }

    /** A server level tells NeoForge's listeners (a VanillaGameEvent on the game bus). */
    public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
    }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }
}

// Stand-in (stubs/): net.minecraft.client.multiplayer.ClientLevel, only the members the mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The client's view of the level the player is in. The client runs in the server's process, so it
 * reads the server level's chunks, biomes, weather and entities instead of copies sent over the wire;
 * it keeps its own client-side state: the entities' walk animation, particles and local sounds.
 */
public class ClientLevel extends Level {
    /** Per living entity: walk position, walk speed, walk speed a tick ago. */
    private static final Map<Entity, float[]> WALK = new WeakHashMap<>();

    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server.dimension(), true, server.getMinY(), server.getHeight());
        this.server = server;
    }

    public ServerLevel serverLevel() { return server; }

    @Override public Difficulty getDifficulty() { return server.getDifficulty(); }

    @Override public LevelChunk getChunk(int cx, int cz) { return server.getChunk(cx, cz); }

    @Override public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }

    @Override public Holder<Biome> getBiome(BlockPos pos) { return server.getBiome(pos); }

    @Override public float getRainLevel(float partialTick) { return server.getRainLevel(partialTick); }

    @Override public float getThunderLevel(float partialTick) { return server.getThunderLevel(partialTick); }

    @Override public long getGameTime() { return server.getGameTime(); }

    @Override public long getDayTime() { return server.getDayTime(); }

    /** The entities drawn: those the server level holds. */
    public List<Entity> entitiesForRendering() { return new ArrayList<>(server.entityList()); }

    /** The client side of an entity tick: the walk animation follows how far each living entity moved. */
    public void tickEntities() {
        for (Entity entity : server.entityList()) {
            if (entity instanceof LivingEntity) {
                float[] walk = WALK.computeIfAbsent(entity, e -> new float[3]);
                double moved = Math.hypot(entity.getX() - entity.xo, entity.getZ() - entity.zo);
                float target = (float) Math.min(moved * 4.0, 1.0);
                walk[2] = walk[1];
                walk[1] += (target - walk[1]) * 0.4F;
                walk[0] += walk[1];
            }
        }
    }

    /** Walk position, speed and previous speed of an entity (zeros before its first client tick). */
    public static float[] walk(Entity entity) { return WALK.getOrDefault(entity, new float[3]); }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }

    @Override
    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    /** A sound heard only by this client. */
    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        Minecraft.getInstance().getSoundManager().play(sound.location(), source, volume, pitch);
    }
}

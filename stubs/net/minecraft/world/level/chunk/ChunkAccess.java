// Stand-in (stubs/): Minecraft's ChunkAccess (a 16x16 column of block sections, its heightmaps and block entities), only the members the mod calls.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import org.jspecify.annotations.Nullable;

public abstract class ChunkAccess implements BlockGetter {
    protected final Level level;
    protected final ChunkPos chunkPos;
    private final BlockState[][] sections;
    private final Map<Heightmap.Types, int[]> heightmaps = new EnumMap<>(Heightmap.Types.class);
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    protected ChunkAccess(Level level, ChunkPos pos) {
        this.level = level;
        this.chunkPos = pos;
        this.sections = new BlockState[(level.getHeight() + 15) >> 4][];
        for (Heightmap.Types type : Heightmap.Types.values()) {
            int[] h = new int[256];
            java.util.Arrays.fill(h, level.getMinY() - 1);
            heightmaps.put(type, h);
        }
    }

    public ChunkPos getPos() { return chunkPos; }

    @Override public int getMinY() { return level.getMinY(); }

    @Override public int getHeight() { return level.getHeight(); }

    private int index(int x, int y, int z) { return ((y & 15) << 8) | ((z & 15) << 4) | (x & 15); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY() - getMinY();
        if (y < 0 || y >= getHeight()) return Blocks.AIR.defaultBlockState();
        BlockState[] section = sections[y >> 4];
        BlockState state = section == null ? null : section[index(pos.getX(), y, pos.getZ())];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Stores the state and returns the one before, or null when nothing changed. */
    public @Nullable BlockState setBlockState(BlockPos pos, BlockState state) {
        int y = pos.getY() - getMinY();
        if (y < 0 || y >= getHeight()) return null;
        BlockState[] section = sections[y >> 4];
        if (section == null) {
            if (state.isAir()) return null;
            section = sections[y >> 4] = new BlockState[4096];
        }
        int i = index(pos.getX(), y, pos.getZ());
        BlockState old = section[i] == null ? Blocks.AIR.defaultBlockState() : section[i];
        if (old == state) return null;
        // Minecraft's version also runs the old and new blocks' place and remove callbacks; this
        // stub only swaps the state, heightmaps and block entity.
        section[i] = state;
        updateHeightmaps(pos.getX() & 15, pos.getY(), pos.getZ() & 15, state);
        BlockPos at = pos.immutable();
        BlockEntity existing = blockEntities.get(at);
        if (existing != null && (old.getBlock() != state.getBlock() || !(state.getBlock() instanceof EntityBlock))) {
            existing.setRemoved();
            blockEntities.remove(at);
            existing = null;
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            if (existing == null) {
                BlockEntity made = entityBlock.newBlockEntity(at, state);
                if (made != null) setBlockEntity(made);
            } else {
                existing.setBlockState(state);
            }
        }
        return old;
    }

    private void updateHeightmaps(int x, int y, int z, BlockState state) {
        for (Heightmap.Types type : Heightmap.Types.values()) {
            int[] h = heightmaps.get(type);
            int col = z * 16 + x;
            if (type.isOpaque().test(state)) {
                if (y > h[col]) h[col] = y;
            } else if (y == h[col]) {
                int down = y - 1;
                BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos(chunkPos.getMinBlockX() + x, down, chunkPos.getMinBlockZ() + z);
                while (down >= getMinY() && !type.isOpaque().test(getBlockState(at.setY(down)))) down--;
                h[col] = down;
            }
        }
    }

    /** The y of the highest block of that kind in the column (local x and z), or one below the bottom. */
    public int getHeight(Heightmap.Types type, int x, int z) { return heightmaps.get(type)[(z & 15) * 16 + (x & 15)]; }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * Stored whatever block stands there; Minecraft's level chunk skips a block entity whose block
     * state has none.
     */
    public void setBlockEntity(BlockEntity entity) {
        entity.setLevel(level);
        entity.clearRemoved();
        BlockEntity old = blockEntities.put(entity.getBlockPos(), entity);
        if (old != null && old != entity) old.setRemoved();
    }

    public Set<BlockPos> getBlockEntitiesPos() { return Set.copyOf(blockEntities.keySet()); }

    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }

    /**
     * Asks the level each time; Minecraft reads the biomes stored in the chunk's sections.
     */
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) { return level.getUncachedNoiseBiome(quartX, quartY, quartZ); }
}

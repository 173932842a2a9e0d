// Stand-in (stubs/): Minecraft's LevelReader, only the members the mod calls.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import org.jspecify.annotations.Nullable;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();

    RegistryAccess registryAccess();

    FluidState getFluidState(BlockPos pos);

    int getHeight(Heightmap.Types type, int x, int z);

    @Nullable ChunkAccess getChunk(int cx, int cz, ChunkStatus status, boolean create);

    boolean hasChunk(int cx, int cz);

    WorldBorder getWorldBorder();

    boolean canSeeSky(BlockPos pos);

    int getBrightness(LightLayer layer, BlockPos pos);

    int getMaxLocalRawBrightness(BlockPos pos);

    Holder<Biome> getBiome(BlockPos pos);

    boolean noCollision(AABB box);

    <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate);

    <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box);
}

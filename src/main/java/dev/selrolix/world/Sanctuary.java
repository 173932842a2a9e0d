/*
 * Checks for a registered dark matter block near a position by scanning only the block entity
 * positions of already-loaded chunks, so the block is found only where it carries a block entity.
 * The block is looked up by id and cached once found; while the id is not registered, the lookup
 * repeats on every call and near returns false.
 */
package dev.selrolix.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/** Looks for a nookworks dark matter block near a position. */
public final class Sanctuary {
    private static final Identifier DARK_MATTER = Identifier.fromNamespaceAndPath(
            "nookworks", "dark_matter");
    private static Block darkMatter;

    /** True if a dark matter block entity lies within 7 blocks horizontally (Manhattan),
     *  from 3 below to 1 above {@code pos}, in a loaded chunk. */
    public static boolean near(LevelReader level, BlockPos pos) {
        Block block = block();
        // Readers that are not a full Level are never searched.
        if (block == null || !(level instanceof Level)) return false;
        // The ±7 block span becomes chunk coordinates; for example, x = 20 covers chunks 0 (13 >>
        // 4) to 1 (27 >> 4).
        int cx0 = SectionPos.blockToSectionCoord(pos.getX() - 7);
        int cx1 = SectionPos.blockToSectionCoord(pos.getX() + 7);
        int cz0 = SectionPos.blockToSectionCoord(pos.getZ() - 7);
        int cz1 = SectionPos.blockToSectionCoord(pos.getZ() + 7);
        for (int cx = cx0; cx <= cx1; cx++) for (int cz = cz0; cz <= cz1; cz++) {
            // With load set to false, unloaded chunks come back null and are skipped rather than
            // generated.
            ChunkAccess chunk = level.getChunk(cx, cz, ChunkStatus.FULL, false);
            if (chunk == null) continue;
            for (BlockPos at : chunk.getBlockEntitiesPos()) {
                int dy = pos.getY() - at.getY();
                if (dy >= -1 && dy <= 3 && Math.abs(pos.getX() - at.getX())
                        + Math.abs(pos.getZ() - at.getZ()) <= 7 && chunk.getBlockState(at).is(block))
                    return true;
            }
        }
        return false;
    }

    private static Block block() {
        if (darkMatter == null)
            darkMatter = BuiltInRegistries.BLOCK.getOptional(DARK_MATTER).orElse(null);
        return darkMatter;
    }

    private Sanctuary() {}
}

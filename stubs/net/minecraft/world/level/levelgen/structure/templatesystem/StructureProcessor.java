// Stand-in (stubs/): Minecraft's StructureProcessor (changes blocks and entities of a template as it is placed), only the members the mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import org.jspecify.annotations.Nullable;

public interface StructureProcessor {
    /** The block to place (null leaves it out), given the template's original and the one so far. */
    default StructureTemplate.@Nullable StructureBlockInfo process(LevelReader level, BlockPos offset, BlockPos pivot,
            StructureTemplate.StructureBlockInfo original, StructureTemplate.StructureBlockInfo processed,
            StructurePlaceSettings settings, @Nullable StructureTemplate template) {
        return processed;
    }

    default StructureTemplate.@Nullable StructureEntityInfo processEntity(LevelReader level, BlockPos offset,
            StructureTemplate.StructureEntityInfo raw, StructureTemplate.StructureEntityInfo processed,
            StructurePlaceSettings settings, StructureTemplate template) {
        return processed;
    }

    MapCodec<? extends StructureProcessor> codec();
}

package dev.selrolix.mixin;

import java.util.List;

import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads a {@linkplain StructureTemplate template}'s {@linkplain StructureTemplate.Palette
 * palettes} and {@linkplain StructureTemplate.StructureEntityInfo entity placements}.
 */
@Mixin(StructureTemplate.class)
public interface StructureTemplateAccessor {

    /** The entities stored in the template. */
    @Accessor("entityInfoList")
    List<StructureTemplate.StructureEntityInfo> selrolix$entities();

    /** The template's block palettes. */
    @Accessor("palettes")
    List<StructureTemplate.Palette> selrolix$palettes();
}

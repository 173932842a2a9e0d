// Stand-in (stubs/): net.minecraft.client.renderer.rendertype.RenderTypes, only the members the mod calls.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    /** Drawn at full brightness over the skin, whatever the light. */
    public static RenderType eyes(Identifier texture) { return new RenderType("eyes", texture); }

    public static RenderType entityCutoutNoCull(Identifier texture) { return new RenderType("entity_cutout_no_cull", texture); }

    public static RenderType armorCutoutNoCull(Identifier texture) { return new RenderType("armor_cutout_no_cull", texture); }
}

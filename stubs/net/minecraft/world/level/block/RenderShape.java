// Stand-in (stubs/): Minecraft's RenderShape, only the members the mod calls.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, MODEL
}

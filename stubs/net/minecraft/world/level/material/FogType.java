// Stand-in (stubs/): Minecraft's FogType, only the members the mod calls.
package net.minecraft.world.level.material;

public enum FogType {
    LAVA, WATER, POWDER_SNOW, ATMOSPHERIC, NONE
}

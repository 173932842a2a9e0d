// Stand-in (stubs/): Minecraft's DripstoneThickness state value, only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum DripstoneThickness {
    TIP_MERGE, TIP, FRUSTUM, MIDDLE, BASE
}

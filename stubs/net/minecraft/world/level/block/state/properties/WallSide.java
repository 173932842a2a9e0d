// Stand-in (stubs/): Minecraft's WallSide state value, only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum WallSide {
    NONE, LOW, TALL
}

// Stand-in (stubs/): Minecraft's DoubleBlockHalf state value, only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER, LOWER
}

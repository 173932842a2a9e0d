// Stand-in (stubs/): Minecraft's Half state value, only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP, BOTTOM
}

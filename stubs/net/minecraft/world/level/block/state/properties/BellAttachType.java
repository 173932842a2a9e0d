// Stand-in (stubs/): Minecraft's BellAttachType state value, only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum BellAttachType {
    FLOOR, CEILING, SINGLE_WALL, DOUBLE_WALL
}

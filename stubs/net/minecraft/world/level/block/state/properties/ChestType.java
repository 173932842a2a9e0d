// Stand-in (stubs/): Minecraft's ChestType state value, only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE, LEFT, RIGHT
}

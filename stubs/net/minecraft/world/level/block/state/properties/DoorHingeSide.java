// Stand-in (stubs/): Minecraft's DoorHingeSide state value, only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum DoorHingeSide {
    LEFT, RIGHT
}

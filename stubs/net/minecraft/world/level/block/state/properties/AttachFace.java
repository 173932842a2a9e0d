// Stand-in (stubs/): Minecraft's AttachFace state value, only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum AttachFace {
    FLOOR, WALL, CEILING
}

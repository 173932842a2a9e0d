// Stand-in (stubs/): Minecraft's SlabType state value, only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    TOP, BOTTOM, DOUBLE
}

// Stand-in (stubs/): Minecraft's BedPart state value, only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT
}

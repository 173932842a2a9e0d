// Stand-in (stubs/): Minecraft's WorldBorder, only the members the mod calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/**
 * Stays at its default size here, while Minecraft's border can be resized.
 */
public class WorldBorder {
    private double size = 5.9999968E7;
    private double centerX, centerZ;

    public boolean isWithinBounds(BlockPos pos) { return isWithinBounds(pos.getX(), pos.getZ()); }

    public boolean isWithinBounds(double x, double z) {
        double half = size / 2;
        return x >= centerX - half && x < centerX + half && z >= centerZ - half && z < centerZ + half;
    }
}

// Stand-in (stubs/): net.minecraft.core.SectionPos, only the members the mod calls.
package net.minecraft.core;

public class SectionPos extends Vec3i {
    public SectionPos(int x, int y, int z) { super(x, y, z); }

    public static int blockToSectionCoord(int block) { return block >> 4; }
    public static int blockToSectionCoord(double block) { return (int) Math.floor(block) >> 4; }
}

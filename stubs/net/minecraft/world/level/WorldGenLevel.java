// Stand-in (stubs/): Minecraft's WorldGenLevel, only the members the mod calls.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
}

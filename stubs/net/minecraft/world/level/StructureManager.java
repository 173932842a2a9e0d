// Stand-in (stubs/): Minecraft's StructureManager (structure starts of a level; the levels here have none), only the members the mod calls.
package net.minecraft.world.level;

public class StructureManager {
    private final LevelAccessor level;

    public StructureManager(LevelAccessor level) { this.level = level; }
}

// Stand-in (stubs/): Minecraft's StructureSet, only the members the mod calls.
package net.minecraft.world.level.levelgen.structure;

public final class StructureSet {
    private StructureSet() {
    }
}

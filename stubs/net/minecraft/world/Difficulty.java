// Stand-in (stubs/): Minecraft's Difficulty, only the members the mod calls.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public int getId() {
        return ordinal();
    }
}

// Stand-in (stubs/): Minecraft's DifficultyInstance, only the members the mod calls.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effective;

    public DifficultyInstance(Difficulty base, long dayTime, long inhabitedTime, float moonBrightness) {
        this.base = base;
        this.effective = base == Difficulty.PEACEFUL ? 0f : 0.75f + base.getId() * 0.5f;
    }

    /** 0 below an effective difficulty of 2, 1 above 4, rising evenly between. */
    public float getSpecialMultiplier() {
        return effective < 2.0F ? 0.0F : effective > 4.0F ? 1.0F : (effective - 2.0F) / 2.0F;
    }
}

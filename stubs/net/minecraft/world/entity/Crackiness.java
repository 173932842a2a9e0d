// Stand-in (stubs/): net.minecraft.world.entity.Crackiness, only the members the mod calls.
package net.minecraft.world.entity;

/** How cracked something looks at a share of its health: below three quarters low, a half medium, a quarter high. */
public class Crackiness {
    public static final Crackiness GOLEM = new Crackiness(0.75F, 0.5F, 0.25F);

    public enum Level { NONE, LOW, MEDIUM, HIGH }

    private final float low, medium, high;

    private Crackiness(float low, float medium, float high) {
        this.low = low;
        this.medium = medium;
        this.high = high;
    }

    public Level byFraction(float fraction) {
        return fraction < high ? Level.HIGH : fraction < medium ? Level.MEDIUM : fraction < low ? Level.LOW : Level.NONE;
    }
}

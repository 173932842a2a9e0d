// Stand-in (stubs/): net.minecraft.util.valueproviders.UniformInt, only the members the mod calls.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public class UniformInt extends IntProvider {
    private final int minInclusive, maxInclusive;

    private UniformInt(int min, int max) { minInclusive = min; maxInclusive = max; }

    public static UniformInt of(int min, int max) {
        // Throws here when max is below min, whereas Minecraft's of does not check and only its
        // codec rejects such a range.
        if (max < min) throw new IllegalArgumentException("Max must be at least min, min_inclusive: " + min + ", max_inclusive: " + max);
        return new UniformInt(min, max);
    }

    @Override public int sample(RandomSource random) { return minInclusive + random.nextInt(maxInclusive - minInclusive + 1); }
    @Override public String toString() { return "[" + minInclusive + "-" + maxInclusive + "]"; }
}

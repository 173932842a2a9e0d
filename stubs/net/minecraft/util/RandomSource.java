// Stand-in (stubs/): net.minecraft.util.RandomSource, only the members the mod calls.
package net.minecraft.util;

/**
 * A seeded random source, the 48-bit linear congruential generator of java.util.Random. An
 * unseeded one takes the next of a fixed sequence of seeds, so runs repeat.
 */
public interface RandomSource {
    static RandomSource create() { return new Lcg(Lcg.nextSeed()); }

    static RandomSource create(long seed) { return new Lcg(seed); }

    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();

    /** A value about mode, spread up to deviation either side, most often near mode. */
    default double triangle(double mode, double deviation) { return mode + deviation * (nextDouble() - nextDouble()); }

    final class Lcg implements RandomSource {
        private static long uniquifier = 8682522807148012L;
        private final java.util.Random random;

        static synchronized long nextSeed() { return uniquifier = uniquifier * 1181783497276652981L; }

        Lcg(long seed) { random = new java.util.Random(seed); }

        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public double nextGaussian() { return random.nextGaussian(); }
    }
}

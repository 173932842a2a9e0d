// Stand-in (stubs/): Minecraft's Climate, only the members the mod calls.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {
    }

    /** The noise sampler handed to biome sources; the flat levels here need none of its noise. */
    public static final class Sampler {
        public Sampler() {
        }
    }

    public static Sampler empty() { return new Sampler(); }
}

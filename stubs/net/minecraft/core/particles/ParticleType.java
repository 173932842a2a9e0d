// Stand-in (stubs/): net.minecraft.core.particles.ParticleType, only the members the mod calls.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    public ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }
}

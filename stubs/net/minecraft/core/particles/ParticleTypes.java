// Stand-in (stubs/): net.minecraft.core.particles.ParticleTypes, only the members the mod calls.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final SimpleParticleType SPORE_BLOSSOM_AIR = simple("spore_blossom_air");
    public static final SimpleParticleType SONIC_BOOM = simple("sonic_boom");
    public static final SimpleParticleType SNOWFLAKE = simple("snowflake");
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    public static final SimpleParticleType HAPPY_VILLAGER = simple("happy_villager");
    public static final SimpleParticleType EXPLOSION = simple("explosion");
    public static final SimpleParticleType CAMPFIRE_SIGNAL_SMOKE = simple("campfire_signal_smoke");
    public static final ParticleType<BlockParticleOption> FALLING_DUST = register("falling_dust", new ParticleType<>(false));
    public static final ParticleType<BlockParticleOption> BLOCK = register("block", new ParticleType<>(false));

    /**
     * Every simple type here is made with overrideLimiter false, whereas Minecraft registers
     * explosion and campfire_signal_smoke with it set to true.
     */
    private static SimpleParticleType simple(String name) { return register(name, new SimpleParticleType(false)); }

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(name), type);
    }
}

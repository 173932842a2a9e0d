// Stand-in (stubs/): Minecraft's Biome (the biomes are data; only what the mod reads, the spawn lists the natural spawner reads and the sky and fog colours the client's frame reads), only the members the mod calls.
package net.minecraft.world.level.biome;

import java.util.Map;
import net.minecraft.world.attribute.EnvironmentAttribute;

public final class Biome {
    private final MobSpawnSettings mobSettings;
    private final Map<EnvironmentAttribute<?>, Object> attributes;

    public Biome(MobSpawnSettings mobSettings) {
        this(mobSettings, Map.of());
    }

    public Biome(MobSpawnSettings mobSettings, Map<EnvironmentAttribute<?>, Object> attributes) {
        this.mobSettings = mobSettings;
        this.attributes = attributes;
    }

    public MobSpawnSettings getMobSettings() {
        return mobSettings;
    }

    /** The biome's value of an environment attribute, the attribute's default when it sets none. */
    @SuppressWarnings("unchecked")
    public <V> V getAttribute(EnvironmentAttribute<V> attribute) {
        return (V) attributes.getOrDefault(attribute, attribute.defaultValue());
    }
}

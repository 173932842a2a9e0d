// Stand-in (stubs/): Minecraft's Biome (the biomes are data; only what the mod reads, and the spawn lists the natural spawner reads), only the members the mod calls.
package net.minecraft.world.level.biome;

public final class Biome {
    private final MobSpawnSettings mobSettings;

    public Biome(MobSpawnSettings mobSettings) {
        this.mobSettings = mobSettings;
    }

    public MobSpawnSettings getMobSettings() {
        return mobSettings;
    }
}

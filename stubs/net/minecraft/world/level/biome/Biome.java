// Stand-in (stubs/): Minecraft's Biome (the biomes are data; only what the mod reads), only the members the mod calls.
package net.minecraft.world.level.biome;

public final class Biome {
    public Biome() {
    }
}

// Stand-in (stubs/): Minecraft's MobSpawnSettings, only the members the mod calls.
package net.minecraft.world.level.biome;

import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.EntityType;

public final class MobSpawnSettings {
    private MobSpawnSettings() {
    }

    /** One kind of mob a biome spawns, and how many at a time. */
    public record SpawnerData(EntityType<?> type, UniformInt count) {
        public int minCount() { return count.getMinValue(); }

        public int maxCount() { return count.getMaxValue(); }
    }
}

// Stand-in (stubs/): Minecraft's MobSpawnSettings, only the members the mod calls (and the biome's spawn lists the natural spawner reads).
package net.minecraft.world.level.biome;

import java.util.List;
import java.util.Map;

import net.minecraft.util.random.Weighted;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class MobSpawnSettings {
    /** No spawns in any category. */
    public static final MobSpawnSettings EMPTY = new MobSpawnSettings(Map.of());

    private final Map<MobCategory, List<Weighted<SpawnerData>>> spawners;

    /** A biome's "spawners": per category, the weighted kinds it spawns. */
    public MobSpawnSettings(Map<MobCategory, List<Weighted<SpawnerData>>> spawners) {
        this.spawners = Map.copyOf(spawners);
    }

    public List<Weighted<SpawnerData>> getMobs(MobCategory category) {
        return spawners.getOrDefault(category, List.of());
    }

    /** One kind of mob a biome spawns, and how many at a time. */
    public record SpawnerData(EntityType<?> type, UniformInt count) {
    }
}

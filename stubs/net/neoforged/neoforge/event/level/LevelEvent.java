// Stand-in (stubs/): NeoForge's level events, only the members the mod calls.
package net.neoforged.neoforge.event.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.random.Weighted;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class LevelEvent extends Event {
    private final LevelAccessor level;

    protected LevelEvent(LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    /**
     * The spawn list a natural spawn picks from at a position. Handlers add and remove entries;
     * the spawner picks from what is left. Cancelling it spawns nothing.
     */
    public static class PotentialSpawns extends LevelEvent implements ICancellableEvent {
        private final MobCategory category;
        private final BlockPos pos;
        private final List<Weighted<MobSpawnSettings.SpawnerData>> list;
        private final List<Weighted<MobSpawnSettings.SpawnerData>> view;

        public PotentialSpawns(LevelAccessor level, MobCategory category, BlockPos pos,
                List<Weighted<MobSpawnSettings.SpawnerData>> oldList) {
            super(level);
            this.category = category;
            this.pos = pos;
            this.list = new ArrayList<>(oldList);
            this.view = Collections.unmodifiableList(list);
        }

        public MobCategory getMobCategory() {
            return category;
        }

        public List<Weighted<MobSpawnSettings.SpawnerData>> getSpawnerDataList() {
            return view;
        }

        public void addSpawnerData(Weighted<MobSpawnSettings.SpawnerData> data) {
            list.add(data);
        }

        public boolean removeSpawnerData(Weighted<MobSpawnSettings.SpawnerData> data) {
            return list.remove(data);
        }
    }
}

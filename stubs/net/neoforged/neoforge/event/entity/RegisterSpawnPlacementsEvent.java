// Stand-in (stubs/): NeoForge's mod-bus event registering spawn placements, only the members the mod calls.
package net.neoforged.neoforge.event.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    /** How a new predicate combines with one already registered for the type. */
    public enum Operation {
        OR,
        AND,
        REPLACE
    }

    /** One registration, kept for the start to apply. */
    public record Entry(EntityType<?> type, SpawnPlacementType placementType, Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<?> predicate, Operation operation) {
    }

    private final List<Entry> entries = new ArrayList<>();

    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placementType,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        entries.add(new Entry(type, placementType, heightmap, predicate, operation));
    }

    public List<Entry> getEntries() {
        return entries;
    }
}

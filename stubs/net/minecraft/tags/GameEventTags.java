// Stand-in (stubs/): net.minecraft.tags.GameEventTags, only the members the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.gameevent.GameEvent;

/** Vanilla tag keys; their members come from the tag files the data loader reads. */
public final class GameEventTags {
    private GameEventTags() {}

    public static final TagKey<GameEvent> IGNORE_VIBRATIONS_SNEAKING = create("ignore_vibrations_sneaking");

    private static TagKey<GameEvent> create(String name) {
        return TagKey.create(Registries.GAME_EVENT, Identifier.withDefaultNamespace(name));
    }
}

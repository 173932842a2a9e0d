// Stand-in (stubs/): net.minecraft.server.PlayerAdvancements, only the members the mod calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;

/** One player's progress in each advancement; a completed one is announced as the game shows it. */
public class PlayerAdvancements {
    private final Map<Identifier, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement.id(), id -> new AdvancementProgress(advancement.value()));
    }

    /** Meets one criterion; prints the advancement when this completes it. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress of = getOrStartProgress(advancement);
        boolean wasDone = of.isDone();
        boolean granted = of.grantProgress(criterion);
        if (granted && !wasDone && of.isDone()) {
            System.out.println("[advancement] " + advancement.id());
        }
        return granted;
    }
}

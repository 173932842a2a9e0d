// Stand-in (stubs/): net.minecraft.advancements.AdvancementProgress, only the members the mod calls.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Which criteria of one advancement a player has met. */
public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) { this.criteria = advancement.criteria(); }

    /** Meets a criterion; false when it is unknown or was already met. */
    public boolean grantProgress(String criterion) { return criteria.contains(criterion) && done.add(criterion); }

    public boolean isDone() { return !criteria.isEmpty() && done.containsAll(criteria); }
}

// Stand-in (stubs/): net.minecraft.world.entity.ai.goal.GoalSelector, only the members the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Runs a mob's goals by priority and flags: goals that can no longer continue stop, then each idle
 * goal that can be used starts if its flags are free or held by a goal of a larger priority number
 * (which is stopped), then the running goals tick. The mob does the choosing every other tick.
 */
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal wrapped : List.copyOf(availableGoals)) {
            if (filter.test(wrapped.getGoal())) {
                if (wrapped.isRunning()) wrapped.stop();
                availableGoals.remove(wrapped);
            }
        }
        lockedFlags.values().removeIf(w -> !availableGoals.contains(w));
    }


    private boolean usesDisabled(WrappedGoal goal) {
        for (Goal.Flag f : goal.getFlags()) if (disabledFlags.contains(f)) return true;
        return false;
    }

    private boolean flagsFreeFor(WrappedGoal goal) {
        for (Goal.Flag f : goal.getFlags()) {
            WrappedGoal holder = lockedFlags.get(f);
            if (holder != null && holder != goal && !holder.canBeReplacedBy(goal)) return false;
        }
        return true;
    }

    /** Stops what can no longer run, starts what can, then ticks the running goals (the mob calls it every other tick). */
    public void tick() {
        stopFinished();
        for (WrappedGoal w : List.copyOf(availableGoals)) {
            if (w.isRunning() || usesDisabled(w) || !flagsFreeFor(w) || !w.canUse()) continue;
            for (Goal.Flag f : w.getFlags()) {
                WrappedGoal holder = lockedFlags.get(f);
                if (holder != null) {
                    holder.stop();
                    for (Goal.Flag g : holder.getFlags()) lockedFlags.remove(g, holder);
                }
                lockedFlags.put(f, w);
            }
            w.start();
        }
        tickRunningGoals(true);
    }

    /** Ticks the running goals (alone on the ticks between, where nothing starts or stops). */
    public void tickRunningGoals(boolean all) {
        for (WrappedGoal w : List.copyOf(availableGoals)) if (w.isRunning()) w.tick();
    }

    private void stopFinished() {
        for (WrappedGoal w : List.copyOf(availableGoals)) {
            if (w.isRunning() && (usesDisabled(w) || !w.canContinueToUse())) {
                w.stop();
                for (Goal.Flag f : w.getFlags()) lockedFlags.remove(f, w);
            }
        }
        lockedFlags.values().removeIf(w -> !w.isRunning());
    }
}

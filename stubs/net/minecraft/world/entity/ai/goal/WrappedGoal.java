// Stand-in (stubs/): net.minecraft.world.entity.ai.goal.WrappedGoal, only the members the mod calls.
package net.minecraft.world.entity.ai.goal;

/** A goal with its priority in a selector, and whether it runs. */
public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
        setFlags(goal.getFlags());
    }

    /** Whether this one may take the flags from the other: a smaller priority number wins. */
    public boolean canBeReplacedBy(WrappedGoal other) { return isInterruptable() && other.getPriority() < getPriority(); }

    @Override public boolean canUse() { return goal.canUse(); }
    @Override public boolean canContinueToUse() { return goal.canContinueToUse(); }
    @Override public boolean isInterruptable() { return goal.isInterruptable(); }

    @Override
    public void start() {
        if (!running) {
            running = true;
            goal.start();
        }
    }

    @Override
    public void stop() {
        if (running) {
            running = false;
            goal.stop();
        }
    }

    @Override public boolean requiresUpdateEveryTick() { return goal.requiresUpdateEveryTick(); }
    @Override public void tick() { goal.tick(); }
    @Override public java.util.EnumSet<Flag> getFlags() { return goal.getFlags(); }
    public boolean isRunning() { return running; }
    public int getPriority() { return priority; }
    public Goal getGoal() { return goal; }
    @Override public String toString() { return priority + ":" + goal; }
}

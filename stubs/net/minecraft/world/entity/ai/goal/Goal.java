// Stand-in (stubs/): net.minecraft.world.entity.ai.goal.Goal, only the members the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** One behaviour a mob may run, with the flags (move, look, jump, target) it takes while running. */
public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();

    public boolean canContinueToUse() { return canUse(); }
    public boolean isInterruptable() { return true; }
    public void start() {}
    public void stop() {}
    public boolean requiresUpdateEveryTick() { return false; }
    public void tick() {}

    public void setFlags(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Flag> getFlags() { return flags; }

    /** Running goals tick every tick here, so delays stay as given. */
    protected int adjustedTickDelay(int ticks) { return ticks; }
    protected static int reducedTickDelay(int ticks) { return (ticks + 1) / 2; }

    @Override
    public String toString() { return getClass().getSimpleName(); }
}

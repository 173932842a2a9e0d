// Stand-in (stubs/): net.minecraft.world.effect.InstantaneousMobEffect, only the members the mod calls.
package net.minecraft.world.effect;

/** An effect that acts at once (and, held as a lasting effect, on each of its ticks). */
public class InstantaneousMobEffect extends MobEffect {
    public InstantaneousMobEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean isInstantenous() { return true; }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return duration >= 1; }
}

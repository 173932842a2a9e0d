// Stand-in (stubs/): net.minecraft.world.effect.MobEffectInstance, only the members the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** An effect on an entity: which, how long (ticks, -1 = forever), how strong. */
public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private final boolean ambient, visible, showIcon;

    public MobEffectInstance(Holder<? extends MobEffect> effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(Holder<? extends MobEffect> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }

    public MobEffectInstance(Holder<? extends MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    @SuppressWarnings("unchecked")
    public MobEffectInstance(Holder<? extends MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = (Holder<MobEffect>) effect;
        this.duration = duration;
        this.amplifier = Math.clamp(amplifier, 0, 255);
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isAmbient() { return ambient; }
    public boolean isVisible() { return visible; }
    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }

    /** Takes on a stronger or longer instance of the same effect; true if anything changed. */
    public boolean update(MobEffectInstance other) {
        // Only amplifier and duration change here; the real class also updates the ambient and
        // visibility flags and keeps a replaced longer effect hidden.
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && (other.isInfiniteDuration() || !isInfiniteDuration() && other.duration > duration)) {
            duration = other.duration;
            changed = true;
        }
        return changed;
    }

    /** One tick on the entity: runs the effect's work when due, then counts down. False when it has run out. */
    public boolean tickServer(ServerLevel level, LivingEntity entity) {
        if (duration == 0) return false;
        // Infinite effects pass -1 here, not the entity's tick count as the real class does, so
        // poison at amplifier 0 never acts: -1 % 25 is -1.
        if (effect.value().shouldApplyEffectTickThisTick(duration, amplifier) && !effect.value().applyEffectTick(level, entity, amplifier))
            return false;
        if (!isInfiniteDuration()) duration--;
        return duration != 0;
    }

    @Override
    public String toString() { return effect.getRegisteredName() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}

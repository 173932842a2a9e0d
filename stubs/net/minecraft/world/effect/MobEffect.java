// Stand-in (stubs/): net.minecraft.world.effect.MobEffect, only the members the mod calls.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attribute;

import org.jspecify.annotations.Nullable;

/** A kind of status effect: its category, colour, tick work and attribute modifiers. */
public class MobEffect {
    private record Mod(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {}

    private final MobEffectCategory category;
    private final int color;
    private final List<Mod> modifiers = new ArrayList<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public boolean isInstantenous() { return false; }

    /** Whether applyEffectTick runs this tick, for the remaining duration. */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }

    /** The per-tick work; false ends the effect. */
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) { return true; }

    public void applyInstantaneousEffect(ServerLevel level, @Nullable Entity source, @Nullable Entity owner, LivingEntity entity, int amplifier, double intensity) {
        applyEffectTick(level, entity, amplifier);
    }

    public void onEffectStarted(LivingEntity entity, int amplifier) {}

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {
        // Modifiers pile up in a list here, so a second one for the same attribute is added beside
        // the first; the real class keys them by attribute, so the later one replaces the earlier.
        modifiers.add(new Mod(attribute, id, amount, operation));
        return this;
    }

    /** Puts this effect's modifiers on the entity, scaled by amplifier + 1. */
    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        for (Mod m : modifiers) {
            AttributeInstance instance = entity.getAttribute(m.attribute());
            if (instance != null) {
                instance.removeModifier(m.id());
                instance.addTransientModifier(new AttributeModifier(m.id(), m.amount() * (amplifier + 1), m.operation()));
            }
        }
    }

    public void removeAttributeModifiers(LivingEntity entity) {
        for (Mod m : modifiers) {
            AttributeInstance instance = entity.getAttribute(m.attribute());
            if (instance != null) instance.removeModifier(m.id());
        }
    }
}

// Stand-in (stubs/): Minecraft's PotionContents, only the members the mod calls.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** What a bottle holds: a potion and any custom effects. */
public record PotionContents(Optional<Holder<Potion>> potion, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), List.of());

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), List.of());
    }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    /** Whether this holds that potion (the same registered value). */
    public boolean is(Holder<Potion> other) {
        return potion.isPresent() && potion.get().value() == other.value();
    }

    /** The potion's effects, then the custom ones. */
    public List<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> all = new ArrayList<>();
        potion.ifPresent(p -> p.value().getEffects().forEach(e -> all.add(new MobEffectInstance(e))));
        customEffects.forEach(e -> all.add(new MobEffectInstance(e)));
        return all;
    }

    // Two contents are the same when they hold the same potion value and custom effects.
    @Override
    public boolean equals(Object o) {
        return o instanceof PotionContents other
                && Objects.equals(potion.map(Holder::value), other.potion.map(Holder::value))
                && customEffects.equals(other.customEffects);
    }

    @Override
    public int hashCode() {
        return Objects.hash(potion.map(Holder::value), customEffects);
    }
}

/*
 * Registers the suppressant mob effect and two potions carrying it, plus helpers that build, mark
 * and test item stacks holding them. brewed marks a stack with a boolean under the BREWED
 * custom-data key and isBrewed reads it back. isSuppressant checks only the potion contents, so
 * the two tests are independent.
 */
package dev.selrolix.registry;

import dev.selrolix.infection.SuppressantEffect;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ZwEffects {

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "selrolix");
    public static final DeferredRegister<Potion> POTIONS =
            DeferredRegister.create(Registries.POTION, "selrolix");

    public static final DeferredHolder<MobEffect, SuppressantEffect> SUPPRESSANT =
            EFFECTS.register("suppressant", SuppressantEffect::new);

    /**
     * Both potions apply the effect for a duration of 1 tick. The long one differs only by using
     * amplifier 1 instead of the default 0.
     */
    public static final DeferredHolder<Potion, Potion> SUPPRESSANT_POTION =
            POTIONS.register("suppressant",
                    () -> new Potion("suppressant", new MobEffectInstance(SUPPRESSANT, 1)));
    public static final DeferredHolder<Potion, Potion> LONG_SUPPRESSANT_POTION =
            POTIONS.register("long_suppressant",
                    () -> new Potion("long_suppressant", new MobEffectInstance(SUPPRESSANT, 1, 1)));

    /**
     * Key shared by brewed and isBrewed. Renaming it makes stacks marked under the old key read as
     * not brewed.
     */
    public static final String BREWED = "selrolix_brewed";

    /**
     * Accepts any item kind and always attaches the regular suppressant potion, never the long
     * one.
     */
    public static ItemStack bottle(Item kind) {
        ItemStack stack = new ItemStack(kind);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(SUPPRESSANT_POTION));
        return stack;
    }

    /**
     * Mutates the given stack in place and returns that same stack for chaining. CustomData.update
     * creates the tag when the stack has none.
     */
    public static ItemStack brewed(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(BREWED, true));
        return stack;
    }

    /**
     * Returns false when the stack has no custom data or the key is absent. copyTag reads from a
     * copy, so the stack is not changed.
     */
    public static boolean isBrewed(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.copyTag().getBooleanOr(BREWED, false);
    }

    /**
     * Returns false for stacks without potion contents. Either suppressant potion counts as a
     * match.
     */
    public static boolean isSuppressant(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        return contents != null && (contents.is(SUPPRESSANT_POTION) || contents.is(LONG_SUPPRESSANT_POTION));
    }

    private ZwEffects() {
    }
}

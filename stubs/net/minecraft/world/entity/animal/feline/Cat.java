// Stand-in (stubs/): net.minecraft.world.entity.animal.feline.Cat, only the members the mod calls.
package net.minecraft.world.entity.animal.feline;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.TamableAnimal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** The cat. */
public class Cat extends TamableAnimal {
    public Cat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.3F).add(Attributes.ATTACK_DAMAGE, 3.0);
    }

    @Override
    protected void registerGoals() {
        // Only two goals here; the game's cat also sits on command, follows its owner, lies on
        // beds, avoids players while untamed and hunts rabbits.
        goalSelector.addGoal(1, new FloatGoal(this));
        goalSelector.addGoal(11, new WaterAvoidingRandomStrollGoal(this, 0.8));
    }

    public void hiss() { playSound(SoundEvents.CAT_HISS, getSoundVolume(), getVoicePitch()); }
    @Override public boolean isFood(ItemStack stack) { return stack.is(Items.COD) || stack.is(Items.SALMON); }
    @Override public @Nullable Cat getBreedOffspring(ServerLevel level, AgeableMob partner) { return null; }
}

// Stand-in (stubs/): net.minecraft.world.entity.animal.wolf.Wolf, only the members the mod calls.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.server.level.ServerLevel;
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

/** The wolf. */
public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.3F).add(Attributes.MAX_HEALTH, 8.0).add(Attributes.ATTACK_DAMAGE, 4.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new FloatGoal(this));
        goalSelector.addGoal(8, new WaterAvoidingRandomStrollGoal(this, 1.0));
    }

    /** Angry while it has a target. */
    public boolean isAngry() { return getTarget() != null; }
    /**
     * Only beef and pork count here; the game's wolf eats any meat, such as chicken, mutton or
     * rotten flesh.
     */
    @Override public boolean isFood(ItemStack stack) { return stack.is(Items.BEEF) || stack.is(Items.PORKCHOP); }
    @Override public @Nullable Wolf getBreedOffspring(ServerLevel level, AgeableMob partner) { return null; }
}

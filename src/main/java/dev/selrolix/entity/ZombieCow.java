/*
 * Reworks the vanilla cow into one of the infected: its goals and a per-tick rouse step come from
 * the shared Infected helpers, while overrides shut off milking, feeding and breeding, and unnamed
 * ones may despawn.
 */
package dev.selrolix.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * An infected cow: it hunts like the other infected, and can't be milked,
 * fed or bred.
 */
public class ZombieCow extends Cow implements Quiet {
    public ZombieCow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the cow's own attribute set, then raises health and speed and adds attack
     * damage, knockback and follow range.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Cow.createAttributes()
                .add(Attributes.MAX_HEALTH, 14.0)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.ATTACK_KNOCKBACK, 1.5)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    /**
     * Super is not called, so none of the cow's own goals are registered, only the shared set.
     */
    @Override protected void registerGoals() {
        Infected.goals(this, 1.35, 0.8);
    }

    /** The rouse is shared with the other infected. */
    @Override protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        Infected.rouse(level, this);
    }

    // No milking.
    @Override public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Returning PASS without calling super skips bucket milking and feeding alike.
        return InteractionResult.PASS;
    }

    @Override public boolean isFood(ItemStack stack) { return false; }
    /**
     * Together with a null offspring, breeding is blocked by every path.
     */
    @Override public boolean canMate(Animal partner) { return false; }
    @Override public @Nullable Cow
            getBreedOffspring(ServerLevel level, AgeableMob partner) { return null; }

    /** Despawns unless named. */
    @Override public boolean removeWhenFarAway(double distToPlayer) { return !this.hasCustomName(); }

    /**
     * Scales the cow's pitch, so a base of 1.0 sounds at 0.7.
     */
    @Override public float getVoicePitch() { return super.getVoicePitch() * 0.7f; }
}

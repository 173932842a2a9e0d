/*
 * A wolf that stays hostile and can never be tamed, fed or bred. Its goals come wholly from
 * Infected.goals, and each server AI step runs the wolf's own step and then Infected.rouse.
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
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** An infected wolf: always hostile, never tamed or bred. */
public class ZombieWolf extends Wolf implements Quiet {
  public ZombieWolf(EntityType<? extends Wolf> type, Level level) {
    super(type, level);
  }

  public static AttributeSupplier.Builder createAttributes() {
    // Starts from the wolf's attribute set, and each value added here replaces the wolf's value
    // for that attribute.
    return Wolf.createAttributes()
        .add(Attributes.MAX_HEALTH, 12.0)
        .add(Attributes.MOVEMENT_SPEED, 0.38)
        .add(Attributes.ATTACK_DAMAGE, 3.5)
        .add(Attributes.FOLLOW_RANGE, 32.0);
  }

  @Override
  protected void registerGoals() {
    // The wolf's own goals are never registered, since super.registerGoals is not called.
    Infected.goals(this, 1.2, 0.9);
  }

  @Override
  protected void customServerAiStep(ServerLevel level) {
    super.customServerAiStep(level);
    // Runs after the wolf's own step.
    Infected.rouse(level, this);
  }

  @Override
  public boolean isAngry() {
    // Always angry, whatever anger state the wolf has stored.
    return true;
  }

  /* A zombie will not be petted. */

  @Override
  public InteractionResult mobInteract(Player player, InteractionHand hand) {
    // PASS leaves the click unhandled, so no taming or feeding happens.
    return InteractionResult.PASS;
  }

  @Override
  public boolean isFood(ItemStack stack) {
    return false;
  }

  /* Infected do not breed. */

  @Override
  public boolean canMate(Animal partner) {
    return false;
  }

  @Override
  public @Nullable Wolf getBreedOffspring(ServerLevel level, AgeableMob partner) {
    return null;
  }

  @Override
  public boolean removeWhenFarAway(double distSqr) {
    // An unnamed one despawns under the usual distance rules, and a custom name keeps it.
    return !hasCustomName();
  }
}

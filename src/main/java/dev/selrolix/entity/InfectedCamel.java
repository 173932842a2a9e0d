/*
 * Defines a camel-husk mob whose attributes, goals and per-tick server AI come from this class and
 * the Infected helpers, not from the camel. Riders that the parent spawn setup gives it are
 * dismounted and deleted. Players cannot use it for anything: interaction, food, mating, breeding
 * and leashing are all refused. It may despawn at a distance unless it has a custom name.
 */
package dev.selrolix.entity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.camel.CamelHusk;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class InfectedCamel extends CamelHusk implements Quiet {

    public InfectedCamel(EntityType<? extends Camel> type, Level world) {
        super(type, world);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the camel's attribute set. Each add here sets a value for that attribute
        // over the camel's default, so the result is health 30, speed 0.2, damage 6, knockback 2
        // and follow range 32.
        return Camel.createAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.2D)
                .add(Attributes.ATTACK_DAMAGE, 6.0D)
                .add(Attributes.ATTACK_KNOCKBACK, 2.0D)
                .add(Attributes.FOLLOW_RANGE, 32.0D);
    }

    @Override
    protected void registerGoals() {
        // Super is not called, so any goals the camel class would register are never added;
        // Infected.goals supplies all of them.
        Infected.goals(this, 1.4D, 0.6D);
    }

    @Override
    protected void customServerAiStep(ServerLevel world) {
        // The parent's server AI step is not called here, unlike in the cat.
        Infected.rouse(world, this);
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty,
                                                  EntitySpawnReason spawnReason, @Nullable SpawnGroupData entityData) {
        // The parent runs first, so any passengers it mounts already exist when the loop below
        // runs.
        SpawnGroupData data = super.finalizeSpawn(world, difficulty, spawnReason, entityData);
        // Iterates over a copy because stopRiding removes the rider from the live passenger list
        // during the loop.
        for (Entity rider : List.copyOf(this.getPassengers())) {
            // Dismounts before discarding, so the camel's passenger list no longer holds the
            // removed entity.
            rider.stopRiding();
            rider.discard();
        }
        return data;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 hitPos) {
        // PASS here and in mobInteract means a click does nothing on this mob, including mounting.
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return false;
    }

    @Override
    public boolean canMate(Animal partner) {
        return false;
    }

    @Override
    public @Nullable Camel getBreedOffspring(ServerLevel world, AgeableMob partner) {
        return null;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceSquared) {
        // Any unnamed one may despawn. Unlike the cat, the persistence-required flag is not
        // checked.
        return !this.hasCustomName();
    }
}

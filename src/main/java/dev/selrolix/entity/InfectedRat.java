/*
 * Defines a rat-like mob built on the silverfish, with generic monster attributes. It removes
 * every goal whose class is nested in Silverfish, adds a water-avoiding stroll, and keeps the
 * parent's remaining goals. Attacks go through Mind.bit, so a hit that lowers a server player's
 * health counts as a bite.
 */
package dev.selrolix.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.level.Level;

public class InfectedRat extends Silverfish implements Quiet {

    public InfectedRat(EntityType<? extends Silverfish> type, Level world) {
        super(type, world);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the plain monster attributes, not the silverfish's own set.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 6.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.ATTACK_DAMAGE, 1.5D)
                .add(Attributes.FOLLOW_RANGE, 20.0D);
    }

    @Override
    protected void registerGoals() {
        // The parent registers first so that the filter below has its goals to remove.
        super.registerGoals();
        // drop the silverfish's own inner-class goals.
        this.goalSelector.removeAllGoals(goal -> goal.getClass().getEnclosingClass() == Silverfish.class);
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
    }

    @Override
    public boolean doHurtTarget(ServerLevel world, Entity target) {
        // Health is read before the hit, as in the cat. Mind.bit infects only when the hit landed
        // and a server player's health is now lower.
        float was = target instanceof LivingEntity living ? living.getHealth() : Float.MAX_VALUE;
        boolean hit = super.doHurtTarget(world, target);
        Mind.bit(hit, target, was);
        return hit;
    }
}

/*
 * A monster with 10 health, 0.3 speed, 3 attack damage and a 24-block follow range, whose goals
 * and per-tick server AI are delegated to the Infected helpers, and whose melee hits are reported
 * to Mind.bit along with the target's health from before the hit.
 */
package dev.selrolix.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class InfectedScorpion extends Monster implements Quiet {

    public InfectedScorpion(EntityType<? extends InfectedScorpion> type, Level world) {
        super(type, world);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 10.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.FOLLOW_RANGE, 24.0D);
    }

    @Override
    protected void registerGoals() {
        Infected.goals(this, 1.3D, 0.8D);
    }

    @Override
    protected void customServerAiStep(ServerLevel world) {
        super.customServerAiStep(world);
        Infected.rouse(world, this);
    }

    @Override
    public boolean doHurtTarget(ServerLevel world, Entity target) {
        // Read before the hit lands, so the value passed on is the pre-hit health; a target that
        // is not a LivingEntity gets Float.MAX_VALUE.
        float was = target instanceof LivingEntity living ? living.getHealth() : Float.MAX_VALUE;
        boolean hit = super.doHurtTarget(world, target);
        Mind.bit(hit, target, was);
        return hit;
    }

    @Override
    public boolean removeWhenFarAway(double distanceSquared) {
        // The distance is ignored: an unnamed scorpion may despawn when far away, and a custom
        // name keeps it.
        return !this.hasCustomName();
    }
}

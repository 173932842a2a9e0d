// Stand-in (stubs/): net.minecraft.world.entity.animal.golem.IronGolem, only the members the mod calls.
package net.minecraft.world.entity.animal.golem;

import net.minecraft.world.entity.Crackiness;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** The iron golem. */
public class IronGolem extends PathfinderMob {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes().add(Attributes.MAX_HEALTH, 100.0).add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.ATTACK_DAMAGE, 15.0).add(Attributes.STEP_HEIGHT, 1.0);
    }

    /** Ticks left of the arm swing of its last blow. */
    private int attackAnimationTick;

    public int getAttackAnimationTick() { return attackAnimationTick; }

    @Override
    public boolean doHurtTarget(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.Entity target) {
        attackAnimationTick = 10;
        // The game rolls damage between half and one and a half times the attack value and flings
        // the target upward; here the plain mob attack is used.
        return super.doHurtTarget(level, target);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (attackAnimationTick > 0) attackAnimationTick--;
    }

    /** How cracked it looks, from its share of health. */
    public Crackiness.Level getCrackiness() { return Crackiness.GOLEM.byFraction(getHealth() / getMaxHealth()); }

    @Override protected void checkFallDamage(double y, boolean onGround, net.minecraft.world.level.block.state.BlockState state, net.minecraft.core.BlockPos pos) {}
}

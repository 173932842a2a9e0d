// Stand-in (stubs/): Minecraft's thrown splash (and lingering) potion, only what a thrown potion does on landing.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * A thrown potion. Where it lands, a splash potion gives its effects to the living within 4
 * blocks (stronger nearer; instantaneous ones with the potion as source and the thrower as
 * owner); a lingering one leaves a cloud of them.
 */
public class ThrownSplashPotion extends ThrowableItemProjectile {
    public ThrownSplashPotion(EntityType<? extends ThrownSplashPotion> type, Level level) {
        super(type, level);
    }

    public ThrownSplashPotion(Level level, LivingEntity owner, ItemStack stack) {
        super(stack.is(Items.LINGERING_POTION) ? EntityTypes.LINGERING_POTION : EntityTypes.SPLASH_POTION, owner, level, stack);
    }

    public ThrownSplashPotion(Level level, double x, double y, double z, ItemStack stack) {
        super(stack.is(Items.LINGERING_POTION) ? EntityTypes.LINGERING_POTION : EntityTypes.SPLASH_POTION, x, y, z, level, stack);
    }

    @Override
    protected Item getDefaultItem() {
        return Items.SPLASH_POTION;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (!(level() instanceof ServerLevel level)) return;
        PotionContents contents = getItem().getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        if (getItem().is(Items.LINGERING_POTION)) {
            // The game also gives the cloud a 10-tick wait, shrinks it by 0.5 each time it affects
            // an entity and takes the potion's colour; this stub does none of these.
            AreaEffectCloud cloud = new AreaEffectCloud(level, getX(), getY(), getZ());
            if (getOwner() instanceof LivingEntity owner) cloud.setOwner(owner);
            cloud.setRadius(3.0F);
            cloud.setRadiusPerTick(-3.0F / 600);
            contents.getAllEffects().forEach(cloud::addEffect);
            level.addFreshEntity(cloud);
        } else {
            // Unlike the game, water gets no special handling here (no putting out fires) and no
            // splash particles or sound are made.
            for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4.0, 2.0, 4.0), LivingEntity::isAffectedByPotions)) {
                double distance = distanceToSqr(living);
                if (distance >= 16.0) continue;
                boolean struck = hit instanceof net.minecraft.world.phys.EntityHitResult direct && direct.getEntity() == living;
                double near = struck ? 1.0 : 1.0 - Math.sqrt(distance) / 4.0;
                for (MobEffectInstance effect : contents.getAllEffects()) {
                    MobEffect kind = effect.getEffect().value();
                    if (kind.isInstantenous()) {
                        kind.applyInstantaneousEffect(level, this, getOwner(), living, effect.getAmplifier(), near);
                    } else {
                        int ticks = (int) (near * effect.getDuration() + 0.5);
                        if (ticks > 20) living.addEffect(new MobEffectInstance(effect.getEffect(), ticks, effect.getAmplifier(), effect.isAmbient(), effect.isVisible()), getOwner());
                    }
                }
            }
        }
        discard();
    }
}

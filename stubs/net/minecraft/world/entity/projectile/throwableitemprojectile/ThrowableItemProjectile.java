// Stand-in (stubs/): net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile, only the members the mod calls.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A thrown item: falls 0.03 a tick, drags 0.99 in air. */
public abstract class ThrowableItemProjectile extends Projectile {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM_STACK = SynchedEntityData.defineId(ThrowableItemProjectile.class, EntityDataSerializers.ITEM_STACK);

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, double x, double y, double z, Level level, ItemStack stack) {
        this(type, level);
        setPos(x, y, z);
        setItem(stack);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity owner, Level level, ItemStack stack) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, stack);
        setOwner(owner);
    }

    protected abstract Item getDefaultItem();

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder entityData) {
        entityData.define(DATA_ITEM_STACK, ItemStack.EMPTY);
    }

    public ItemStack getItem() {
        ItemStack stack = entityData.get(DATA_ITEM_STACK);
        return stack.isEmpty() ? new ItemStack(getDefaultItem()) : stack;
    }

    /**
     * The item is not written to saved data in this stub; the game's thrown items save it.
     */
    public void setItem(ItemStack stack) { entityData.set(DATA_ITEM_STACK, stack.copyWithCount(1)); }
    protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        moveAndHit();
        if (isRemoved()) return;
        Vec3 m = getDeltaMovement().scale(isInWater() ? 0.8 : 0.99);
        if (!isNoGravity()) m = m.add(0, -getDefaultGravity(), 0);
        setDeltaMovement(m);
    }
}

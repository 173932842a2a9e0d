// Stand-in (stubs/): net.minecraft.world.entity.item.ItemEntity, only the members the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** A dropped stack: falls, slides, and goes after its lifespan (6000 ticks). */
public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    private int age, pickupDelay, health = 5;
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.getRandom().nextDouble() * 0.2 - 0.1, 0.2, level.getRandom().nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
        setDeltaMovement(dx, dy, dz);
        this.lifespan = stack.isEmpty() ? 6000 : stack.getItem().getEntityLifespan(stack, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder entityData) {
        entityData.define(DATA_ITEM, ItemStack.EMPTY);
    }

    public ItemStack getItem() { return entityData.get(DATA_ITEM); }
    public void setItem(ItemStack stack) { entityData.set(DATA_ITEM, stack); }
    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }

    @Override
    public void tick() {
        if (getItem().isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        // Unlike the game, items here neither float up in water nor merge with matching stacks
        // nearby.
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        move(MoverType.SELF, getDeltaMovement());
        // A fixed 0.6 ground friction here; the game takes the friction of the block underneath,
        // so items slide further on ice.
        float friction = onGround() ? 0.6F * 0.98F : 0.98F;
        setDeltaMovement(getDeltaMovement().multiply(friction, 0.98, friction));
        if (onGround()) {
            Vec3 m = getDeltaMovement();
            if (m.y < 0) setDeltaMovement(m.x, m.y * -0.5, m.z);
        }
        if (age != -32768) age++;
        if (!level().isClientSide() && age >= lifespan) discard();
        // A living player touching it picks up what fits in the inventory.
        if (!level().isClientSide() && !isRemoved() && pickupDelay == 0) {
            for (net.minecraft.world.entity.player.Player player : level().getEntitiesOfClass(net.minecraft.world.entity.player.Player.class,
                    getBoundingBox().inflate(1.0, 0.5, 1.0), p -> p.isAlive() && !p.isSpectator())) {
                // The game picks up through the player's touch and honours an item's owner; here
                // any nearby living non-spectator takes it.
                player.getInventory().add(getItem());
                if (getItem().isEmpty()) {
                    discard();
                    return;
                }
            }
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source)) return false;
        health -= (int) amount;
        if (health <= 0) discard();
        return true;
    }

    @Override protected void readAdditionalSaveData(ValueInput input) {
        this.age = input.getIntOr("Age", 0);
        this.pickupDelay = input.getIntOr("PickupDelay", 0);
        this.lifespan = input.getIntOr("Lifespan", 6000);
    }

    @Override protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("Age", age);
        output.putInt("PickupDelay", pickupDelay);
        output.putInt("Lifespan", lifespan);
    }
}

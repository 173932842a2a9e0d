// Stand-in (stubs/): net.minecraft.world.entity.vehicle.VehicleEntity, only the members the mod calls.
package net.minecraft.world.entity.vehicle;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Something ridden: it falls, rests on the blocks, and breaks when hit hard enough (40 damage, or any blow from a creative player). */
public abstract class VehicleEntity extends Entity {
    private float damage;

    protected VehicleEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(onGround() ? 0.5 : 0.98));
        if (damage > 0) damage = Math.max(0, damage - 1);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isInvulnerableTo(level, source)) return false;
        damage += amount * 10.0F;
        boolean creative = source.getEntity() instanceof net.minecraft.world.entity.player.Player p && p.isCreative();
        if (creative || damage > 40.0F) {
            ejectPassengers();
            // In the game a vehicle broken this way also drops its item, unless a creative player
            // broke it; this stub only calls kill and spawns no item.
            kill(level);
        }
        return true;
    }

    @Override public boolean isPickable() { return !isRemoved(); }
    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder entityData) {}
    @Override protected void readAdditionalSaveData(ValueInput input) {}
    @Override protected void addAdditionalSaveData(ValueOutput output) {}
}

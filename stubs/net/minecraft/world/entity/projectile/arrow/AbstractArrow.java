// Stand-in (stubs/): net.minecraft.world.entity.projectile.arrow.AbstractArrow, only the members the mod calls.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** An arrow: falls 0.05 a tick, deals its speed times its base damage, sticks in blocks and goes after a minute there. */
public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private boolean inGround;
    private int life;
    private ItemStack pickupItem = ItemStack.EMPTY;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /**
     * The weapon is ignored here; the game keeps it and applies its enchantments.
     */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickup, @Nullable ItemStack weapon) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
        this.pickupItem = pickup.copy();
        if (owner instanceof net.minecraft.world.entity.player.Player) this.pickup = Pickup.ALLOWED;
    }

    public void setBaseDamage(double damage) { this.baseDamage = damage; }

    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            if (++life >= 1200) discard();
            return;
        }
        moveAndHit();
        if (isRemoved() || inGround) return;
        Vec3 m = getDeltaMovement().scale(isInWater() ? 0.6 : 0.99);
        if (!isNoGravity()) m = m.add(0, -0.05, 0);
        setDeltaMovement(m);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity();
        // This stub has none of the game's critical bonus, piercing or fire on a hit.
        int damage = (int) Math.ceil(Math.clamp(getDeltaMovement().length() * baseDamage, 0.0, Integer.MAX_VALUE));
        Entity owner = getOwner();
        if (level() instanceof ServerLevel level && target.hurtServer(level, damageSources().arrow(this, owner != null ? owner : this), damage)) {
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        setDeltaMovement(Vec3.ZERO);
        this.inGround = true;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // The pickup rule and pickup item are not saved here, unlike the game's arrow.
        super.addAdditionalSaveData(output);
        output.putDouble("damage", baseDamage);
        output.putBoolean("inGround", inGround);
        output.putInt("life", life);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.baseDamage = input.getDoubleOr("damage", 2.0);
        this.inGround = input.getBooleanOr("inGround", false);
        this.life = input.getIntOr("life", 0);
    }
}

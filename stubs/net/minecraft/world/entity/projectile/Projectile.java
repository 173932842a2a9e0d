// Stand-in (stubs/): net.minecraft.world.entity.projectile.Projectile, only the members the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Something thrown or shot: it has an owner, flies, and hits blocks and entities on its way. */
public abstract class Projectile extends Entity {
    @FunctionalInterface
    public interface ProjectileFactory<T extends Projectile> {
        T create(ServerLevel level, LivingEntity shooter, ItemStack stack);
    }

    private @Nullable Entity owner;
    private @Nullable UUID ownerId;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public @Nullable Entity getOwner() {
        if (owner == null && ownerId != null)
            for (Entity e : level().getAllEntities()) if (e.getUUID().equals(ownerId)) owner = e;
        return owner;
    }

    public void setOwner(@Nullable Entity owner) {
        this.owner = owner;
        this.ownerId = owner == null ? null : owner.getUUID();
    }

    /** Makes the projectile at the shooter's eyes, shot along its facing, and adds it to the level. */
    public static <T extends Projectile> T spawnProjectileFromRotation(ProjectileFactory<T> factory, ServerLevel level, ItemStack stack, LivingEntity shooter, float z, float velocity, float inaccuracy) {
        T projectile = factory.create(level, shooter, stack);
        projectile.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot(), z, velocity, inaccuracy);
        level.addFreshEntity(projectile);
        return projectile;
    }

    /** Sets the motion along the direction, with a little random spread. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize().add(random.triangle(0.0, 0.0172275 * inaccuracy), random.triangle(0.0, 0.0172275 * inaccuracy), random.triangle(0.0, 0.0172275 * inaccuracy)).scale(velocity);
        setDeltaMovement(dir);
        setYRot((float) (Math.atan2(dir.x, dir.z) * 180.0 / Math.PI));
        setXRot((float) (Math.atan2(dir.y, dir.horizontalDistance()) * 180.0 / Math.PI));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float z, float velocity, float inaccuracy) {
        float rad = (float) (Math.PI / 180.0);
        double x = -Math.sin(yRot * rad) * Math.cos(xRot * rad);
        double y = -Math.sin((xRot + z) * rad);
        double zz = Math.cos(yRot * rad) * Math.cos(xRot * rad);
        shoot(x, y, zz, velocity, inaccuracy);
        Vec3 m = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(m.x, shooter.onGround() ? 0.0 : m.y, m.z));
    }

    /**
     * This stub never lets a projectile hit its owner, while the game allows it once the
     * projectile has left the owner.
     */
    protected boolean canHitEntity(Entity target) {
        return target.isAlive() && target.isPickable() && target != getOwner() && !(target instanceof Projectile);
    }

    /** The first thing in the way over this tick's motion: a block, else the nearest entity whose box it crosses. */
    protected HitResult findHit(Vec3 motion) {
        Vec3 from = position(), to = from.add(motion);
        HitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.getType() != HitResult.Type.MISS) to = block.getLocation();
        Entity best = null;
        double bestD = Double.MAX_VALUE;
        AABB sweep = getBoundingBox().expandTowards(motion).inflate(1.0);
        for (Entity e : level().getEntities(this, sweep, this::canHitEntity)) {
            var hit = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (hit.isPresent()) {
                double d = from.distanceToSqr(hit.get());
                if (d < bestD) {
                    bestD = d;
                    best = e;
                }
            }
        }
        return best != null ? new EntityHitResult(best) : block;
    }

    /** Moves along the motion, hitting what is in the way. */
    protected void moveAndHit() {
        Vec3 motion = getDeltaMovement();
        HitResult hit = findHit(motion);
        if (hit.getType() == HitResult.Type.MISS) setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        else {
            if (hit.getType() == HitResult.Type.BLOCK) setPos(hit.getLocation());
            onHit(hit);
        }
    }

    protected void onHit(HitResult hit) {
        if (hit.getType() == HitResult.Type.ENTITY) onHitEntity((EntityHitResult) hit);
        else if (hit.getType() == HitResult.Type.BLOCK) onHitBlock((BlockHitResult) hit);
    }

    protected void onHitEntity(EntityHitResult hit) {}
    protected void onHitBlock(BlockHitResult hit) {}

    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder entityData) {}

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // The owner id is written as a string here; the game also saves whether the projectile has
        // left its owner and been shot.
        if (ownerId != null) output.putString("Owner", ownerId.toString());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        input.getString("Owner").ifPresent(s -> this.ownerId = UUID.fromString(s));
    }
}

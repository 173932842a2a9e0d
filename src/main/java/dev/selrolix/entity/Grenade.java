/*
 * A thrown grenade flies with the normal projectile physics until it strikes a block, then stays
 * fixed on that face while a server-side fuse counts down; clients only draw smoke. When the fuse
 * ends, burst plays the blast, damages nearby living entities with falloff by distance and by
 * walls, pushes back those it hurt, alerts listeners through Hearing, then removes the entity. The
 * fuse and landed flag are saved, so a reloaded grenade keeps counting from where it was.
 */
package dev.selrolix.entity;

import dev.selrolix.registry.ZwEntities;
import dev.selrolix.registry.ZwItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A thrown grenade. It sticks to the block it hits and explodes when its fuse runs out. */
public class Grenade extends ThrowableItemProjectile {

    /** Ticks from being thrown to detonation. */
    public static final int FUSE = 50;

    /**
     * Blast radius in blocks, also the distance at which damage and knockback fall to zero.
     */
    public static final double REACH = 5.0;
    public static final float DAMAGE = 30f;

    /**
     * Counts down only on the server; light can overwrite it at any time.
     */
    private int fuse = FUSE;
    /**
     * Set once by onHitBlock and read by tick to stop projectile motion.
     */
    private boolean landed;

    public Grenade(EntityType<? extends Grenade> type, Level level) {
        super(type, level);
    }

    public Grenade(Level level, LivingEntity thrower, ItemStack stack) {
        super(ZwEntities.GRENADE.get(), thrower, level, stack);
    }

    public Grenade(Level level, double x, double y, double z, ItemStack stack) {
        super(ZwEntities.GRENADE.get(), x, y, z, level, stack);
    }

    @Override
    protected Item getDefaultItem() {
        return ZwItems.GRENADE.get();
    }

    @Override
    public void tick() {
        if (landed) {
            // baseTick skips the projectile's movement and collision checks, so a landed grenade
            // stays planted.
            baseTick();
        } else {
            super.tick();
        }
        if (level().isClientSide()) {
            // Smoke trail every other tick.
            if (tickCount % 2 == 0) {
                level().addParticle(ParticleTypes.SMOKE,
                        getX(), getY() + 0.25, getZ(), 0.0, 0.02, 0.0);
            }
        } else if (--fuse <= 0) {
            // With the default fuse of 50 this fires on the 50th server tick; a fuse set to zero
            // or below fires on the next tick.
            burst((ServerLevel) level());
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        super.onHitBlock(hit);
        // Plant on the face it struck, nudged slightly out of the block, and stop moving.
        var push = Vec3.atLowerCornerOf(hit.getDirection().getUnitVec3i()).scale(0.1);
        // Offsets 0.1 along the struck face's normal, so a hit on a top face at y=64 rests at
        // y=64.1, outside the block.
        var p = hit.getLocation().add(push);
        setPos(p.x, p.y, p.z);
        setDeltaMovement(Vec3.ZERO);
        // Without this, gravity would pull the stationary grenade off the face.
        setNoGravity(true);
        landed = true;
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        // Rebound off the body at a tenth of the speed.
        setDeltaMovement(getDeltaMovement().scale(-0.1));
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
    }

    // Detonation

    public void burst(ServerLevel level) {
        Vec3 c = position();
        level.playSound(null, c.x, c.y, c.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.BLOCKS, 4f, 0.9f + random.nextFloat() * 0.2f);
        level.sendParticles(ParticleTypes.EXPLOSION, c.x, c.y + 0.3, c.z,
                6, 1.2, 0.6, 1.2, 0.0);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, c.x, c.y + 0.3, c.z,
                20, 1.0, 0.5, 1.0, 0.02);

        // The box reaches REACH along each axis, so its corners lie beyond the blast; the distance
        // check below trims them.
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(c, c).inflate(REACH),
                e -> e.isAlive() && !(e instanceof ArmorStand) && !(e instanceof Remains))) {
            Vec3 target = living.getBoundingBox().getCenter();
            double d = target.distanceTo(c);
            if (d > REACH) continue;

            // A wall between the blast and the target halves the damage.
            boolean walled = level.clip(new ClipContext(c, target,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                    .getType() != HitResult.Type.MISS;
            // Linear falloff: at d=2.5 an open target takes 30*0.5=15, or 7.5 behind a wall; at
            // d=4.9 it takes 0.6, or 0.3 walled.
            float dmg = (float) (DAMAGE * (1.0 - d / REACH) * (walled ? 0.5 : 1.0));
            // Drops the faint hits near the edge, such as the 0.3 walled case.
            if (dmg <= 0.5f) continue;

            if (living.hurtServer(level, damageSources().explosion(this, getOwner()), dmg)) {
                // Knockback is applied only when hurtServer reports the damage landed, and it
                // shrinks with distance like the damage.
                Vec3 knock = target.subtract(c).normalize().scale(0.6 * (1.0 - d / REACH));
                living.push(knock.x, 0.25 + knock.y * 0.5, knock.z);
            }
        }
        level.gameEvent(this, GameEvent.EXPLODE, c);
        Hearing.toll(level, c); // also summons nearby mutated zombies, like a bell
        // Removal comes last so position and owner stay valid for the damage source and events
        // above.
        discard();
    }

    // State

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("Fuse", fuse);
        output.putBoolean("Landed", landed);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Old saves without these keys get a full fuse and an unlanded grenade.
        this.fuse = input.getIntOr("Fuse", FUSE);
        this.landed = input.getBooleanOr("Landed", false);
    }

    /** Sets the remaining fuse, in ticks. */
    public void light(int ticks) {
        this.fuse = ticks;
    }
}

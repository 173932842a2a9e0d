// Stand-in (stubs/): net.minecraft.world.entity.Entity, only the members the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/** Position, movement with gravity-free collision (LivingEntity adds gravity), data, tags, saving. */
public abstract class Entity extends net.neoforged.neoforge.attachment.AttachmentHolder {
    private static int nextId = 1;

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) { this.destroy = destroy; }

        public boolean shouldDestroy() { return destroy; }
    }

    private final EntityType<?> type;
    private Level level;
    private int id = nextId++;
    protected UUID uuid;
    protected final RandomSource random;
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public double xo, yo, zo;
    public boolean horizontalCollision, verticalCollision, verticalCollisionBelow;
    protected boolean onGround;
    public boolean noPhysics;
    /** Set when the motion must be sent to clients (stand-in: only recorded). */
    public boolean needsSync;
    public int tickCount;
    public double fallDistance;
    private @Nullable RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    private @Nullable Component customName;
    private boolean invulnerable, silent, noGravity;
    private int remainingFireTicks;
    private final List<Entity> passengers = new ArrayList<>();
    private @Nullable Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Seeded from the id, so the same id always gives the same numbers and UUID, without
        // version bits; the real class seeds unpredictably and makes a version 4 UUID.
        this.random = RandomSource.create(0x5DEECE66DL * id + 11L);
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.bb = makeBoundingBox(Vec3.ZERO);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder entityData);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    // ---- identity ----
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }

    // ---- position ----
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double fraction) { return position.y + getBbHeight() * fraction; }
    public BlockPos blockPosition() { return blockPosition; }
    public int getBlockX() { return blockPosition.getX(); }
    public int getBlockY() { return blockPosition.getY(); }
    public int getBlockZ() { return blockPosition.getZ(); }
    public BlockPos getOnPos() { return BlockPos.containing(position.x, position.y - 0.2, position.z); }
    public BlockState getBlockStateOn() { return level.getBlockState(getOnPos()); }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.containing(x, y, z);
        this.bb = makeBoundingBox(position);
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    /** Places the entity and its old position (no interpolation) with the given facing. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        setYRot(yRot);
        setXRot(xRot);
        this.yRotO = yRot;
        this.xRotO = xRot;
    }

    public void snapTo(BlockPos pos, float yRot, float xRot) { snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot); }
    public void snapTo(double x, double y, double z) { snapTo(x, y, z, getYRot(), getXRot()); }

    public boolean teleportTo(double x, double y, double z) {
        snapTo(x, y, z);
        return true;
    }

    public float getYRot() { return yRot; }
    /**
     * A rotation that is not finite becomes 0 here; the real setters log it and keep the old
     * value.
     */
    public void setYRot(float yRot) { this.yRot = Float.isFinite(yRot) ? yRot : 0; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = Float.isFinite(xRot) ? Math.clamp(xRot % 360.0F, -90.0F, 90.0F) : 0; }
    public void setYHeadRot(float yHeadRot) {}
    public void setYBodyRot(float yBodyRot) {}

    public Direction getDirection() { return Direction.fromYRot(getYRot()); }

    public Vec3 getLookAngle() { return calculateViewVector(getXRot(), getYRot()); }

    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * (float) (Math.PI / 180.0);
        float yaw = -yRot * (float) (Math.PI / 180.0);
        double cosYaw = Math.cos(yaw), sinYaw = Math.sin(yaw), cosPitch = Math.cos(pitch), sinPitch = Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    // ---- size ----
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions().scale(getScale()); }
    public float getScale() { return 1.0F; }
    public float getBbWidth() { return getDimensions(Pose.STANDING).width(); }
    public float getBbHeight() { return getDimensions(Pose.STANDING).height(); }
    public float getEyeHeight() { return getDimensions(Pose.STANDING).eyeHeight(); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(position.x, getEyeY(), position.z); }
    public AABB getBoundingBox() { return bb; }
    public AABB getHitbox() { return bb; }
    public void refreshDimensions() { this.bb = makeBoundingBox(position); }

    protected AABB makeBoundingBox(Vec3 at) {
        double half = getBbWidth() / 2.0;
        return new AABB(at.x - half, at.y, at.z - half, at.x + half, at.y + getBbHeight(), at.z + half);
    }

    // ---- distance ----
    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 at) { return distanceToSqr(at.x, at.y, at.z); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // ---- motion ----
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void addDeltaMovement(Vec3 add) { setDeltaMovement(deltaMovement.add(add)); }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        this.needsSync = true;
    }

    public boolean onGround() { return onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public float maxUpStep() { return 0.0F; }
    public void resetFallDistance() { this.fallDistance = 0; }
    public boolean isPushable() { return false; }
    public boolean isPushedByFluid() { return true; }
    /**
     * Only the fluid in the block at the feet counts here; the real class tracks water and lava
     * touching anywhere in the box, updated each tick.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition).is(net.minecraft.tags.FluidTags.WATER); }
    public boolean isInLava() { return level.getFluidState(blockPosition).is(net.minecraft.tags.FluidTags.LAVA); }
    private boolean shiftKeyDown;
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    /** Only players can be made invisible in the stand-in. */
    public boolean isInvisible() { return false; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public boolean isSteppingCarefully() { return isShiftKeyDown(); }
    public boolean isSpectator() { return false; }
    public boolean isSprinting() { return false; }

    /** Moves by the given offset, stopped by the collision boxes of the stored blocks; may step up. */
    public void move(MoverType mover, Vec3 wanted) {
        if (noPhysics) {
            setPos(getX() + wanted.x, getY() + wanted.y, getZ() + wanted.z);
            return;
        }
        Vec3 done = collide(bb, wanted);
        boolean blockedX = Math.abs(done.x - wanted.x) > 1.0E-7, blockedZ = Math.abs(done.z - wanted.z) > 1.0E-7;
        boolean fell = wanted.y < 0 && done.y != wanted.y;
        float step = maxUpStep();
        if (step > 0 && (blockedX || blockedZ) && (onGround || fell)) {
            // Tries again from higher up, then settles down onto what is under it.
            AABB raised = bb.move(0, step, 0);
            Vec3 up = collide(bb, new Vec3(0, step, 0));
            raised = bb.move(0, up.y, 0);
            Vec3 across = collide(raised, new Vec3(wanted.x, 0, wanted.z));
            Vec3 down = collide(raised.move(across.x, 0, across.z), new Vec3(0, -up.y + Math.min(0, wanted.y), 0));
            Vec3 stepped = new Vec3(across.x, up.y + down.y, across.z);
            if (stepped.horizontalDistanceSqr() > done.horizontalDistanceSqr() + 1.0E-7) done = stepped;
        }
        this.horizontalCollision = Math.abs(done.x - wanted.x) > 1.0E-7 || Math.abs(done.z - wanted.z) > 1.0E-7;
        this.verticalCollision = done.y != wanted.y;
        this.verticalCollisionBelow = verticalCollision && wanted.y < 0;
        this.onGround = verticalCollisionBelow;
        setPos(getX() + done.x, getY() + done.y, getZ() + done.z);
        Vec3 motion = getDeltaMovement();
        if (verticalCollision) {
            // Called only on landing here, with fallDistance not yet reset, and the default does
            // nothing; the real class calls checkFallDamage on every move and does the fall
            // counting and the fall damage there.
            if (wanted.y < 0) checkFallDamage(done.y, true, getBlockStateOn(), getOnPos());
            // The vertical motion is always zeroed here; the real class leaves this to the block
            // below, so slime and beds can bounce a landing entity.
            motion = new Vec3(motion.x, 0, motion.z);
        }
        if (Math.abs(done.x - wanted.x) > 1.0E-7) motion = new Vec3(0, motion.y, motion.z);
        if (Math.abs(done.z - wanted.z) > 1.0E-7) motion = new Vec3(motion.x, motion.y, 0);
        setDeltaMovement(motion);
        if (onGround) resetFallDistance();
        else if (done.y < 0) fallDistance -= done.y;
        // The blocks its box is now inside act on it (a cactus pricks).
        AABB inside = bb.deflate(1.0E-5);
        for (BlockPos at : BlockPos.betweenClosed(BlockPos.containing(inside.minX, inside.minY, inside.minZ), BlockPos.containing(inside.maxX, inside.maxY, inside.maxZ))) {
            if (isRemoved()) break;
            level.getBlockState(at).entityInside(level, at.immutable(), this);
        }
        // A step is heard about every block and two thirds walked on the ground.
        if (onGround && (walked += done.horizontalDistance() * 0.6) > nextStep) {
            nextStep = walked + 1;
            level.gameEvent(net.minecraft.world.level.gameevent.GameEvent.STEP, position, net.minecraft.world.level.gameevent.GameEvent.Context.of(this, getBlockStateOn()));
        }
    }

    private double walked, nextStep;

    /** Called on landing, with the fall distance still set. */
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {}

    /** The part of the wanted offset the box can travel: Y first, then X and Z. */
    protected Vec3 collide(AABB box, Vec3 wanted) {
        // Only block shapes are collected here; the real class also collides with the world border
        // and with entities that can be stood on, such as boats and shulkers.
        List<AABB> solids = collisions(box.expandTowards(wanted).inflate(1.0E-7));
        double dy = wanted.y;
        for (AABB s : solids) dy = clip(box, s, dy, 1);
        box = box.move(0, dy, 0);
        double dx = wanted.x, dz = wanted.z;
        boolean zFirst = Math.abs(dx) < Math.abs(dz);
        if (zFirst) {
            for (AABB s : solids) dz = clip(box, s, dz, 2);
            box = box.move(0, 0, dz);
        }
        for (AABB s : solids) dx = clip(box, s, dx, 0);
        box = box.move(dx, 0, 0);
        if (!zFirst) {
            for (AABB s : solids) dz = clip(box, s, dz, 2);
        }
        return new Vec3(dx, dy, dz);
    }

    private static double clip(AABB box, AABB s, double d, int axis) {
        if (d == 0) return 0;
        double bmin, bmax, smin, smax;
        boolean overlap;
        if (axis == 0) {
            overlap = box.maxY > s.minY && box.minY < s.maxY && box.maxZ > s.minZ && box.minZ < s.maxZ;
            bmin = box.minX; bmax = box.maxX; smin = s.minX; smax = s.maxX;
        } else if (axis == 1) {
            overlap = box.maxX > s.minX && box.minX < s.maxX && box.maxZ > s.minZ && box.minZ < s.maxZ;
            bmin = box.minY; bmax = box.maxY; smin = s.minY; smax = s.maxY;
        } else {
            overlap = box.maxX > s.minX && box.minX < s.maxX && box.maxY > s.minY && box.minY < s.maxY;
            bmin = box.minZ; bmax = box.maxZ; smin = s.minZ; smax = s.maxZ;
        }
        if (!overlap) return d;
        if (d > 0 && bmax <= smin + 1.0E-7) return Math.min(d, smin - bmax);
        if (d < 0 && bmin >= smax - 1.0E-7) return Math.max(d, smax - bmin);
        return d;
    }

    /** The collision boxes of the stored blocks that touch the area. */
    protected List<AABB> collisions(AABB area) {
        List<AABB> out = new ArrayList<>();
        int x0 = (int) Math.floor(area.minX), x1 = (int) Math.floor(area.maxX);
        int y0 = (int) Math.floor(area.minY) - 1, y1 = (int) Math.floor(area.maxY);
        int z0 = (int) Math.floor(area.minZ), z1 = (int) Math.floor(area.maxZ);
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    at.set(x, y, z);
                    BlockState state = level.getBlockState(at);
                    if (state.isAir()) continue;
                    VoxelShape shape = state.getCollisionShape(level, at);
                    if (shape.isEmpty()) continue;
                    for (AABB part : shape.toAabbs()) {
                        AABB moved = part.move(x, y, z);
                        if (moved.intersects(area)) out.add(moved);
                    }
                }
        return out;
    }

    // ---- life cycle ----
    public void tick() { baseTick(); }

    public void baseTick() {
        this.xo = getX();
        this.yo = getY();
        this.zo = getZ();
        this.yRotO = getYRot();
        this.xRotO = getXRot();
        // Burning only counts down here and deals no damage; the real tick hurts a burning entity
        // by 1 every 20 ticks outside lava and burns fire off a fire-immune one four ticks at a
        // time.
        if (remainingFireTicks > 0) remainingFireTicks = isInWater() ? 0 : remainingFireTicks - 1;
        if (getY() < level.getMinY() - 64) onBelowWorld();
        tickCount++;
    }

    protected void onBelowWorld() { discard(); }

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public @Nullable RemovalReason getRemovalReason() { return removalReason; }

    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            this.removalReason = reason;
            ejectPassengers();
            // The entity always leaves its vehicle here; the real class keeps it mounted when the
            // reason does not destroy it, such as being unloaded with its chunk.
            stopRiding();
            level.onEntityRemoved(this, reason);
        }
    }

    /** Back in play after a change of dimension. */
    public void unsetRemoved() { this.removalReason = null; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }
    public void checkDespawn() {}
    public void onAddedToLevel() {}
    public void stopSeenByPlayer(ServerPlayer player) {}

    /** A player's use of this entity; PASS by default. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, Vec3 at) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public boolean isPickable() { return false; }

    /** Drops the stack as an item entity at this entity's feet. */
    public net.minecraft.world.entity.item.@Nullable ItemEntity spawnAtLocation(ServerLevel level, net.minecraft.world.item.ItemStack stack) {
        if (stack.isEmpty()) return null;
        var item = new net.minecraft.world.entity.item.ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    // ---- riding ----
    public @Nullable Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    public boolean startRiding(Entity mount) {
        if (mount == this || vehicle == mount) return false;
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityMountEvent(this, mount, level, true)).isCanceled()) return false;
        stopRiding();
        this.vehicle = mount;
        mount.passengers.add(this);
        // The rider is put on top of the vehicle's box once; the real class places it at the
        // vehicle's passenger attachment point and moves it along each tick.
        setPos(mount.getX(), mount.getY() + mount.getBbHeight(), mount.getZ());
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) passenger.stopRiding();
    }

    // ---- tags, names, flags ----
    public Set<String> entityTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public @Nullable Component getCustomName() { return customName; }
    public void setCustomName(@Nullable Component name) { this.customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }
    public int getRemainingFireTicks() { return remainingFireTicks; }

    /** Whether the damage is refused outright: invulnerable entities take only what bypasses it. */
    public boolean isInvulnerableToBase(DamageSource source) {
        // The real class also lets a creative player's damage through to an invulnerable entity
        // and refuses fall damage to types tagged as fall-damage immune; neither check is made
        // here.
        return isRemoved() || invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)
                || source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE) && fireImmune();
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        boolean refused = isInvulnerableToBase(source);
        var event = new net.neoforged.neoforge.event.entity.EntityInvulnerabilityCheckEvent(this, source, refused);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(event);
        return event.isInvulnerable();
    }

    // ---- sounds ----
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public net.minecraft.sounds.SoundSource getSoundSource() { return net.minecraft.sounds.SoundSource.NEUTRAL; }

    // ---- saving ----
    /** Writes the common data, then the subclass's. */
    public void saveWithoutId(ValueOutput output) {
        // The keys and layout here are the stub's own: the real class writes Pos, Motion and
        // Rotation as lists and the UUID as an int array, so saves do not carry over between the
        // two.
        output.putDouble("X", position.x);
        output.putDouble("Y", position.y);
        output.putDouble("Z", position.z);
        output.putDouble("MotionX", deltaMovement.x);
        output.putDouble("MotionY", deltaMovement.y);
        output.putDouble("MotionZ", deltaMovement.z);
        output.putFloat("Yaw", yRot);
        output.putFloat("Pitch", xRot);
        output.putDouble("fall_distance", fallDistance);
        output.putInt("Fire", remainingFireTicks);
        output.putBoolean("OnGround", onGround);
        output.putBoolean("Invulnerable", invulnerable);
        output.putString("UUID", uuid.toString());
        // The name is stored as plain text and read back as a literal, losing any styling or
        // translation the real class keeps.
        if (customName != null) output.putString("CustomName", customName.getString());
        if (silent) output.putBoolean("Silent", true);
        if (noGravity) output.putBoolean("NoGravity", true);
        if (!tags.isEmpty()) output.putString("Tags", String.join("\n", tags));
        net.minecraft.nbt.CompoundTag attached = serializeAttachments();
        if (!attached.isEmpty()) output.store("neoforge:attachments", ATTACHMENTS, attached);
        addAdditionalSaveData(output);
    }

    /** The saved attachments, kept as the compound they are. */
    private static final com.mojang.serialization.Codec<net.minecraft.nbt.CompoundTag> ATTACHMENTS = com.mojang.serialization.Codec.of(
            tag -> tag, tag -> tag instanceof net.minecraft.nbt.CompoundTag compound ? compound : new net.minecraft.nbt.CompoundTag());

    /** Writes the id of the type too, so the entity can be made again. */
    public boolean save(ValueOutput output) {
        // Any removed entity is refused here and passengers are not; the real class still saves
        // one unloaded to its chunk and leaves a passenger to be saved with its vehicle.
        if (isRemoved() || !type.canSerialize()) return false;
        output.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(output);
        return true;
    }

    public void load(ValueInput input) {
        Vec3 pos = new Vec3(input.getDoubleOr("X", 0), input.getDoubleOr("Y", 0), input.getDoubleOr("Z", 0));
        setDeltaMovement(input.getDoubleOr("MotionX", 0), input.getDoubleOr("MotionY", 0), input.getDoubleOr("MotionZ", 0));
        snapTo(pos.x, pos.y, pos.z, input.getFloatOr("Yaw", 0), input.getFloatOr("Pitch", 0));
        this.fallDistance = input.getDoubleOr("fall_distance", 0);
        this.remainingFireTicks = input.getIntOr("Fire", 0);
        this.onGround = input.getBooleanOr("OnGround", false);
        this.invulnerable = input.getBooleanOr("Invulnerable", false);
        input.getString("UUID").ifPresent(s -> this.uuid = UUID.fromString(s));
        input.getString("CustomName").ifPresent(s -> this.customName = Component.literal(s));
        this.silent = input.getBooleanOr("Silent", false);
        this.noGravity = input.getBooleanOr("NoGravity", false);
        tags.clear();
        input.getString("Tags").ifPresent(s -> { for (String t : s.split("\n")) if (!t.isEmpty()) tags.add(t); });
        input.read("neoforge:attachments", ATTACHMENTS).ifPresent(this::deserializeAttachments);
        readAdditionalSaveData(input);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", " + String.format(java.util.Locale.ROOT, "x=%.2f, y=%.2f, z=%.2f", getX(), getY(), getZ()) + "]";
    }
}

package dev.selrolix.entity;

import dev.selrolix.world.Refuge;
import dev.nookworks.registry.ModTravel;

import java.util.EnumSet;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.CommonHooks;

import org.jspecify.annotations.Nullable;

/**
 * When a mob's way to its target, its lead or its errand is blocked, it breaks the block in the way
 * that its {@link Mind#breaks mind} allows it to break, taking longer for harder blocks.
 */
public class BreakSoftBlocksGoal extends Goal {

    /**
     * Every goal instance belongs to one mob and holds its own break state.
     */
    private final Mob mob;
    private final Mind mind;
    /** A destination for the no-target case: past a gate, the way to a thing a worker wants. */
    private final @Nullable Function<ServerLevel, @Nullable BlockPos> errand;

    /**
     * The block being broken, or null between attempts. Cleared on stop and once the block is
     * gone.
     */
    private @Nullable BlockPos target;
    /**
     * Break progress. It advances by push() each tick, so crowding makes it run faster than real
     * ticks.
     */
    private float time;
    private int needed;
    /**
     * Starts at -1 so the first tick of an attempt always sends a crack stage.
     */
    private int lastProgress = -1;

    /**
     * In blocks. Compared squared against squared distances, so 24 blocks means 576.
     */
    private static final double REACH = 24.0;
    /** Radius around the block in which other mutated count as helping to break it. */
    public static final double CROWD = 2.5;
    /**
     * Cap on push(): 1 plus 0.5 per helper reaches 3.0 at four others, and more helpers add
     * nothing.
     */
    public static final float CROWD_MOST = 3.0F;

    public BreakSoftBlocksGoal(Mob mob, Mind mind, @Nullable Function<ServerLevel, @Nullable BlockPos> errand) {
        this.mob = mob;
        this.mind = mind;
        this.errand = errand;
        // MOVE and LOOK keep walking and looking goals from running while it breaks.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /** Where this mob is trying to get, or null when there is nowhere within reach. */
    private @Nullable Vec3 heading(ServerLevel level) {
        LivingEntity prey = mob.getTarget();
        if (prey != null) {
            // A prey that is set but out of reach yields null here. It never falls through to the
            // lead or the errand.
            return prey.isAlive() && prey.level() == level && mob.distanceToSqr(prey) <= REACH * REACH
                    ? prey.position() : null;
        }
        Vec3 lead = mind.lead();
        if (lead != null) {
            return mob.distanceToSqr(lead) <= REACH * REACH ? lead : null;
        }
        BlockPos to = errand == null ? null : errand.apply(level);
        // Errands get a wider 32-block reach, measured to the block's centre.
        return to != null && to.distToCenterSqr(mob.position()) <= 32.0 * 32.0
                ? Vec3.atBottomCenterOf(to) : null;
    }

    /** Ticks to break a block: one second plus a second and a half per point of hardness. */
    public static int breakTicks(BlockState state, Level level, BlockPos pos) {
        // A negative (unbreakable) hardness is clamped, so the result is never under 20 ticks.
        // Hardness 2 gives 20 + 60 = 80 ticks.
        float hardness = Math.max(0, state.getDestroySpeed(level, pos));
        return Math.round(20.0F + hardness * 30.0F);
    }

    @Override
    public boolean canUse() {
        // A mind with no breakable block set never breaks anything.
        if (!(mob.level() instanceof ServerLevel level) || mind.breaks() == null) return false;
        Vec3 to = heading(level);
        if (to == null || !blocked(to)) return false;
        // Only a mob with a target also checks the way it is facing.
        target = blockInTheWay(level, to, mob.getTarget() != null);
        if (target != null && Refuge.guarded(level, target)) target = null;
        return target != null;
    }

    private boolean blocked(Vec3 to) {
        if (mob.horizontalCollision) return true;
        LivingEntity prey = mob.getTarget();
        if (prey != null && mob.distanceToSqr(prey) <= 2.5 * 2.5) {
            return !mob.getSensing().hasLineOfSight(prey); // close with no line of sight means a wall between
        }
        Path path = mob.getNavigation().getPath();
        // A finished path while still more than 2.5 blocks from the heading means navigation
        // stopped short.
        return path != null && path.isDone() && mob.distanceToSqr(to) > 2.5 * 2.5;
    }

    /** The breakable block between the mob and where it's trying to go, in order of preference. */
    private @Nullable BlockPos blockInTheWay(ServerLevel level, Vec3 to, boolean hunting) {
        double dx = to.x - mob.getX();
        double dz = to.z - mob.getZ();
        // The larger horizontal axis picks the side. A tie goes to north or south.
        Direction toward = Math.abs(dx) > Math.abs(dz)
                ? (dx > 0 ? Direction.EAST : Direction.WEST)
                : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
        // Cheapest first: the blocks the mob is standing in, then the blocks it's walking into. A hunter
        // also tries the way it is facing.
        BlockPos feet = mob.blockPosition();
        for (int up = 0; up <= 1; up++) {
            BlockPos at = feet.above(up);
            if (breakable(level, at, up)) return at;
        }
        // Both directions may be the same, in which case those blocks are checked twice.
        Direction[] aheadOf = hunting ? new Direction[] { toward, mob.getDirection() } : new Direction[] { toward };
        for (Direction side : aheadOf) {
            for (int up = 0; up <= 1; up++) {
                BlockPos at = feet.relative(side).above(up);
                if (breakable(level, at, up)) return at;
            }
        }
        return null;
    }

    /**
     * {@code overhead} is how far up the hitbox the block sits. At foot level, a block only counts when
     * it rises above what the mob can step up.
     */
    private boolean breakable(ServerLevel level, BlockPos at, int overhead) {
        BlockState state = level.getBlockState(at);
        // Hardness below zero marks a block that can't be broken.
        if (!state.is(mind.breaks()) || state.getDestroySpeed(level, at) < 0) return false;
        // NeoForge's hook lets other handlers forbid the mob destroying this block.
        if (!CommonHooks.canEntityDestroy(level, at, mob)) return false;
        VoxelShape shape = state.getCollisionShape(level, at);
        if (shape.isEmpty()) return false; // flowers and torches: nothing to batter, and never in the way
        // With the mob at y 64 and a step of 0.6, a bottom slab ahead (top 64.5) is walkable and
        // skipped, while a full block (top 65) is in the way.
        return overhead > 0 || at.getY() + shape.max(Direction.Axis.Y) > mob.getY() + mob.maxUpStep();
    }

    @Override
    public void start() {
        // The goal is reused between attempts, so progress must restart here.
        time = 0;
        lastProgress = -1;
        int t = breakTicks(mob.level().getBlockState(target), mob.level(), target);
        // Scaled by the mind's breaker trait and by the world's hardness, never below half a second.
        needed = (int) Math.max(10, Math.round(t * mind.traits().breaker().time * Hardness.of(mob.level()).breakTime()));
        // Standing still keeps it within CROWD of the block, which canContinueToUse requires.
        mob.getNavigation().stop();
    }

    @Override
    public boolean canContinueToUse() {
        // Re-derive the reason, every tick, instead of trusting the one that started us.
        return target != null
                && mob.level() instanceof ServerLevel level && heading(level) != null && time <= needed
                && mind.breaks() != null && mob.level().getBlockState(target).is(mind.breaks())
                && target.closerToCenterThan(mob.position(), CROWD) && !Refuge.guarded(level, target);
    }

    @Override
    public void stop() {
        // Stage -1 clears the crack overlay. The overlay is keyed by mob id, so each breaker
        // clears only its own.
        if (target != null) mob.level().destroyBlockProgress(mob.getId(), target, -1);
        target = null;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    /** How fast the breaking goes this tick, sped up by however many mutated are piled on the block. */
    private float push(Level level) {
        // Crowding is a scan and the rate is read every tick, so the scan runs only every ten ticks:
        // the last answer stands between scans.
        if (mob.tickCount % 10 != mob.getId() % 10 && pushing > 0) return pushing;
        // Counts zombies within CROWD of the block's centre. The breaker itself is excluded.
        Vec3 at = Vec3.atCenterOf(target);
        // Only other living mutated zombies count.
        int others = level.getEntitiesOfClass(Zombie.class, new AABB(at, at).inflate(CROWD), z ->
                z != mob && z instanceof Mutated && z.isAlive()).size();
        // One helper gives 1.5 and two give 2.0. Four or more hit CROWD_MOST.
        pushing = Math.min(CROWD_MOST, 1.0F + others * 0.5F);
        return pushing;
    }

    /**
     * Zero until the first scan, which forces push() to scan on its first call.
     */
    private float pushing;

    @Override
    public void tick() {
        if (target == null) return;
        Level level = mob.level();

        mob.getLookControl().setLookAt(target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5);
        // A swing every so often, so it doesn't look like the wall punches itself.
        if (mob.getRandom().nextInt(12) == 0) {
            level.levelEvent(1019, target, 0); // attack wood sound
            if (!mob.isSwinging()) mob.swingForAttack(mob.getUsedItemHand());
        }

        time += push(level);
        // A stage from 0 to 10. With 40 of 80 needed, the stage is 5.
        int progress = (int) (time / needed * 10.0F);
        // Sent only on change, not every tick.
        if (progress != lastProgress) {
            level.destroyBlockProgress(mob.getId(), target, progress);
            lastProgress = progress;
        }

        if (time >= needed) {
            // A mirror is smashed the way SmashMirrorGoal smashes it, not just destroyed.
            if (level instanceof ServerLevel server
                    && level.getBlockState(target).is(ModTravel.IF_MIRROR.get())) {
                SmashMirrorGoal.smash(server, target, mob);
            } else {
                // False: the block drops nothing.
                level.destroyBlock(target, false, mob);
                level.destroyBlockProgress(mob.getId(), target, -1);
            }
            // With the target gone, canContinueToUse fails and the goal stops.
            target = null;
        }
    }
}

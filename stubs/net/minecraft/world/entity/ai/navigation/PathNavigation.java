// Stand-in (stubs/): net.minecraft.world.entity.ai.navigation.PathNavigation, only the members the mod calls.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A plain walk instead of the game's path finder: a straight line of columns toward the target,
 * stepping up at most one block, dropping at most three, and stopping at a wall. The mob then walks
 * the nodes with its move control; a walk that makes no progress for 100 ticks is given up.
 */
public class PathNavigation {
    private static final int MAX_NODES = 128;
    protected final Mob mob;
    protected final Level level;
    protected @Nullable Path path;
    protected double speedModifier;
    private int tick, lastProgressTick;
    private Vec3 lastProgressPos = Vec3.ZERO;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public @Nullable Path getPath() { return path; }
    public boolean isDone() { return path == null || path.isDone(); }
    public void stop() { this.path = null; }

    public boolean moveTo(double x, double y, double z, double speed) {
        return moveTo(createPath(BlockPos.containing(x, y, z), 0), speed);
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(createPath(entity.blockPosition(), 1), speed);
    }

    public boolean moveTo(@Nullable Path path, double speed) {
        if (path == null || path.getNodeCount() == 0) {
            this.path = null;
            return false;
        }
        this.path = path;
        this.speedModifier = speed;
        this.lastProgressTick = tick;
        this.lastProgressPos = mob.position();
        return true;
    }

    public @Nullable Path createPath(Entity entity, int reach) { return createPath(entity.blockPosition(), reach); }

    /** Plans the walk; null when the mob cannot take a single step toward the target. */
    public @Nullable Path createPath(BlockPos target, int reach) {
        BlockPos at = mob.blockPosition();
        if (!level.getBlockState(at.below()).getCollisionShape(level, at.below()).isEmpty() || mob.onGround()) {
            // Standing already.
        } else {
            at = drop(at);
            if (at == null) at = mob.blockPosition();
        }
        List<BlockPos> nodes = new ArrayList<>();
        boolean reached = false;
        for (int i = 0; i < MAX_NODES; i++) {
            int dx = target.getX() - at.getX(), dz = target.getZ() - at.getZ();
            if (Math.abs(dx) <= reach && Math.abs(dz) <= reach) {
                reached = Math.abs(target.getY() - at.getY()) <= Math.max(1, reach);
                if (nodes.isEmpty() || !nodes.get(nodes.size() - 1).equals(at)) nodes.add(at);
                break;
            }
            // The next column along the line (x and z both when the line is diagonal enough).
            int sx = Integer.signum(dx), sz = Integer.signum(dz);
            if (Math.abs(dx) > 2 * Math.abs(dz)) sz = 0;
            else if (Math.abs(dz) > 2 * Math.abs(dx)) sx = 0;
            BlockPos next = standAt(at, at.offset(sx, 0, sz));
            if (next == null && sx != 0 && sz != 0) {
                next = standAt(at, at.offset(sx, 0, 0));
                if (next == null) next = standAt(at, at.offset(0, 0, sz));
            }
            if (next == null) break;
            nodes.add(next);
            at = next;
        }
        if (nodes.isEmpty()) return null;
        return new Path(nodes, target, reached);
    }

    /** Where the mob stands in that column coming from {@code from}: level, one up, or up to three down. */
    private @Nullable BlockPos standAt(BlockPos from, BlockPos column) {
        if (canStand(column)) return column;
        if (canStand(column.above()) && free(from.above(2))) return column.above();
        if (free(column) && free(column.above())) return drop(column);
        return null;
    }

    private @Nullable BlockPos drop(BlockPos at) {
        for (int down = 1; down <= 3; down++) {
            BlockPos below = at.below(down);
            if (!free(below)) return null;
            if (canStand(below)) return below;
        }
        return null;
    }

    protected boolean free(BlockPos pos) {
        return level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }

    protected boolean canStand(BlockPos pos) {
        int height = Math.max(1, (int) Math.ceil(mob.getBbHeight()));
        for (int h = 0; h < height; h++) if (!free(pos.above(h))) return false;
        return !free(pos.below());
    }

    public void tick() {
        tick++;
        if (isDone()) return;
        BlockPos node = path.getNextNodePos();
        double reach = Math.max(0.5, mob.getBbWidth() / 2.0 + 0.25);
        double dx = node.getX() + 0.5 - mob.getX(), dz = node.getZ() + 0.5 - mob.getZ();
        if (dx * dx + dz * dz < reach * reach && Math.abs(node.getY() - mob.getY()) < 1.0) {
            path.advance();
            if (path.isDone()) return;
            node = path.getNextNodePos();
        }
        if (tick - lastProgressTick >= 100) {
            if (mob.position().distanceToSqr(lastProgressPos) < 2.25) {
                stop();
                return;
            }
            lastProgressTick = tick;
            lastProgressPos = mob.position();
        }
        mob.getMoveControl().setWantedPosition(node.getX() + 0.5, node.getY(), node.getZ() + 0.5, speedModifier);
    }
}

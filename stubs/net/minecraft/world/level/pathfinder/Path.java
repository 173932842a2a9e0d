// Stand-in (stubs/): net.minecraft.world.level.pathfinder.Path, only the members the mod calls.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

import org.jspecify.annotations.Nullable;

/** A walk of block positions toward a target, followed node by node. */
public class Path {
    private final List<BlockPos> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<BlockPos> nodes, BlockPos target, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.target = target;
        this.reached = reached;
    }

    /** Whether the walk ends at the target rather than short of it. */
    public boolean canReach() { return reached; }
    public boolean isDone() { return nextNodeIndex >= nodes.size(); }
    public void advance() { nextNodeIndex++; }
    public int getNodeCount() { return nodes.size(); }
    public @Nullable BlockPos getNextNodePos() { return isDone() ? null : nodes.get(nextNodeIndex); }
}

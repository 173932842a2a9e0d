// Stand-in (stubs/): Minecraft's Mirror, only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** LEFT_RIGHT swaps north and south, FRONT_BACK swaps east and west. */
    public Direction mirror(Direction d) {
        if (this == LEFT_RIGHT && d.getAxis() == Direction.Axis.Z) return d.getOpposite();
        if (this == FRONT_BACK && d.getAxis() == Direction.Axis.X) return d.getOpposite();
        return d;
    }

    public int mirror(int value, int count) {
        int half = count / 2;
        int v = value > half ? value - count : value;
        return switch (this) {
            case LEFT_RIGHT -> (half - v + count) % count;
            case FRONT_BACK -> (count - v) % count;
            default -> value;
        };
    }
}

// Stand-in (stubs/): Minecraft's Rotation (quarter turns about the vertical), only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public Direction rotate(Direction d) {
        if (d.getAxis() == Direction.Axis.Y) return d;
        return switch (this) {
            case NONE -> d;
            case CLOCKWISE_90 -> d.getClockWise();
            case CLOCKWISE_180 -> d.getOpposite();
            case COUNTERCLOCKWISE_90 -> d.getCounterClockWise();
        };
    }

    /** Turns a value out of {@code count} steps a full circle (as ROTATION_16). */
    public int rotate(int value, int count) { return (value + ordinal() * count / 4) % count; }
}

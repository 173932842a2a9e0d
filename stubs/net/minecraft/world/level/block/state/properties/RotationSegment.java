// Stand-in (stubs/): Minecraft's RotationSegment (16-step rotations), only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Optional;
import net.minecraft.core.Direction;

public final class RotationSegment {
    private RotationSegment() {
    }

    /** Rotation 0 faces south, 4 west, 8 north, 12 east; the steps between have no direction. */
    public static Optional<Direction> convertToDirection(int segment) {
        return switch (segment & 15) {
            case 0 -> Optional.of(Direction.SOUTH);
            case 4 -> Optional.of(Direction.WEST);
            case 8 -> Optional.of(Direction.NORTH);
            case 12 -> Optional.of(Direction.EAST);
            default -> Optional.empty();
        };
    }
}

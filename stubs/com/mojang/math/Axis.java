// Stand-in (stubs/): com.mojang.math.Axis, only the members the mod calls.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A rotation axis: turns by an angle about it. */
@FunctionalInterface
public interface Axis {
    Axis XP = of(new Vector3f(1, 0, 0));
    Axis YP = of(new Vector3f(0, 1, 0));
    Axis ZP = of(new Vector3f(0, 0, 1));

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }

    static Axis of(Vector3f axis) { return radians -> new Quaternionf().rotationAxis(radians, axis); }
}

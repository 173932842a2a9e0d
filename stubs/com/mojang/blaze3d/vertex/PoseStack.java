// Stand-in (stubs/): com.mojang.blaze3d.vertex.PoseStack, only the members the mod calls.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;
import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A stack of model transforms; renderers push, move, turn and scale it. */
public class PoseStack {
    /** One entry: the model matrix. */
    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f())); }

    public void pushPose() { stack.push(new Pose(new Matrix4f(last().pose))); }

    public void popPose() { stack.pop(); }

    public Pose last() { return stack.peek(); }

    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }

    public void scale(float x, float y, float z) { last().pose.scale(x, y, z); }

    public void mulPose(Quaternionf rotation) { last().pose.rotate(rotation); }

    public void rotateDegrees(Axis axis, float degrees) { mulPose(axis.rotationDegrees(degrees)); }

    /** Where a point of the current frame lands. */
    public Vector3f transform(float x, float y, float z) { return last().pose.transformPosition(new Vector3f(x, y, z)); }
}

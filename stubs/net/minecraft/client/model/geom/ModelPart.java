// Stand-in (stubs/): net.minecraft.client.model.geom.ModelPart, only the members the mod calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.BiConsumer;

/** A baked part of a model: its boxes, its live pose (reset to the baked pose each frame) and its children. */
public final class ModelPart {
    /** One box of a part, in the part's own units (1/16 block), already grown by its deformation. */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int u, int v, boolean mirror) {}

    public float x, y, z, xRot, yRot, zRot;
    public float xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = new LinkedHashMap<>(children);
    }

    public boolean hasChild(String name) { return children.containsKey(name); }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public void setInitialPose(PartPose pose) {
        initialPose = pose;
        loadPose(pose);
    }

    public void loadPose(PartPose pose) {
        x = pose.x(); y = pose.y(); z = pose.z();
        xRot = pose.xRot(); yRot = pose.yRot(); zRot = pose.zRot();
        xScale = pose.xScale(); yScale = pose.yScale(); zScale = pose.zScale();
    }

    public void resetPose() { loadPose(initialPose); }

    /** This part and all below it. */
    public List<ModelPart> getAllParts() {
        List<ModelPart> all = new ArrayList<>();
        all.add(this);
        children.values().forEach(child -> all.addAll(child.getAllParts()));
        return all;
    }

    /** Moves the pose stack into this part's frame: pivot (in 1/16 block), rotation Z-Y-X, scale. */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) {
            poseStack.mulPose(new org.joml.Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1 || yScale != 1 || zScale != 1) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }

    /** Walks the visible parts with the pose stack in each part's frame, giving each its path name. */
    public void visit(PoseStack poseStack, String path, BiConsumer<String, PoseStack> visitor) {
        if (!visible) {
            return;
        }
        poseStack.pushPose();
        translateAndRotate(poseStack);
        visitor.accept(path, poseStack);
        children.forEach((name, child) -> child.visit(poseStack, path.isEmpty() ? name : path + "/" + name, visitor));
        poseStack.popPose();
    }
}

// Stand-in (stubs/): net.minecraft.client.renderer.SubmitNodeStorage, the collector a frame's submits go into; the stand-in records them instead of drawing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;
import org.joml.Vector3f;

/** Records each submitted model: the model posed by its setupAnim, each part's rotation and where its pivot landed. */
public final class SubmitNodeStorage implements SubmitNodeCollector {
    /** One part of a submitted model: its own rotation (radians) and its pivot in camera space (blocks). */
    public record Part(float xRot, float yRot, float zRot, Vector3f pivot) {}

    /** One submitted model. */
    public record Submit(int order, String model, RenderType renderType, int tint, Map<String, Part> parts) {}

    private final List<Submit> submits = new ArrayList<>();
    private int order;

    public List<Submit> submits() { return submits; }

    @Override
    public SubmitNodeCollector order(int order) {
        SubmitNodeStorage storage = this;
        return new SubmitNodeCollector() {
            @Override public SubmitNodeCollector order(int again) { return storage.order(again); }

            @Override
            public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType type, int light, int overlay, int outlineColor) {
                storage.record(order, model, state, poseStack, type, -1);
            }

            @Override
            public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType type, int light, int overlay, int tint, int outlineColor) {
                storage.record(order, model, state, poseStack, type, tint);
            }

            @Override
            public void submitItem(PoseStack poseStack, String item, int light) { storage.submitItem(poseStack, item, light); }
        };
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType type, int light, int overlay, int outlineColor) {
        record(0, model, state, poseStack, type, -1);
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType type, int light, int overlay, int tint, int outlineColor) {
        record(0, model, state, poseStack, type, tint);
    }

    @Override
    public void submitItem(PoseStack poseStack, String item, int light) {
        submits.add(new Submit(order, "item " + item, null, -1, Map.of("", new Part(0, 0, 0, poseStack.transform(0, 0, 0)))));
    }

    /**
     * Nothing is drawn, unlike the game's storage, whose nodes are later rendered; only each
     * part's rotation and transformed pivot are kept.
     */
    private <S> void record(int order, Model<? super S> model, S state, PoseStack poseStack, RenderType type, int tint) {
        model.setupAnim(state);
        Map<String, Part> parts = new LinkedHashMap<>();
        model.root().visit(poseStack, "", (path, pose) -> {
            if (!path.isEmpty()) {
                var part = partAt(model, path);
                parts.put(path, new Part(part.xRot, part.yRot, part.zRot, pose.transform(0, 0, 0)));
            }
        });
        String name = model.getClass().isAnonymousClass() ? model.getClass().getSuperclass().getSimpleName() : model.getClass().getSimpleName();
        submits.add(new Submit(order, name, type, tint, parts));
    }

    private static net.minecraft.client.model.geom.ModelPart partAt(Model<?> model, String path) {
        var part = model.root();
        for (String name : path.split("/")) {
            part = part.getChild(name);
        }
        return part;
    }
}

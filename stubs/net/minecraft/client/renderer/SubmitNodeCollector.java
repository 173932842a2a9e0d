// Stand-in (stubs/): net.minecraft.client.renderer.SubmitNodeCollector, only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;

/** Where renderers hand what they would draw; higher orders draw after lower ones. */
public interface SubmitNodeCollector {
    SubmitNodeCollector order(int order);

    <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light, int overlay, int outlineColor);

    <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light, int overlay, int tint, int outlineColor);

    /** An item drawn as it is held or thrown. */
    void submitItem(PoseStack poseStack, String item, int light);
}

// Stand-in (stubs/): net.minecraft.client.renderer.entity.ThrownItemRenderer, only the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.ThrownItemRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;

/** A thrown thing drawn as its item, facing the camera; the state says which item. */
public class ThrownItemRenderer<T extends ThrowableItemProjectile> extends EntityRenderer<T, ThrownItemRenderState> {
    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ThrownItemRenderState createRenderState() { return new ThrownItemRenderState(); }

    @Override
    public void extractRenderState(T entity, ThrownItemRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.item = BuiltInRegistries.ITEM.getKey(entity.getItem().getItem()).toString();
    }

    @Override
    public void submit(ThrownItemRenderState state, com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.SubmitNodeCollector collector) {
        collector.submitItem(poseStack, state.item, state.lightCoords);
    }
}

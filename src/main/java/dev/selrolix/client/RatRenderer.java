/*
 * Draws the infected rat with RatModel baked from its layer and a shadow radius of 0.22, using one
 * fixed texture for every state. The plain LivingEntityRenderState is enough here because nothing
 * rat-specific is extracted.
 */
package dev.selrolix.client;

import dev.selrolix.SelroLix;
import dev.selrolix.entity.InfectedRat;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public class RatRenderer extends MobRenderer<InfectedRat, LivingEntityRenderState, RatModel> {
    private static final Identifier SKIN = SelroLix.id("textures/entity/infected_rat.png");

    public RatRenderer(EntityRendererProvider.Context context) {
        super(context, new RatModel(context.bakeLayer(RatModel.LAYER)), 0.22f);
    }

    @Override
    public Identifier getTextureLocation(LivingEntityRenderState state) {
        return SKIN;
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        return new LivingEntityRenderState();
    }
}

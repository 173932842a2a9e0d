/*
 * Draws the Capital Crow with CrowModel, baked from its layer, and one fixed skin. It uses the
 * plain living-entity render state, so no crow-specific values are extracted for the model.
 */
package dev.selrolix.client;

import dev.selrolix.SelroLix;
import dev.selrolix.entity.CapitalCrow;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Draws the Capital Crow with its own model and skin.
 */
public class CrowRenderer extends MobRenderer<CapitalCrow, LivingEntityRenderState, CrowModel> {

    private static final Identifier SKIN =
            SelroLix.id("textures/entity/capital_crow.png");

    public CrowRenderer(EntityRendererProvider.Context context) {
        // The last argument is the shadow radius, 0.2.
        super(context, new CrowModel(context.bakeLayer(CrowModel.LAYER)), 0.2f);
    }

    public Identifier getTextureLocation(LivingEntityRenderState state) {
        return SKIN;
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        return new LivingEntityRenderState();
    }
}

// Stand-in (stubs/): net.minecraft.client.renderer.entity.CamelHuskRenderer, only the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.CamelRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.camel.CamelHusk;

public class CamelHuskRenderer extends MobRenderer<CamelHusk, CamelRenderState, QuadrupedModel<CamelRenderState>> {
    private static final Identifier SKIN = Identifier.withDefaultNamespace("textures/entity/camel/camel_husk.png");

    public CamelHuskRenderer(EntityRendererProvider.Context context) {
        // A plain QuadrupedModel is used here, where the game draws camels with their own model.
        super(context, new QuadrupedModel<>(context.bakeLayer(ModelLayers.CAMEL_HUSK)), 0.7F);
    }

    @Override
    public CamelRenderState createRenderState() { return new CamelRenderState(); }

    @Override
    public Identifier getTextureLocation(CamelRenderState state) { return SKIN; }
}

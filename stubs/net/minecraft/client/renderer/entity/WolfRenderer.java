// Stand-in (stubs/): net.minecraft.client.renderer.entity.WolfRenderer, only the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.WolfRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.wolf.Wolf;

public class WolfRenderer extends MobRenderer<Wolf, WolfRenderState, QuadrupedModel<WolfRenderState>> {
    private static final Identifier SKIN = Identifier.withDefaultNamespace("textures/entity/wolf/wolf.png");

    public WolfRenderer(EntityRendererProvider.Context context) {
        super(context, new QuadrupedModel<>(context.bakeLayer(ModelLayers.WOLF)), 0.5F);
    }

    @Override
    public WolfRenderState createRenderState() { return new WolfRenderState(); }

    @Override
    public void extractRenderState(Wolf wolf, WolfRenderState state, float partialTick) {
        super.extractRenderState(wolf, state, partialTick);
        state.isAngry = wolf.isAngry();
    }

    /**
     * Always this one skin, where the game picks by variant and by tame or angry state.
     */
    @Override
    public Identifier getTextureLocation(WolfRenderState state) { return SKIN; }
}

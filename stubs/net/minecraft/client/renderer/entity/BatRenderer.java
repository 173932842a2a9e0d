// Stand-in (stubs/): net.minecraft.client.renderer.entity.BatRenderer, only the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.BatModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.BatRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ambient.Bat;

public class BatRenderer extends MobRenderer<Bat, BatRenderState, BatModel> {
    private static final Identifier SKIN = Identifier.withDefaultNamespace("textures/entity/bat.png");

    public BatRenderer(EntityRendererProvider.Context context) {
        super(context, new BatModel(context.bakeLayer(ModelLayers.BAT)), 0.25F);
    }

    @Override
    public BatRenderState createRenderState() { return new BatRenderState(); }

    @Override
    public void extractRenderState(Bat bat, BatRenderState state, float partialTick) {
        super.extractRenderState(bat, state, partialTick);
        // Only the resting flag is copied; the game also copies the bat's flying and resting
        // animation states.
        state.isResting = bat.isResting();
    }

    @Override
    public Identifier getTextureLocation(BatRenderState state) { return SKIN; }
}

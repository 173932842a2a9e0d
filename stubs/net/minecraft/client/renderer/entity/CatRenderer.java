// Stand-in (stubs/): net.minecraft.client.renderer.entity.CatRenderer, only the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.feline.Cat;

/**
 * Every cat gets the fixed tabby skin here, unlike Minecraft, which textures each cat by its
 * variant.
 */
public class CatRenderer extends MobRenderer<Cat, CatRenderState, QuadrupedModel<CatRenderState>> {
    private static final Identifier SKIN = Identifier.withDefaultNamespace("textures/entity/cat/tabby.png");

    public CatRenderer(EntityRendererProvider.Context context) {
        super(context, new QuadrupedModel<>(context.bakeLayer(ModelLayers.CAT)), 0.4F);
    }

    @Override
    public CatRenderState createRenderState() { return new CatRenderState(); }

    @Override
    public Identifier getTextureLocation(CatRenderState state) { return SKIN; }
}

// Stand-in (stubs/): net.minecraft.client.renderer.entity.HuskRenderer, only the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.resources.Identifier;

/** The zombie renderer with the husk's layer and skin. */
public class HuskRenderer extends ZombieRenderer {
    private static final Identifier SKIN = Identifier.withDefaultNamespace("textures/entity/zombie/husk.png");

    public HuskRenderer(EntityRendererProvider.Context context) { super(context, ModelLayers.HUSK); }

    @Override
    public Identifier getTextureLocation(ZombieRenderState state) { return SKIN; }
}

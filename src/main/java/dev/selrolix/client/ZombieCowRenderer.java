/*
 * Draws the zombie cow with the vanilla cow model, baked from the cow layer, and a 0.7 shadow
 * radius. The same texture is used whatever the render state holds.
 */
package dev.selrolix.client;

import dev.selrolix.SelroLix;
import dev.selrolix.entity.ZombieCow;

import net.minecraft.client.model.animal.cow.CowModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

/** A cow model wearing the zombie cow skin. */
public class ZombieCowRenderer extends MobRenderer<ZombieCow, LivingEntityRenderState, CowModel> {

    private static final Identifier SKIN = SelroLix.id("textures/entity/zombie_cow.png");

    public ZombieCowRenderer(EntityRendererProvider.Context context) {
        super(context, new CowModel(context.bakeLayer(ModelLayers.COW)), 0.7F);
    }

    /**
     * The state is ignored, so every zombie cow, baby or adult, gets the one skin.
     */
    public Identifier getTextureLocation(LivingEntityRenderState state) {
        return SKIN;
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        // Supplies the base living state, since this renderer defines no state type of its own.
        return new LivingEntityRenderState();
    }
}

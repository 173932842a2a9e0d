/*
 * Renders the infected scorpion using a ScorpionModel baked from its layer, one fixed texture and
 * a shadow radius of 0.45. Each frame it copies the entity's swing progress into the render state,
 * and the model's setupAnim reads that value to pose the claw snap and the tail curl.
 */
package dev.selrolix.client;

import dev.selrolix.SelroLix;
import dev.selrolix.entity.InfectedScorpion;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public class ScorpionRenderer extends MobRenderer<InfectedScorpion, ScorpionRenderer.State, ScorpionModel> {

    private static final Identifier SKIN = SelroLix.id("textures/entity/infected_scorpion.png");

    public ScorpionRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new ScorpionModel(ctx.bakeLayer(ScorpionModel.LAYER)), 0.45F);
    }

    public static class State extends LivingEntityRenderState {
        public float strike;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(InfectedScorpion entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // This is read at the frame's partial tick. The model turns it into sin(strike·π), so a
        // value of 0 gives no snap and 0.5 gives the widest claw opening and highest tail curl.
        state.strike = entity.getSwingAnimation(partialTicks);
    }

    @Override
    public Identifier getTextureLocation(State state) {
        return SKIN;
    }
}

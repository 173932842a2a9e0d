/*
 * Draws the mutated husk exactly as a vanilla husk, except that adult screamers get the husk
 * screamer texture. It reuses MutatedRenderer.State: createRenderState must supply that type so
 * extractRenderState can record the screamer flag after the stock fields, and getTextureLocation
 * reads the flag back.
 */
package dev.selrolix.client;

import dev.selrolix.SelroLix;
import dev.selrolix.entity.MutatedZombie;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HuskRenderer;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.zombie.Zombie;

/** Husk renderer that uses the screamer texture for adult screamers; everything else is a vanilla Husk. */
public class MutatedHuskRenderer extends HuskRenderer {
    private static final Identifier SCREAMER = SelroLix.id("textures/entity/husk_screamer.png");

    public MutatedHuskRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ZombieRenderState createRenderState() {
        return new MutatedRenderer.State();
    }

    @Override
    public void extractRenderState(Zombie zombie, ZombieRenderState state, float partialTicks) {
        super.extractRenderState(zombie, state, partialTicks);
        // Any zombie that is not a MutatedZombie gets false, so it keeps the stock husk texture.
        if (state instanceof MutatedRenderer.State own) own.screamer = zombie instanceof MutatedZombie mutated && mutated.screamer();
    }

    @Override
    public Identifier getTextureLocation(ZombieRenderState state) {
        return state instanceof MutatedRenderer.State own && own.screamer && !state.isBaby ? SCREAMER : super.getTextureLocation(state);
    }
}

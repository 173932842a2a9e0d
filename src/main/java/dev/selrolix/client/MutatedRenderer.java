/*
 * Renders mutated zombies as vanilla zombies, except that adult screamers get the screamer
 * texture. createRenderState supplies the State subclass, extractRenderState fills its screamer
 * flag from the entity after the stock fields, and getTextureLocation picks the texture from that
 * flag.
 */
package dev.selrolix.client;

import dev.selrolix.SelroLix;
import dev.selrolix.entity.MutatedZombie;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.zombie.Zombie;

/** Zombie renderer that uses the screamer texture for adult screamers. */
public class MutatedRenderer extends ZombieRenderer {
    private static final Identifier SCREAMER = SelroLix.id("textures/entity/screamer.png");

    public MutatedRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public static class State extends ZombieRenderState {
        /**
         * This flag is set again on every extractRenderState call and stays false for entities
         * that are not a MutatedZombie.
         */
        public boolean screamer;
    }

    @Override
    public ZombieRenderState createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(Zombie zombie, ZombieRenderState state, float partialTicks) {
        super.extractRenderState(zombie, state, partialTicks);
        if (state instanceof State own) own.screamer = zombie instanceof MutatedZombie mutated && mutated.screamer();
    }

    @Override
    public Identifier getTextureLocation(ZombieRenderState state) {
        // Babies fall back to the stock texture even when the flag is set.
        return state instanceof State own && own.screamer && !state.isBaby ? SCREAMER : super.getTextureLocation(state);
    }
}

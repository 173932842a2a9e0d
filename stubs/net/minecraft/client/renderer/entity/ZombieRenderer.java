// Stand-in (stubs/): net.minecraft.client.renderer.entity.ZombieRenderer, only the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.zombie.ZombieModel;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.zombie.Zombie;

public class ZombieRenderer extends AbstractZombieRenderer<Zombie, ZombieRenderState, ZombieModel<ZombieRenderState>> {
    private static final Identifier SKIN = Identifier.withDefaultNamespace("textures/entity/zombie/zombie.png");

    public ZombieRenderer(EntityRendererProvider.Context context) { this(context, ModelLayers.ZOMBIE); }

    protected ZombieRenderer(EntityRendererProvider.Context context, net.minecraft.client.model.geom.ModelLayerLocation layer) {
        // Baby model and baby armour reuse the adult layers here, where the game bakes separate
        // baby layers.
        super(context, new ZombieModel<>(context.bakeLayer(layer)), new ZombieModel<>(context.bakeLayer(layer)),
                ArmorModelSet.bake(ModelLayers.ZOMBIE_ARMOR, context.getModelSet(), ZombieModel::new),
                ArmorModelSet.bake(ModelLayers.ZOMBIE_ARMOR, context.getModelSet(), ZombieModel::new));
    }

    @Override
    public ZombieRenderState createRenderState() { return new ZombieRenderState(); }

    @Override
    public Identifier getTextureLocation(ZombieRenderState state) { return SKIN; }
}

// Stand-in (stubs/): net.minecraft.client.renderer.entity.ZombieVillagerRenderer, only the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.zombie.ZombieModel;
import net.minecraft.client.renderer.entity.state.ZombieVillagerRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;

public class ZombieVillagerRenderer extends AbstractZombieRenderer<ZombieVillager, ZombieVillagerRenderState, ZombieModel<ZombieVillagerRenderState>> {
    private static final Identifier SKIN = Identifier.withDefaultNamespace("textures/entity/zombie_villager/zombie_villager.png");

    public ZombieVillagerRenderer(EntityRendererProvider.Context context) {
        // Babies reuse the adult layer and plain zombie armour here, where the game bakes baby and
        // zombie villager layers.
        super(context, new ZombieModel<>(context.bakeLayer(ModelLayers.ZOMBIE_VILLAGER)), new ZombieModel<>(context.bakeLayer(ModelLayers.ZOMBIE_VILLAGER)),
                ArmorModelSet.bake(ModelLayers.ZOMBIE_ARMOR, context.getModelSet(), ZombieModel::new),
                ArmorModelSet.bake(ModelLayers.ZOMBIE_ARMOR, context.getModelSet(), ZombieModel::new));
    }

    @Override
    public ZombieVillagerRenderState createRenderState() { return new ZombieVillagerRenderState(); }

    @Override
    public Identifier getTextureLocation(ZombieVillagerRenderState state) { return SKIN; }
}

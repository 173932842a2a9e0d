// Stand-in (stubs/): net.minecraft.client.renderer.entity.AbstractZombieRenderer, only the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.monster.zombie.ZombieModel;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.world.entity.monster.zombie.Zombie;

/** A zombie: the adult or baby model by age, the armour layer, aggression and conversion in the state. */
public abstract class AbstractZombieRenderer<T extends Zombie, S extends ZombieRenderState, M extends ZombieModel<S>> extends HumanoidMobRenderer<T, S, M> {
    private final M adultModel, babyModel;

    protected AbstractZombieRenderer(EntityRendererProvider.Context context, M adultModel, M babyModel,
            ArmorModelSet<M> adultArmor, ArmorModelSet<M> babyArmor) {
        super(context, adultModel, 0.5F);
        this.adultModel = adultModel;
        this.babyModel = babyModel;
        addLayer(new HumanoidArmorLayer<>(this, adultArmor, context.getEquipmentRenderer()));
    }

    @Override
    public void extractRenderState(T zombie, S state, float partialTick) {
        super.extractRenderState(zombie, state, partialTick);
        state.isAggressive = zombie.isAggressive();
        model = state.isBaby ? babyModel : adultModel;
    }
}

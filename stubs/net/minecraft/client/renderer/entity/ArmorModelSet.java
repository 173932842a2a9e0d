// Stand-in (stubs/): net.minecraft.client.renderer.entity.ArmorModelSet, only the members the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.function.Function;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.EquipmentSlot;

/** One thing per armour slot: head, chest, legs, feet. */
public record ArmorModelSet<T>(T head, T chest, T legs, T feet) {
    public T get(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> head;
            case CHEST -> chest;
            case LEGS -> legs;
            case FEET -> feet;
            default -> throw new IllegalArgumentException("No armour slot " + slot);
        };
    }

    /** Bakes each slot's layer into a model. */
    public static <M> ArmorModelSet<M> bake(ArmorModelSet<ModelLayerLocation> layers, EntityModelSet models, Function<ModelPart, M> make) {
        return new ArmorModelSet<>(make.apply(models.bakeLayer(layers.head())), make.apply(models.bakeLayer(layers.chest())),
                make.apply(models.bakeLayer(layers.legs())), make.apply(models.bakeLayer(layers.feet())));
    }
}

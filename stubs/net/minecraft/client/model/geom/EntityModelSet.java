// Stand-in (stubs/): net.minecraft.client.model.geom.EntityModelSet, only the members the mod calls.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.animal.cow.CowModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.monster.skeleton.SkeletonModel;
import net.minecraft.client.model.monster.zombie.ZombieModel;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.model.BatModel;

/** Every registered layer definition by name; baking a layer makes a fresh part tree. */
public final class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots;

    public EntityModelSet(Map<ModelLayerLocation, LayerDefinition> roots) { this.roots = Map.copyOf(roots); }

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        LayerDefinition definition = roots.get(layer);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        return definition.bakeRoot();
    }

    /** The game's own layers that the vanilla renderers the mod reuses bake. */
    public static Map<ModelLayerLocation, LayerDefinition> vanilla() {
        Map<ModelLayerLocation, LayerDefinition> layers = new LinkedHashMap<>();
        LayerDefinition humanoid = ZombieModel.createBodyLayer();
        layers.put(ModelLayers.ZOMBIE, humanoid);
        layers.put(ModelLayers.HUSK, humanoid);
        layers.put(ModelLayers.ZOMBIE_VILLAGER, humanoid);
        layers.put(ModelLayers.SKELETON, SkeletonModel.createBodyLayer());
        layers.put(ModelLayers.COW, CowModel.createBodyLayer());
        layers.put(ModelLayers.WOLF, QuadrupedModel.createBodyLayer(6, 9, 6, 8, 6));
        layers.put(ModelLayers.CAT, QuadrupedModel.createBodyLayer(4, 12, 5, 6, 5));
        layers.put(ModelLayers.BAT, BatModel.createBodyLayer());
        layers.put(ModelLayers.CAMEL_HUSK, QuadrupedModel.createBodyLayer(15, 27, 12, 21, 7));
        layers.put(ModelLayers.ZOMBIE_HORSE, QuadrupedModel.createBodyLayer(10, 22, 10, 11, 7));
        layers.put(ModelLayers.ZOMBIE_HORSE_SADDLE, QuadrupedModel.createBodyLayer(10.5F, 22.5F, 10.5F, 11, 7));
        armor(layers, ModelLayers.ZOMBIE_ARMOR);
        armor(layers, ModelLayers.SKELETON_ARMOR);
        return layers;
    }

    private static void armor(Map<ModelLayerLocation, LayerDefinition> layers, ArmorModelSet<ModelLayerLocation> set) {
        LayerDefinition outer = LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(1.0F), 0), 64, 32);
        LayerDefinition inner = LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(0.5F), 0), 64, 32);
        layers.put(set.head(), outer);
        layers.put(set.chest(), outer);
        layers.put(set.legs(), inner);
        layers.put(set.feet(), outer);
    }
}

// Stand-in (stubs/): net.minecraft.client.model.geom.ModelLayers, only the members the mod calls and the vanilla renderers it reuses bake.
package net.minecraft.client.model.geom;

import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.resources.Identifier;

/** Names of the game's own model layers; their definitions are registered by {@code EntityModelSet.vanilla()}. */
public final class ModelLayers {
    public static final ModelLayerLocation ZOMBIE = main("zombie");
    public static final ModelLayerLocation HUSK = main("husk");
    public static final ModelLayerLocation ZOMBIE_VILLAGER = main("zombie_villager");
    public static final ModelLayerLocation SKELETON = main("skeleton");
    public static final ModelLayerLocation COW = main("cow");
    public static final ModelLayerLocation WOLF = main("wolf");
    public static final ModelLayerLocation CAT = main("cat");
    public static final ModelLayerLocation BAT = main("bat");
    public static final ModelLayerLocation CAMEL_HUSK = main("camel_husk");
    public static final ModelLayerLocation ZOMBIE_HORSE = main("zombie_horse");
    public static final ModelLayerLocation ZOMBIE_HORSE_SADDLE = new ModelLayerLocation(Identifier.withDefaultNamespace("zombie_horse"), "saddle");
    public static final ArmorModelSet<ModelLayerLocation> ZOMBIE_ARMOR = armor("zombie");
    public static final ArmorModelSet<ModelLayerLocation> SKELETON_ARMOR = armor("skeleton");

    private ModelLayers() {}

    /**
     * The game's ModelLayers records each registered location and throws on a duplicate. This stub
     * only builds the record, so a repeated name passes silently.
     */
    private static ModelLayerLocation main(String model) { return new ModelLayerLocation(Identifier.withDefaultNamespace(model), "main"); }

    private static ArmorModelSet<ModelLayerLocation> armor(String model) {
        Identifier id = Identifier.withDefaultNamespace(model);
        return new ArmorModelSet<>(new ModelLayerLocation(id, "helmet"), new ModelLayerLocation(id, "chestplate"),
                new ModelLayerLocation(id, "leggings"), new ModelLayerLocation(id, "boots"));
    }
}

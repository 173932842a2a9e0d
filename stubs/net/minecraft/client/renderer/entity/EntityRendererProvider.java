// Stand-in (stubs/): net.minecraft.client.renderer.entity.EntityRendererProvider, only the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.world.entity.Entity;

/** Makes the renderer of one entity type from what renderers share. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** The baked model layers and the equipment renderer. */
    final class Context {
        private final EntityModelSet models;
        private final EquipmentLayerRenderer equipment = new EquipmentLayerRenderer();

        public Context(EntityModelSet models) { this.models = models; }

        public ModelPart bakeLayer(ModelLayerLocation layer) { return models.bakeLayer(layer); }

        public EntityModelSet getModelSet() { return models; }

        public EquipmentLayerRenderer getEquipmentRenderer() { return equipment; }
    }
}

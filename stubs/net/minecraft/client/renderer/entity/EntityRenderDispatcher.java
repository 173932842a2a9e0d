// Stand-in (stubs/): net.minecraft.client.renderer.entity.EntityRenderDispatcher, the renderer of each entity type, made from the registered providers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new LinkedHashMap<>();

    /** Makes each renderer from its provider, as the game does when resources load. */
    public EntityRenderDispatcher(Map<EntityType<?>, EntityRendererProvider<?>> providers, EntityRendererProvider.Context context) {
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    public Map<EntityType<?>, EntityRenderer<?, ?>> renderers() { return renderers; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> @Nullable EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) renderers.get(entity.getType());
    }

    /** Extracts the entity's state and submits it, placed relative to the camera. Gives the state, or null without a renderer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public @Nullable EntityRenderState submit(Entity entity, float partialTick, Vec3 camera, SubmitNodeCollector collector) {
        EntityRenderer renderer = renderers.get(entity.getType());
        if (renderer == null) {
            return null;
        }
        EntityRenderState state = renderer.createRenderState(entity, partialTick);
        PoseStack poseStack = new PoseStack();
        poseStack.translate(state.x - camera.x, state.y - camera.y, state.z - camera.z);
        renderer.submit(state, poseStack, collector);
        return state;
    }
}

/*
 * Registers client renderers for the mod's entity types and body-layer definitions for its own
 * models. Two handlers subscribe to the same renderer event and register separate entity types, so
 * together they cover the full set. Several animals reuse vanilla renderers through anonymous
 * subclasses that only override the model tint. Layer definitions must be registered before any
 * renderer baking those layers is built.
 */
package dev.selrolix.client;

import dev.selrolix.registry.ZwEntities;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.BatRenderer;
import net.minecraft.client.renderer.entity.CamelHuskRenderer;
import net.minecraft.client.renderer.entity.CatRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.UndeadHorseRenderer;
import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.client.renderer.entity.ZombieVillagerRenderer;
import net.minecraft.client.renderer.entity.state.BatRenderState;
import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.client.renderer.entity.state.WolfRenderState;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Client wiring for every kind of dead: the layers, the renderers, the sick tints. */
@EventBusSubscriber(modid = "selrolix", value = Dist.CLIENT)
public final class ZwClient {

    private ZwClient() {}

    /** Greyish-green tint for infected animals. */
    static final int SICK = 0xFF9EAA92;

    @SubscribeEvent
    static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // Constructor references act as factories, called with the renderer context when the game
        // builds its renderers.
        event.registerEntityRenderer(ZwEntities.MUTATED_ZOMBIE.get(), MutatedRenderer::new);
        // The mutated zombie villager reuses the vanilla zombie villager renderer unchanged.
        event.registerEntityRenderer(ZwEntities.MUTATED_ZOMBIE_VILLAGER.get(), ZombieVillagerRenderer::new);
        event.registerEntityRenderer(ZwEntities.VANDAL.get(), VandalRenderer::new);
        event.registerEntityRenderer(ZwEntities.REMAINS.get(), RemainsRenderer::new);
        event.registerEntityRenderer(ZwEntities.GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ZwEntities.ZOMBIE_COW.get(), ZombieCowRenderer::new);

        // The override replaces only the tint, so every zombie wolf is drawn with SICK whatever
        // its state, and all other wolf rendering stays vanilla.
        event.registerEntityRenderer(ZwEntities.ZOMBIE_WOLF.get(), context -> new WolfRenderer(context) {
            @Override
            protected int getModelTint(WolfRenderState state) {
                return SICK;
            }
        });
        event.registerEntityRenderer(ZwEntities.INFECTED_CAT.get(), context -> new CatRenderer(context) {
            @Override
            protected int getModelTint(CatRenderState state) {
                return SICK;
            }
        });
        // Configured like the vanilla zombie horse: its saddle equipment layer and model layer,
        // and the zombie adult and baby types.
        event.registerEntityRenderer(ZwEntities.MUTATED_ZOMBIE_HORSE.get(), context -> new UndeadHorseRenderer(
                context, EquipmentClientInfo.LayerType.ZOMBIE_HORSE_SADDLE, ModelLayers.ZOMBIE_HORSE_SADDLE,
                UndeadHorseRenderer.Type.ZOMBIE, UndeadHorseRenderer.Type.ZOMBIE_BABY));
    }

    @SubscribeEvent
    static void smallRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The infected bat gets its own opaque tint, separate from SICK.
        event.registerEntityRenderer(ZwEntities.INFECTED_BAT.get(), context -> new BatRenderer(context) {
            @Override
            protected int getModelTint(BatRenderState state) {
                return 0xFFB08478;
            }
        });
        event.registerEntityRenderer(ZwEntities.INFECTED_RAT.get(), RatRenderer::new);
        event.registerEntityRenderer(ZwEntities.CAPITAL_CROW.get(), CrowRenderer::new);
        event.registerEntityRenderer(ZwEntities.MUTATED_HUSK.get(), MutatedHuskRenderer::new);
        // The infected camel is drawn by the vanilla camel husk renderer with no changes.
        event.registerEntityRenderer(ZwEntities.INFECTED_CAMEL.get(), CamelHuskRenderer::new);
        event.registerEntityRenderer(ZwEntities.INFECTED_SCORPION.get(), ScorpionRenderer::new);
        event.registerEntityRenderer(ZwEntities.SEWER_BLOOM.get(), BloomRenderer::new);
        event.registerEntityRenderer(ZwEntities.THIN_AIR_ZOMBIE.get(), ThinAirRenderer::new);
        event.registerEntityRenderer(ZwEntities.SENTRY_GOLEM.get(), SentryRenderer::new);
    }

    @SubscribeEvent
    static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each model's LAYER location is paired with its createBodyLayer method, which supplies
        // the mesh when that layer is baked.
        event.registerLayerDefinition(RatModel.LAYER, RatModel::createBodyLayer);
        event.registerLayerDefinition(CrowModel.LAYER, CrowModel::createBodyLayer);
        event.registerLayerDefinition(ScorpionModel.LAYER, ScorpionModel::createBodyLayer);
        event.registerLayerDefinition(VandalModel.LAYER, VandalModel::createBodyLayer);
        event.registerLayerDefinition(BloomModel.LAYER, BloomModel::createBodyLayer);
        event.registerLayerDefinition(SentryModel.LAYER, SentryModel::createBodyLayer);
        event.registerLayerDefinition(ThinAirModel.LAYER, ThinAirModel::createBodyLayer);
    }
}

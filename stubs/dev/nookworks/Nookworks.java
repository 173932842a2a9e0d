// Stand-in (stubs/): the nookworks mod's main class (the mod the selrolix mod builds on), only the members the mod calls.
package dev.nookworks;

import dev.nookworks.registry.GlazedPots;
import dev.nookworks.registry.ModBlockEntities;
import dev.nookworks.registry.ModBlocks;
import dev.nookworks.registry.ModCooking;
import dev.nookworks.registry.ModEntities;
import dev.nookworks.registry.ModItems;
import dev.nookworks.registry.ModKitchen;
import dev.nookworks.registry.ModRecycling;
import dev.nookworks.registry.ModTravel;
import dev.nookworks.registry.ModWoods;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Loaded as a mod before selrolix; each registry's content registers when its RegisterEvent comes. */
@Mod(Nookworks.MODID)
public final class Nookworks {
    public static final String MODID = "nookworks";

    /** Touching a holder runs its static init, which registers its content. */
    private static final Map<ResourceKey<?>, Runnable> CONTENT = Map.of(
        Registries.BLOCK, () -> List.of(ModBlocks.CRATE, ModWoods.DESKS, ModRecycling.RECYCLER, ModCooking.IRON_POT,
            ModKitchen.WOODEN_TRAY, GlazedPots.EMPTY, ModTravel.IF_MIRROR),
        Registries.ENTITY_TYPE, () -> List.of(ModEntities.POSTER),
        Registries.ITEM, () -> List.of(ModItems.LODE_PEARL),
        Registries.BLOCK_ENTITY_TYPE, () -> List.of(ModBlockEntities.CRATE));

    public Nookworks(IEventBus modBus, ModContainer container) {
        modBus.addListener(RegisterEvent.class, event -> {
            Runnable content = CONTENT.get(event.getRegistryKey());
            if (content != null) content.run();
        });
        // A rolled If is a level of the world: opened again when the server starts, before anyone joins.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(net.neoforged.neoforge.event.server.ServerStartedEvent.class,
            event -> dev.nookworks.ifworld.IfLevel.open(event.getServer()));
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }
}

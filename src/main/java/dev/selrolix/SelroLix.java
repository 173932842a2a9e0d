package dev.selrolix;

import com.mojang.logging.LogUtils;

import dev.selrolix.infection.Infection;
import dev.selrolix.registry.ZwBlocks;
import dev.selrolix.registry.ZwEffects;
import dev.selrolix.registry.ZwEntities;
import dev.selrolix.registry.ZwItems;
import dev.nookworks.ifworld.IfWorld;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

/**
 * The Nook of the Dead mod entry point.
 *
 * <p>The constructor wires the mod's deferred registers to the mod event bus and
 * registers the game tests when they are present.
 */
@Mod(SelroLix.MODID)
public final class SelroLix {

    /** The mod id, and the namespace of every `Identifier` we register. */
    public static final String MODID = "selrolix";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Registers the mod's deferred registers.
     *
     * @param modEventBus the mod event bus, used for deferred registration
     * @param modContainer the mod container
     */
    public SelroLix(final IEventBus modEventBus, final ModContainer modContainer) {
        // Every deferred register must be bound to the mod bus here in the constructor. A register
        // left out never creates its entries.
        ZwBlocks.BLOCKS.register(modEventBus);
        ZwBlocks.BLOCK_ENTITY_TYPES.register(modEventBus);
        ZwItems.ITEMS.register(modEventBus);
        ZwEffects.EFFECTS.register(modEventBus);
        ZwEffects.POTIONS.register(modEventBus);
        ZwItems.TABS.register(modEventBus);
        ZwEntities.ENTITY_TYPES.register(modEventBus);
        Infection.ATTACHMENT_TYPES.register(modEventBus);
        registerGameTests(modEventBus);
    }

    /**
     * The game tests are looked up by name, so a build that does not come with them
     * simply skips this.
     */
    private static void registerGameTests(IEventBus modEventBus) {
        try {
            // The class is looked up by name, so this file builds without it. A build without it
            // skips silently.
            Class.forName("dev.selrolix.gametest.ZwGameTests")
                    .getMethod("register", IEventBus.class)
                    .invoke(null, modEventBus);
        } catch (ClassNotFoundException absent) {
            // A build without the test suite.
        } catch (ReflectiveOperationException failed) {
            // A test class without a public static register(IEventBus) stops loading instead of
            // being skipped.
            throw new IllegalStateException("could not register the GameTests", failed);
        }
    }

    /** A resource under this mod's namespace. */
    public static Identifier id(String path) {
        // For example, id("brewed") gives selrolix:brewed.
        return Identifier.fromNamespaceAndPath(MODID, path);
    }

    /**
     * Whether the level is the Fallen Earth dimension.
     *
     * @param level the level whose dimension is checked
     * @return {@code true} if the level is the Fallen Earth
     */
    public static boolean fallen(Level level) {
        // Only the dimension key is compared, so any level using that key counts.
        return level.dimension().equals(IfWorld.KEY);
    }
}

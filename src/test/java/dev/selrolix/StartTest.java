/*
 * Starts the server once with a single console line, then checks the printed output for the mod's
 * construction message and its attachment type, and looks up one entry of each register in the
 * game's built-in registries. The argument "infectoin" is not accepted, so the run must end with
 * an incorrect-argument error.
 */
package dev.selrolix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startLoadsTheModFillsItsRegistersAndRunsItsCommands() throws Exception {
        String out = Server.run("/nzw infectoin");

        assertTrue(out.contains("Constructing mod selrolix"), out);
        // One entry of each of the mod's DeferredRegisters, looked up in the game's registries.
        for (String id : new String[] {"block/vaccine", "item/grenade", "entity_type/mutated_husk",
                "mob_effect/suppressant", "potion/long_suppressant", "block_entity_type/zombie_marker",
                "creative_mode_tab/main"}) {
            // For example, "block/vaccine" gives the registry named "block" in the default
            // namespace and the entry "vaccine" in the mod's own namespace.
            String[] parts = id.split("/");
            Registry<?> registry = BuiltInRegistries.REGISTRY.getValue(Identifier.withDefaultNamespace(parts[0]));
            assertTrue(registry.containsKey(SelroLix.id(parts[1])), id);
        }
        assertTrue(out.contains("selrolix:infection"), "attachment type registered");
        assertTrue(out.contains("[error] Incorrect argument for command"), out);
    }
}

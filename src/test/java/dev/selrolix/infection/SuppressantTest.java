package dev.selrolix.infection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import org.junit.jupiter.api.Test;

/** The suppressant brewed, drunk, splashed on the player and on mutated zombies. */
class SuppressantTest {
    @Test
    void brewedDrunkAndSplashedItHoldsTheClockAndSubduesMutants() throws Exception {
        var out = new InfectionTest.Answers(Server.run(
                "/give @s potion[potion_contents=\"selrolix:suppressant\"]", "/setblock 1 -60 0 minecraft:brewing_stand",
                "put 1 -60 0 0", "take 1 -60 0 0", "put 1 -60 0 0",
                "/give @s gunpowder", "put 1 -60 0 3", "/give @s blaze_powder", "put 1 -60 0 4",
                "/tick step 401", "take 1 -60 0 0", "use", "/tick step 20",
                "/difficulty peaceful", "/nzw start", "/tick step 600", "/nzw infection 50", "slot 5", "use", "/nzw infection",
                "/give @s splash_potion[potion_contents=\"selrolix:long_suppressant\"]", "/nzw infection 170", "slot 6", "use",
                "/tick step 20", "/nzw infection",
                "/give @s splash_potion[potion_contents=\"selrolix:suppressant\"]", "/give @s splash_potion[potion_contents=\"selrolix:suppressant\"]",
                "/difficulty easy", "/summon selrolix:mutated_zombie ~ ~ ~3", "use", "/tick step 5", "mobs",
                "/summon selrolix:mutated_husk ~ ~ ~3", "slot 7", "use", "/tick step 5", "mobs",
                "/nzw infection 100", "/effect give @s selrolix:suppressant 1 1", "/tick step 1", "/nzw infection"));

        // A suppressant taken off the stand unbrewed earns nothing; brewed with gunpowder it turns
        // splash and earns "brewed".
        assertFalse(out.next("take 1 -60 0 0").contains("[advancement]"));
        String brewed = out.next("take 1 -60 0 0");
        assertTrue(brewed.contains("[advancement] selrolix:brewed") && brewed.contains("took from 0: 1 minecraft:splash_potion selrolix:suppressant"), brewed);
        // Splashed on a player who is not infected it does nothing.
        assertFalse(out.next("/tick step 20").contains("[advancement]"));

        out.next("/nzw infection 50");
        String drunk = out.next("use");
        assertTrue(drunk.contains("[advancement] selrolix:first_dose") && drunk.contains("[advancement] selrolix:close_call")
                && drunk.contains("[overlay] message.selrolix.suppressed"), drunk);
        assertTrue(out.next("/nzw infection").contains("Infection: 900 s left"));
        // The long one, splashed on oneself, gives thirty minutes.
        out.next("/tick step 20");
        assertTrue(out.next("/nzw infection").contains("Infection: 1799 s left"));

        String zombie = out.next("/tick step 5");
        assertTrue(zombie.contains("[advancement] selrolix:put_down"), zombie);
        assertTrue(out.next("mobs").contains("[mob] minecraft:zombie "));
        out.next("/tick step 5");
        String husk = out.next("mobs");
        assertTrue(husk.contains("[mob] minecraft:husk ") && !husk.contains("selrolix:mutated_husk"), husk);
        // Given as a ticking effect (amplifier 1) it sets the long timer too.
        out.next("/nzw infection 100");
        out.next("/tick step 1");
        assertTrue(out.next("/nzw infection").contains("Infection: 1800 s left"));
    }
}

package dev.selrolix.entity;

import static dev.selrolix.entity.MutatedTest.after;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import org.junit.jupiter.api.Test;

/** The Vandal from the start: its boss bar, roar, health by difficulty, rage at half health; a grenade does not hurt it. */
class VandalTest {
    @Test
    void itShowsItsBarRoarsRagesAndShrugsOffGrenades() throws Exception {
        String out = Server.run("/gamemode creative", "/nzw roll", "/nzw enter",
                "/summon selrolix:mutated_zombie 2 65 16", "/summon selrolix:vandal 0 65 17", "/give @s selrolix:grenade 2", "use",
                "/tick step 60", "mobs", "/kill @e",
                "/difficulty normal", "/setblock 0 75 0 stone", "/tp 0 76 0", "/gamemode survival", "/summon selrolix:vandal 3 65 0",
                "/tick step 260", "mobs",
                "/difficulty peaceful", "/kill @e", "/tp 0 65 1", "/summon selrolix:vandal 2 65 1",
                "/attribute @s minecraft:attack_damage base set 200", "attack", "/tick step 10", "mobs", "/kill @e", "/tick step 30");
        // The grenade kills the zombie beside it; the Vandal (easy: 0.75 of 320) is untouched.
        String grenade = after(out, "use");
        assertTrue(grenade.contains("[sound] minecraft:entity.generic.explode"), out);
        assertTrue(grenade.matches("(?s).*selrolix:mutated_zombie #\\d+ at [^\n]* health 0\\.0/10\\.0.*"), out);
        assertTrue(grenade.contains("health 240.0/240.0"), out);
        // Normal: full health; it takes the player out of reach as its target, shows its bar and roars.
        String roar = after(out, "/tick step 260");
        assertTrue(roar.contains("[bossbar] entity.selrolix.vandal 100% red"), out);
        assertTrue(roar.contains("[sound] minecraft:entity.ravager.roar") && roar.contains("[sound] minecraft:entity.warden.roar"), out);
        assertTrue(roar.matches("(?s).*selrolix:vandal #\\d+ at [^\n]* health 320\\.0/320\\.0 target Dev.*"), out);
        // A heavy player blow takes it below half: the bar drops and turns purple.
        assertTrue(after(out, "attack").matches("(?s).*\\[bossbar\\] entity\\.selrolix\\.vandal \\d\\d?% purple.*"), out);
        // Killed, it goes from the player's view with its bar.
        assertTrue(out.substring(out.lastIndexOf("> /kill @e")).contains("[bossbar] entity.selrolix.vandal hidden"), out);
    }
}

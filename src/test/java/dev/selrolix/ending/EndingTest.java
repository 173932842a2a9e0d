package dev.selrolix.ending;

import static dev.selrolix.ending.FilmTest.part;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import org.junit.jupiter.api.Test;

/** The vaccine from the start: keys in, the ending (plague burnt, tanks drained, dawn), the cured If, lost keys found again. */
class EndingTest {
    static final String VACCINE = "use -1204 406 6868";

    @Test
    void fourKeysInTheVaccineCureTheIf() throws Exception {
        String out = Server.run("/nzw roll", "/nzw enter", "/tick step 600", "/tp -1204 406 6872", "/tick step 150",
                "/kill @e", "/summon selrolix:mutated_zombie -1200 406 6872",
                "/give @s selrolix:launch_key 3", VACCINE, VACCINE, VACCINE, VACCINE,
                "/give @s selrolix:launch_key 1", VACCINE, "/time set night", VACCINE,
                "/tick step 160", "mobs", "/tick step 445", "/time query daytime", "/tick step 875",
                "/summon selrolix:mutated_zombie -1200 406 6872", "/tick step 100", "mobs", VACCINE);
        // Too few keys: the console says how many are in.
        assertTrue(part(out, VACCINE, 2).contains("[overlay] block.selrolix.vaccine.key_in 3 4"), out);
        assertTrue(part(out, VACCINE, 3).contains("[overlay] block.selrolix.vaccine.keys 3 4"), out);
        assertTrue(part(out, VACCINE, 4).contains("[overlay] block.selrolix.vaccine.key_in 4 4"), out);
        // The fifth use cures: Cured to every player (skipped here: the console has no client), the film holds.
        String cure = part(out, VACCINE, 5);
        assertTrue(cure.contains("payload selrolix:cured not sent to Dev") && cure.contains("[abilities] invulnerable true"), out);
        // The plague burns and dies, the tanks drain, the keys lost to /kill @e lie before the console.
        String burn = part(out, "/tick step 160", 0);
        assertTrue(burn.contains("[sound] minecraft:entity.zombie.hurt") && burn.contains("[sound] minecraft:entity.zombie.death"), out);
        assertTrue(burn.contains("[sound] minecraft:item.bucket.empty"), out);
        assertFalse(part(out, "mobs", 0).matches("(?s).*selrolix:mutated_zombie #\\d+ at [^\n]* health [1-9].*"), out);
        assertTrue(part(out, "mobs", 0).contains("at -1203.5 406.0 6869.5 holding 2 selrolix:launch_key"), out);
        // Night turned to day at the dawn of the film, which then ends.
        assertTrue(part(out, "/time query daytime", 0).contains("The time is 1000"), out);
        assertTrue(part(out, "/tick step 875", 0).contains("[abilities] invulnerable false"), out);
        // Cured: plague refused, the night spawns vanilla monsters; using the console again asks to stop.
        assertTrue(part(out, "/summon selrolix:mutated_zombie -1200 406 6872", 1).contains("[error] Unable to summon"), out);
        assertTrue(part(out, "mobs", 1).matches("(?s).*minecraft:(zombie|skeleton|spider|creeper|witch|enderman) .*"), out);
        assertTrue(part(out, VACCINE, 6).contains("payload selrolix:vaccine_ask_stop not sent to Dev"), out);
    }
}

package dev.selrolix.entity;

import static dev.selrolix.entity.MutatedTest.after;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import org.junit.jupiter.api.Test;

/** The horde from the start: none for a creative player, a wave's size by difficulty, the crowd by day and by night. */
class HordeTest {
    @Test
    void wavesComeBySizeAndTime() throws Exception {
        // Waiting up high, past the natural spawns' reach (128 blocks), so that a wave (every 40 ticks) is counted alone.
        String out = Server.run("/gamemode creative", "/nzw roll", "/nzw enter", "/setblock 0 75 0 stone", "/setblock 0 199 0 stone",
                "/tp 0 200 0", "/tick step 400", "mobs", "/tick step 39", "/tp 0 76 0", "/gamemode survival",
                "/difficulty easy", "/tick step 1", "mobs", "/kill @e", "/difficulty hard", "/gamemode creative", "/tp 0 200 0",
                "/tick step 39", "/tp 0 76 0", "/gamemode survival", "/tick step 1", "mobs",
                "/kill @e", "/difficulty normal", "/time set day", "/tick step 1200", "mobs",
                "/kill @e", "/time set night", "/tick step 1200", "mobs");
        assertEquals(0, mutated(after(out, "/tick step 400")), out);
        // One wave: four on easy, nine on hard.
        assertEquals(Hardness.EASY.perWave(), mutated(after(out, "/difficulty easy")), out);
        assertEquals(Hardness.HARD.perWave(), mutated(after(out, "/difficulty hard")), out);
        // Thirty waves fill the crowd up to what the region wants: about 40 by day, 75 by night (and the night's
        // natural spawns a few more).
        int day = mutated(after(out, "/time set day")), night = mutated(after(out, "/time set night"));
        assertTrue(day >= 30 && day <= 50 && night >= 65 && night <= 95, day + " by day, " + night + " by night");
    }

    /** How many mutated zombies, villagers and husks the list shows. */
    static int mutated(String list) {
        return (int) list.lines().filter(l -> l.startsWith("[mob] selrolix:mutated_")).count();
    }
}

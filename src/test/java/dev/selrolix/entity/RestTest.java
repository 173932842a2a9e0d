/*
 * Runs one server script in which a survival player in the If uses a red bed at (2, 65, 0) three
 * times: by day, at night with a mutated zombie four blocks off in the open, and at night with a
 * zombie at (0, 65, 3) behind a two-high stone wall along z = 1. The console text of each try is
 * cut out by its command echoes. The first two stretches must show a refusal overlay, and the
 * third must show no overlay and the till_morning advancement.
 */
package dev.selrolix.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import org.junit.jupiter.api.Test;

/** Sleeping in the If from the start: not by day, not with a zombie in sight, but with one behind a wall, till morning. */
class RestTest {
    @Test
    void aBedWorksWhenNoMonsterSeesThePlayer() throws Exception {
        // The /kill @e and 30-tick step clear the first zombie before the wall is built, so only
        // the walled zombie can be near the last bed use.
        String out = Server.run("/gamemode creative", "/nzw roll", "/nzw enter", "/setblock 2 65 0 red_bed", "/gamemode survival",
                "/time set day", "use 2 65 0", "/time set night", "/summon selrolix:mutated_zombie 6 65 0", "use 2 65 0", "/kill @e", "/tick step 30",
                "/setblock 1 66 1 stone", "/setblock 1 67 1 stone", "/setblock 0 66 1 stone", "/setblock 0 67 1 stone",
                "/setblock -1 66 1 stone", "/setblock -1 67 1 stone", "/summon selrolix:mutated_zombie 0 65 3",
                "use 2 65 0", "/tick step 110");
        assertTrue(between(out, "/time set day", "/time set night").contains("[overlay] block.minecraft.bed.no_sleep"), out);
        assertTrue(between(out, "/time set night", "/kill @e").contains("[overlay] block.minecraft.bed.not_safe"), out);
        // The slice runs from the walled zombie's summon to the end of the output, so it covers
        // the last bed use and the 110 ticks after it.
        String walled = out.substring(out.indexOf("> /summon selrolix:mutated_zombie 0 65 3"));
        assertFalse(walled.contains("[overlay]"), out);
        assertTrue(walled.contains("[advancement] selrolix:till_morning"), out);
    }

    /**
     * Returns the output from the "> from" echo up to, but not including, the "> to" echo; if
     * either echo is missing, indexOf gives -1 and substring throws.
     */
    private static String between(String out, String from, String to) {
        return out.substring(out.indexOf("> " + from), out.indexOf("> " + to));
    }
}

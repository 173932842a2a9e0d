package dev.selrolix.world.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The dowsing rod used from the console: nothing outside the If or while cooling down, else the
 *  nearest institute's distance (to the ten, at least ten) in the overlay, the tracker and wear. */
class DowsingTest {
    @Test
    void rodPointsAtTheNearestInstitute() throws Exception {
        Said said = new Said("/give @s nookworks:nook_dowsing_rod", "use", "/nzw roll", "/nzw enter", "/tick step 601",
                "use", "use", "/tp 900 70 -700", "/tick step 60", "use", "inventory",
                "/tp -200 70 -520", "/tick step 60", "use", "inventory");
        assertEquals("", said.to("use", 1), "outside the If the rod does nothing");
        assertTrue(said.to("use", 2).contains("[overlay] message.selrolix.dowsing 560\n"), said.to("use", 2));
        assertEquals("", said.to("use", 3), "cooling down");
        assertTrue(said.to("use", 4).contains("[overlay] message.selrolix.dowsing 240\n"), said.to("use", 4));
        assertTrue(said.to("inventory", 1).contains("nook_dowsing_rod damage 2/64 pointing at nookworks:if 1000, 64, -920"), said.to("inventory", 1));
        assertTrue(said.to("use", 5).contains("[overlay] message.selrolix.dowsing 10\n"), said.to("use", 5));
        assertTrue(said.to("inventory", 2).contains("damage 3/64 pointing at nookworks:if -200, 64, -520"), said.to("inventory", 2));
    }
}

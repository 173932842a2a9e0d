/*
 * Runs one console server session that places zombie markers and a vaccine block, then splits its
 * output at each "mobs" answer to check spawning by game mode, distance and difficulty, and reads
 * the vaccine's overlays and the inventory afterwards. The tank's light is checked on the
 * registered block state directly, without the server.
 */
package dev.selrolix.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;
import dev.selrolix.ending.VaccineTankBlock;
import dev.selrolix.registry.ZwBlocks;

import org.junit.jupiter.api.Test;

/** The mod's blocks placed and met: the zombie marker, the vaccine taking keys, the tank's light. */
class BlocksTest {
    @Test
    void markerReleasesForSurvivalPlayersNearAndTheVaccineTakesKeys() throws Exception {
        String out = Server.run(
                "/difficulty easy", "/gamemode creative",
                "/setblock 0 -60 10 selrolix:zombie_marker[count=3]", "/setblock 0 -60 40 selrolix:zombie_marker",
                "/tick step 20", "mobs", "/gamemode survival", "/tick step 20", "mobs",
                "/difficulty peaceful", "/setblock 0 -60 -10 selrolix:zombie_marker", "/tick step 20", "mobs",
                "/setblock 1 -60 0 selrolix:vaccine",
                "/give @s selrolix:launch_key 2", "use 1 -60 0", "use 1 -60 0", "inventory");
        // Index 0 holds everything before the first listing, so index 1 is the creative listing, 2
        // the survival one and 3 the peaceful one.
        String[] mobs = out.split("> mobs\n");
        // Not for a creative player; for a survival one within 20 blocks: 3 less one on easy; not in peaceful.
        assertFalse(mobs[1].contains("mutated_zombie"), mobs[1]);
        // A limit of -1 keeps trailing empty pieces, so the piece count less one counts every
        // occurrence, including one at the very end; 2 means the count=3 marker less one on easy,
        // and nothing from the marker 40 blocks away.
        assertEquals(2, mobs[2].split("selrolix:mutated_zombie", -1).length - 1, mobs[2]);
        // The peaceful marker stands at z -10, so a mob from it would be listed near z -9.5.
        assertFalse(mobs[3].contains("-60.0 -9.5"), mobs[3]);

        // Each use takes one key: the first number rises to 1, then to 2, while the second stays
        // 4.
        assertTrue(out.contains("[overlay] block.selrolix.vaccine.key_in 1 4"), out);
        assertTrue(out.contains("[overlay] block.selrolix.vaccine.key_in 2 4"), out);
        // Both keys went into the vaccine, so none are left in the inventory.
        assertFalse(out.split("> inventory\n")[1].contains("launch_key"));

        // The default state is the full one and glows at 12; with FULL set false it gives no
        // light.
        var tank = ZwBlocks.VACCINE_TANK.get().defaultBlockState();
        assertEquals(12, tank.getLightEmission());
        assertEquals(0, tank.setValue(VaccineTankBlock.FULL, false).getLightEmission());
    }
}

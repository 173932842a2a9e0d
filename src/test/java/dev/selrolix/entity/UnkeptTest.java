package dev.selrolix.entity;

import static dev.selrolix.entity.MutatedTest.after;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import org.junit.jupiter.api.Test;

/** From the start: a boat takes in a plain zombie but not a mutated one; held bodies go once alone; a mutated body drops only its key. */
class UnkeptTest {
    @Test
    void plagueBodiesBoardNoBoatsGoAndDropOnlyKeys() throws Exception {
        String out = Server.run("/gamemode creative", "/nzw roll", "/nzw enter",
                "/summon minecraft:zombie 4 65 0", "/summon minecraft:oak_boat 4 65 0",
                "/summon selrolix:mutated_zombie 0 65 4", "/summon minecraft:oak_boat 0 65 4", "/tick step 5", "mobs", "/kill @e",
                "/summon selrolix:mutated_zombie ~40 ~ ~ {CustomName:\"Far\"}", "/summon selrolix:mutated_zombie ~20 ~ ~ {CustomName:\"Near\"}",
                "/summon minecraft:zombie ~40 ~ ~2 {CustomName:\"Plain\"}", "/tick step 5", "mobs", "/kill @e",
                "/summon selrolix:mutated_zombie ~3 ~ ~ {equipment:{mainhand:{id:\"selrolix:launch_key\"},head:{id:\"minecraft:iron_helmet\"}},drop_chances:{mainhand:2.0,head:2.0}}",
                "/summon minecraft:zombie ~-3 ~ ~ {equipment:{head:{id:\"minecraft:iron_helmet\"}},drop_chances:{head:2.0}}",
                "/kill @e", "/tick step 25", "mobs");
        String boats = after(out, "/summon minecraft:zombie 4 65 0");
        assertTrue(boats.matches("(?s).*\\[mob\\] minecraft:zombie [^\n]* riding minecraft:oak_boat.*"), out);
        assertTrue(boats.matches("(?s).*\\[mob\\] selrolix:mutated_zombie #\\d+ at [^\n]* health 10\\.0/10\\.0\n.*"), out);
        // Named (held), a mutated body more than 32 blocks from the player despawns; a nearer one and a plain zombie stay.
        String named = after(out, "/summon selrolix:mutated_zombie ~40 ~ ~ {CustomName:\"Far\"}");
        assertFalse(named.contains("named Far"), out);
        assertTrue(named.contains("named Near") && named.contains("named Plain"), out);
        // Killed, the mutated body drops the launch key but not its helmet; the plain zombie drops its helmet.
        String drops = out.substring(out.lastIndexOf("> /tick step 25"));
        assertTrue(drops.contains("holding 1 selrolix:launch_key"), out);
        assertTrue(drops.lines().filter(l -> l.contains("holding 1 minecraft:iron_helmet")).count() == 1, out);
    }
}

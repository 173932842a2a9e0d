package dev.selrolix.entity;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import org.junit.jupiter.api.Test;

/** From the start: a boat takes in a plain zombie but not a mutated one. */
class UnkeptTest {
    @Test
    void plagueBodiesBoardNoBoats() throws Exception {
        String out = Server.run("/gamemode creative", "/nzw roll", "/nzw enter",
                "/summon minecraft:zombie 4 65 0", "/summon minecraft:oak_boat 4 65 0",
                "/summon selrolix:mutated_zombie 0 65 4", "/summon minecraft:oak_boat 0 65 4", "/tick step 5", "mobs");
        assertTrue(out.matches("(?s).*\\[mob\\] minecraft:zombie [^\n]* riding minecraft:oak_boat.*"), out);
        assertTrue(out.matches("(?s).*\\[mob\\] selrolix:mutated_zombie #\\d+ at 0\\.5 65\\.0 4\\.5 health 10\\.0/10\\.0\n.*"), out);
    }
}

package dev.selrolix.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** From the start: mutated zombies after a player break through a plank wall, not through stone; one smashes the If mirror. */
class BreakTest {
    @Test
    void theyBreakSoftBlocksOnly() throws Exception {
        List<String> lines = new ArrayList<>(List.of("/gamemode creative", "/nzw roll", "/nzw enter",
                "/setblock 0 65 0 stone", "/setblock 0 66 0 stone", "/tp 0 67 0"));
        for (int z = -3; z <= 3; z++) {
            for (int y = 65; y <= 66; y++) {
                lines.add("/setblock 6 " + y + " " + z + " oak_planks");
                lines.add("/setblock -6 " + y + " " + z + " stone");
            }
        }
        for (int z = -2; z <= 2; z++) {
            lines.add("/summon selrolix:mutated_zombie 10 65 " + z);
            lines.add("/summon selrolix:mutated_zombie -10 65 " + z);
        }
        // Then, with the If mirror set beside a creative player by /nzw start, a zombie walks to it and smashes it.
        lines.addAll(List.of("/gamemode survival", "/tick step 300", "/kill @e", "/nzw start", "/gamemode creative",
                "/summon selrolix:mutated_zombie ~8 ~ ~", "/tick step 200"));
        String out = Server.run(lines.toArray(String[]::new));
        String hunt = out.substring(0, out.indexOf("> /kill @e"));
        assertTrue(hunt.matches("(?s).*\\[block\\] minecraft:oak_planks at 6, 6[56], -?\\d broken.*"), out);
        assertFalse(hunt.contains("[block] minecraft:stone at -6"), out);
        String mirror = out.substring(out.indexOf("> /nzw start"));
        assertTrue(mirror.contains("[sound] minecraft:block.glass.hit") && mirror.contains("[block] nookworks:if_mirror at 0, 65, 2 broken"), out);
    }
}

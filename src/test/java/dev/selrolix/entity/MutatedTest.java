package dev.selrolix.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import org.junit.jupiter.api.Test;

/** The mutated dead from the start: they hunt and bite, a bell tolls them in; peaceful keeps the If empty. */
class MutatedTest {
    /** What the console printed after the line {@code > from} up to the next {@code > mobs} list's end. */
    static String after(String out, String from) {
        String rest = out.substring(out.indexOf("> " + from));
        int next = rest.indexOf("\n> ", rest.indexOf("> mobs") + 1);
        return next < 0 ? rest : rest.substring(0, next);
    }

    @Test
    void theyHuntAndHearTheBell() throws Exception {
        String out = Server.run("/gamemode creative", "/nzw roll", "/nzw enter",
                "/difficulty peaceful", "/summon selrolix:mutated_zombie ~3 ~ ~", "/tick step 100", "mobs",
                "/difficulty normal", "/summon selrolix:mutated_zombie 25 65 0", "/setblock 2 65 0 bell",
                "/tick step 200", "mobs", "use 2 65 0", "/tick step 200", "mobs",
                "/kill @e", "/gamemode survival", "/summon selrolix:mutated_zombie ~4 ~ ~", "/summon selrolix:mutated_zombie_villager ~-4 ~ ~",
                "/summon selrolix:mutated_husk ~ ~ ~4", "/summon selrolix:thin_air_zombie ~ ~ ~-4", "/tick step 30", "mobs");
        // Peaceful: no waves and the summoned one goes.
        assertFalse(after(out, "/tick step 100").contains("selrolix:mutated"), out);
        // A creative player is not hunted: it strolls; the bell calls it from 23 blocks to the bell.
        assertTrue(x(after(out, "/difficulty normal"), "#3 ") > 10, out);
        assertTrue(after(out, "use 2 65 0").contains("[sound] minecraft:block.bell.use"), out);
        assertTrue(Math.abs(x(after(out, "use 2 65 0"), "#3 ") - 2) < 4, out);
        // A survival player is hunted by each kind and bitten.
        String hunt = after(out, "/gamemode survival");
        for (String kind : new String[] {"mutated_zombie ", "mutated_zombie_villager ", "mutated_husk ", "thin_air_zombie "}) {
            assertTrue(hunt.matches("(?s).*selrolix:" + kind + "[^\n]*target Dev.*"), kind + out);
        }
        assertTrue(hunt.contains("[sound] minecraft:entity.zombie.infect"), out);
    }

    /** The x of the mob listed with that id. */
    static double x(String list, String id) {
        String line = list.substring(list.indexOf(id));
        return Double.parseDouble(line.split(" ")[2]);
    }
}

package dev.selrolix.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import org.junit.jupiter.api.Test;

/** The mutated dead from the start: they hunt and bite, a bell tolls them in, flank, scream, leap and hear steps; peaceful keeps the If empty. */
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
                "/summon selrolix:mutated_husk ~ ~ ~4", "/summon selrolix:thin_air_zombie ~ ~ ~-4", "/tick step 30", "mobs",
                // A flanker swings wide of the straight line a direct chaser keeps; a screamer calls one that sees only 16 blocks from 25.
                "/kill @e", "/tp 0 65 0", "/summon selrolix:mutated_zombie 30 65 0 {Pace:\"RUN\",Chase:\"FLANK\",CustomName:\"Flank\"}",
                "/summon selrolix:mutated_zombie 30 65 2 {Pace:\"RUN\",Chase:\"DIRECT\",CustomName:\"Direct\"}", "/tick step 60", "mobs",
                "/kill @e", "/summon selrolix:mutated_zombie 6 65 5 {Pace:\"RUN\",Voice:\"SCREAM\"}",
                "/summon selrolix:mutated_zombie 20 65 -15 {Pace:\"RUN\",Sense:\"DULL\",CustomName:\"Roused\"}", "/tick step 40", "mobs",
                "/kill @e", "/summon selrolix:thin_air_zombie 7 65 0", "/tick step 18", "mobs", "/tick step 3", "mobs", "/tick step 3", "mobs",
                "/tick step 3", "mobs", "/tick step 3", "mobs",
                // On hard a step carries 7.5 blocks: heard from a bridge 4 blocks up, out of sight, the zombie comes under it and sees; sneaking,
                // not. Waves come when the game time is a multiple of 40: each 30-tick look falls between two, after a /kill @e.
                "/kill @e", "/difficulty hard", "/setblock 0 68 -1 stone", "/setblock 0 68 0 stone", "/setblock 0 68 1 stone", "/tick step 22", "/kill @e",
                "/tp 0 69 1", "sneak on", "/summon selrolix:mutated_zombie 6 65 0 {Pace:\"RUN\",Sense:\"LEVEL\",CustomName:\"Sneaked\"}", "walk 0 -1.8",
                "/tick step 30", "mobs", "/tick step 10", "/kill @e", "/tp 0 69 1", "sneak off",
                "/summon selrolix:mutated_zombie 6 65 0 {Pace:\"RUN\",Sense:\"LEVEL\",CustomName:\"Heard\"}", "walk 0 -1.8", "/tick step 30", "mobs");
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
        String flank = after(out, "/summon selrolix:mutated_zombie 30 65 2 {Pace:\"RUN\",Chase:\"DIRECT\",CustomName:\"Direct\"}");
        assertTrue(Math.abs(z(flank, "named Flank") - 0.5) > 2 && Math.abs(z(flank, "named Direct") - 2.5) < 1, out);
        String scream = after(out, "/summon selrolix:mutated_zombie 6 65 5 {Pace:\"RUN\",Voice:\"SCREAM\"}");
        assertTrue(scream.contains("[sound] minecraft:entity.ghast.hurt"), out);
        assertTrue(scream.matches("(?s).*named Roused health 10\\.0/10\\.0 target Dev.*"), out);
        // The thin-air zombie leaps at the player across the flat ground: up in the air on the way.
        String leap = out.substring(out.indexOf("> /summon selrolix:thin_air_zombie 7 65 0"), out.indexOf("> /difficulty hard"));
        assertTrue(leap.matches("(?s).*selrolix:thin_air_zombie #\\d+ at [1-6]\\.\\d 6[6-8]\\.\\d .*"), out);
        String sneaking = after(out, "sneak on"), walking = after(out, "sneak off");
        assertTrue(sneaking.lines().anyMatch(l -> l.endsWith("named Sneaked health 10.0/10.0")), out);
        assertTrue(walking.matches("(?s).*selrolix:mutated_zombie #\\d+ at [0-3]\\.\\d [^\n]* named Heard [^\n]*target Dev.*"), out);
    }

    /** The z of the mob whose line holds that text. */
    static double z(String list, String text) {
        String line = list.lines().filter(l -> l.contains(text)).findFirst().orElseThrow();
        return Double.parseDouble(line.split(" ")[6]);
    }

    /** The x of the mob listed with that id. */
    static double x(String list, String id) {
        String line = list.substring(list.indexOf(id));
        return Double.parseDouble(line.split(" ")[2]);
    }
}

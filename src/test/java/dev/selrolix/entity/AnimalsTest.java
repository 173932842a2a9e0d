package dev.selrolix.entity;

import static dev.selrolix.entity.MutatedTest.after;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import org.junit.jupiter.api.Test;

/** The infected animals from the start: they leave a creative player be and hunt a survival one; crows gather over the Capital's roosts; a cat leaps. */
class AnimalsTest {
    static final String[] KINDS = {"zombie_cow", "zombie_wolf", "mutated_zombie_horse", "infected_cat", "infected_rat",
            "infected_camel", "infected_scorpion", "infected_bat"};

    @Test
    void theyHuntASurvivalPlayerAndCrowsRoost() throws Exception {
        java.util.List<String> lines = new java.util.ArrayList<>(java.util.List.of("/gamemode creative", "/nzw roll", "/nzw enter", "/difficulty normal"));
        for (String kind : KINDS) {
            lines.add("/summon selrolix:" + kind + " ~5 ~ ~");
        }
        lines.addAll(java.util.List.of("/tick step 40", "mobs", "/gamemode survival", "/tick step 40", "mobs",
                "/gamemode creative", "/nzw capgo 0 0 0", "/tick step 300", "mobs",
                "/kill @e", "/tp 0 65 0", "/setblock 0 65 0 stone", "/setblock 0 66 0 stone", "/tp 0 67 0", "/gamemode survival",
                "/summon selrolix:infected_cat 3 65 0", "/tick step 30", "mobs", "/tick step 3", "mobs", "/tick step 3", "mobs", "/tick step 3", "mobs"));
        String out = Server.run(lines.toArray(String[]::new));
        String creative = after(out, "/tick step 40");
        String survival = after(out, "/gamemode survival");
        for (String kind : KINDS) {
            assertTrue(creative.contains("[mob] selrolix:" + kind + " "), kind + out);
            assertFalse(creative.matches("(?s).*selrolix:" + kind + " [^\n]*target Dev.*"), kind + out);
            assertTrue(survival.matches("(?s).*selrolix:" + kind + " [^\n]*target Dev.*"), kind + out);
        }
        assertTrue(survival.contains("[sound] minecraft:entity.generic.hurt"), out);
        // Near the Capital the flock comes, three at a time, high over the roosts.
        long crows = after(out, "/nzw capgo").lines().filter(l -> l.startsWith("[mob] selrolix:capital_crow ")).count();
        assertTrue(crows >= 3 && crows <= Crows.FLOCK, out);
        // A cat leaps with a hiss at the player two blocks up.
        String cat = out.substring(out.indexOf("> /summon selrolix:infected_cat 3 65 0"));
        assertTrue(cat.contains("[sound] minecraft:entity.cat.hiss") && cat.matches("(?s).*selrolix:infected_cat #\\d+ at [0-3]\\.\\d 6[7-9]\\.\\d .*"), out);
    }
}

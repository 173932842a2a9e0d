package dev.selrolix.entity;

import static dev.selrolix.entity.MutatedTest.after;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import org.junit.jupiter.api.Test;

/** Remains, the sentry golem (still on peaceful) and the sewer bloom (lash, grab, spores) from the start; the experience a kill gives. */
class OthersTest {
    @Test
    void remainsBreakOnlyByHandTheGolemShootsTheBloomLashesAndSpores() throws Exception {
        String out = Server.run("/gamemode creative", "/nzw roll", "/nzw enter", "/difficulty normal",
                "/summon selrolix:remains 0 65 15", "/give @s selrolix:grenade", "use", "/tick step 60", "mobs",
                "/tp 0 65 14", "attack", "mobs",
                "/tp 0 65 0", "/summon selrolix:sentry_golem ~10 ~ ~", "/summon selrolix:sewer_bloom ~-8 ~ ~", "/gamemode survival",
                "/tick step 60", "mobs", "/gamemode creative", "/tp -6 65 0", "attack", "/tick step 10", "/tp -6 65 0", "attack", "/tick step 10", "/tp -6 65 0", "attack", "/tick step 2", "mobs",
                "/difficulty peaceful", "/kill @e", "/summon selrolix:sentry_golem ~8 ~ ~", "/tick step 100", "mobs",
                "/gamemode survival", "/attribute @s minecraft:attack_damage base set 200", "/kill @e", "/summon selrolix:sentry_golem ~2 ~ ~",
                "attack", "inventory", "/summon selrolix:mutated_zombie ~2 ~ ~ {Tags:\"selrolix_film\"}", "attack", "inventory", "mobs");
        // A grenade going off beside the body leaves it; the player's strike breaks it.
        assertTrue(after(out, "use").contains("[sound] minecraft:entity.generic.explode"), out);
        assertTrue(after(out, "use").contains("[mob] selrolix:remains #2 at 0.5 65.0 15.5"), out);
        assertFalse(after(out, "attack").contains("selrolix:remains #2 "), out);
        // The golem shoots at the player from ten blocks, the bloom opens and lashes; the player is hurt.
        String fight = after(out, "/gamemode survival");
        assertTrue(fight.matches("(?s).*selrolix:sentry_golem [^\n]*target Dev.*") && fight.contains("[mob] minecraft:arrow"), out);
        assertTrue(fight.matches("(?s).*selrolix:sewer_bloom [^\n]*target Dev.*") && fight.contains("[sound] minecraft:entity.creaking.activate"), out);
        assertTrue(fight.contains("[sound] minecraft:entity.generic.hurt"), out);
        // From six to fifteen blocks the bloom grabs: the player is pulled in with a creak.
        assertTrue(fight.contains("[sound] minecraft:entity.creaking.twitch"), out);
        // Hurt (up to three times: a hurt lets them out two times in three), the bloom lets out its spores.
        assertTrue(after(out, "/tp -6 65 0").contains("[mob] minecraft:area_effect_cloud"), out);
        // On peaceful the golem lets the player be.
        String peaceful = after(out, "/difficulty peaceful");
        assertFalse(peaceful.contains("[sound] minecraft:block.dispenser.launch") || peaceful.contains("[sound] minecraft:entity.generic.hurt"),
                out);
        // The golem killed by the player gives its 15 points; a zombie staged for the ending film gives none.
        assertTrue(after(out, "/attribute @s minecraft:attack_damage base set 200").matches("(?s).*experience 15 points.*experience 15 points.*"), out);
    }
}

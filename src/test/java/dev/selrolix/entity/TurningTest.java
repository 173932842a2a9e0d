package dev.selrolix.entity;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import org.junit.jupiter.api.Test;

/** From the start: a player dying in the If rises as a zombie with the player's name; putting it down is a familiar face; villagers turn mutated. */
class TurningTest {
    @Test
    void theDeadRiseAndArePutDown() throws Exception {
        String out = Server.run("/gamemode creative", "/nzw roll", "/nzw enter", "/gamemode survival", "/difficulty peaceful",
                "/kill", "mobs", "respawn", "/nzw enter", "/gamemode creative",
                "/attribute @s minecraft:attack_damage base set 100", "attack",
                "/kill @e", "/difficulty hard", "/summon minecraft:villager ~3 ~ ~", "/summon minecraft:zombie ~5 ~ ~", "/tick step 1000", "mobs");
        assertTrue(out.contains("[mob] selrolix:mutated_zombie #2 at 0.5 65.0 0.5 named Dev health 10.0/10.0"), out);
        assertTrue(out.substring(out.indexOf("> attack")).contains("[advancement] selrolix:familiar_face"), out);
        // A plain zombie kills a villager on hard: it turns into a mutated zombie villager.
        assertTrue(out.substring(out.indexOf("> /difficulty hard")).contains("[mob] selrolix:mutated_zombie_villager"), out);
    }
}

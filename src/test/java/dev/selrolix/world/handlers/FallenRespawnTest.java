package dev.selrolix.world.handlers;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A bed sets the spawn point in the overworld; in the If it is refused, so the player comes back
 *  at the overworld bed. */
class FallenRespawnTest {
    @Test
    void spawnPointInTheIfIsRefused() throws Exception {
        Said said = new Said("/setblock 3 -60 0 minecraft:red_bed", "use 3 -60 0", "/kill", "respawn",
                "/nzw roll", "/nzw enter", "/tick step 601", "/setblock 0 70 0 minecraft:red_bed", "use 0 70 0",
                "/kill", "respawn");
        assertTrue(said.to("use 3 -60 0").contains("[chat] block.minecraft.set_spawn"), said.to("use 3 -60 0"));
        assertTrue(said.to("respawn", 1).contains("Dev respawned at 3.5 -60.0 0.5 in minecraft:overworld"), said.to("respawn", 1));
        assertTrue(!said.to("use 0 70 0").contains("set_spawn"), "no spawn point set in the If");
        assertTrue(said.to("respawn", 2).contains("Dev respawned at 3.5 -60.0 0.5 in minecraft:overworld"), said.to("respawn", 2));
    }
}

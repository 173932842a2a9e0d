package dev.selrolix.infection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import org.junit.jupiter.api.Test;

/** The infection clock, run from the console as a player lives it. */
class InfectionTest {
    /** The answers, one per console line, in order: each starts with the line itself. */
    static final class Answers {
        private final String[] parts;
        private int at;

        Answers(String out) {
            parts = out.split("\n> ");
        }

        String next(String line) {
            while (++at < parts.length) {
                if (parts[at].startsWith(line + "\n") || parts[at].equals(line)) return parts[at];
            }
            throw new AssertionError("no answer to " + line);
        }
    }

    @Test
    void theClockInfectsRunsPausesWarnsBitesKillsAndClearsOnRespawn() throws Exception {
        var out = new Answers(Server.run(
                "/difficulty hard", "/summon selrolix:mutated_zombie 0 -60 2", "/tick step 40", "/nzw infection",
                "/nzw infection 100", "/summon selrolix:mutated_zombie 0 -60 2", "/tick step 40", "/nzw infection",
                "/nzw infection 5", "/tick step 40", "/nzw infection", "/kill @e", "/nzw infection clear",
                "/difficulty peaceful", "/gamemode creative", "/nzw roll", "/nzw enter", "/tick step 20", "/nzw infection",
                "/gamemode survival", "/tick step 20", "/nzw infection",
                "/nzw infection 241", "/tick step 20", "/nzw infection",
                "/nzw infection 181", "/tick step 20",
                "/nzw infection 61", "/tick step 20", "inventory",
                "/nzw inside refuge 0", "/nzw infection 100", "/tick step 100", "/nzw infection",
                "/nzw find market", "/nzw infection 2", "/tick step 40", "/nzw infection", "respawn", "/nzw infection",
                "/nzw infection 60", "/kill", "respawn", "/nzw infection",
                "/nzw infection clear", "/setblock 0 -60 3 nookworks:if_mirror", "/setblock 0 -59 3 nookworks:if_mirror[half=upper]",
                "use 0 -60 3", "/nzw infection"));

        // A bite takes time off only an infected player: 240 ticks when hard, never below one second.
        out.next("/tick step 40");
        assertTrue(out.next("/nzw infection").contains("Not infected"));
        out.next("/tick step 40");
        assertTrue(out.next("/nzw infection").contains("Infection: 88 s left"));
        out.next("/tick step 40");
        assertTrue(out.next("/nzw infection").contains("Infection: 1 s left"));

        out.next("/nzw enter");
        // A creative player is never infected.
        assertTrue(out.next("/nzw infection").contains("[chat] Not infected"));
        out.next("/gamemode survival");
        String caught = out.next("/tick step 20");
        assertTrue(caught.contains("[sound] minecraft:entity.zombie.infect") && caught.contains("[advancement] selrolix:root"), caught);
        assertTrue(out.next("/nzw infection").contains("Infection: 900 s left"));
        // Above three minutes no symptoms, even on a thirty-second mark.
        out.next("/nzw infection 241");
        assertFalse(out.next("/tick step 20").contains("[overlay]"));
        assertTrue(out.next("/nzw infection").contains("Infection: 240 s left"));
        out.next("/nzw infection 181");
        assertTrue(out.next("/tick step 20").contains("[overlay] message.selrolix.dizzy"));
        out.next("/nzw infection 61");
        String dying = out.next("/tick step 20");
        assertTrue(dying.contains("[overlay] message.selrolix.dying") && dying.contains("[sound] minecraft:entity.zombie.ambient"), dying);
        String effects = out.next("inventory");
        assertTrue(effects.contains("effect minecraft:nausea") && effects.contains("effect minecraft:slowness")
                && effects.contains("effect minecraft:darkness"), effects);
        // Inside an institute refuge the clock stands still.
        out.next("/nzw inside refuge 0");
        out.next("/tick step 100");
        assertTrue(out.next("/nzw infection").contains("Infection: 100 s left"));
        // At 0 the plague kills with its own damage type; a death in the If clears it on respawn.
        out.next("/nzw infection 2");
        String death = out.next("/tick step 40");
        assertTrue(death.contains("[chat] death.attack.selrolix.infection Dev"), death);
        assertTrue(out.next("/nzw infection").contains("Infection: 0 s left"));
        out.next("respawn");
        assertTrue(out.next("/nzw infection").contains("Not infected"));
        // A death outside the If keeps the clock through the respawn.
        out.next("/kill");
        assertTrue(out.next("respawn").contains("respawned"));
        assertTrue(out.next("/nzw infection").contains("Infection: 60 s left"));
        // Through a mirror into the If: infected on the change of dimension, and the opening starts (first arrival).
        out.next("/nzw infection clear");
        String through = out.next("use 0 -60 3");
        assertTrue(through.contains("[sound] minecraft:entity.zombie.infect") && through.contains("[abilities] invulnerable true"), through);
        assertTrue(out.next("/nzw infection").contains("Infection: 900 s left"));
        // Stopped mid-film, the opening is not seen: the next start logs in in the If and plays it then.
        String login = Server.again("/nzw infection");
        assertTrue(login.contains("[abilities] invulnerable true") && login.contains("[chat] Infection: 900 s left"), login);
    }
}

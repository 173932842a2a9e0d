package dev.selrolix.entity;

import static dev.selrolix.entity.MutatedTest.after;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Natural spawns from the start: the region biome's list rolled round a player, none under a roof lit by torches. */
class SpawnsTest {
    static final Pattern MOB = Pattern.compile("\\[mob\\] (\\S+) #\\d+ at (\\S+) (\\S+) (\\S+) .*");

    @Test
    void theDesertsHusksComeInTheOpenButNotUnderALitRoof() throws Exception {
        // A creative player gets no horde, so what comes is the natural spawner's.
        List<String> lines = new ArrayList<>(List.of("/gamemode creative", "/nzw roll", "/nzw enter", "/nzw region desert",
                "/time set night", "/tick step 300", "mobs", "/kill @e"));
        // Then a roof of leaves (nothing spawns on leaves) three blocks up over 80 by 80 blocks round the player, a torch
        // every five blocks under it: unlit, zombies come under it.
        for (int dx = -40; dx < 40; dx++) {
            for (int dz = -40; dz < 40; dz++) {
                lines.add("/setblock ~" + dx + " ~3 ~" + dz + " oak_leaves");
                if (dx % 5 == 0 && dz % 5 == 0) lines.add("/setblock ~" + dx + " ~ ~" + dz + " torch");
            }
        }
        lines.addAll(List.of("/tick step 1200", "mobs"));
        String out = Server.run(lines.toArray(String[]::new));
        assertTrue(after(out, "/tick step 300").contains("[mob] selrolix:mutated_husk "), out);
        double[] player = null;
        int under = 0;
        for (String line : after(out, "/tick step 1200").lines().toList()) {
            Matcher m = MOB.matcher(line);
            if (!m.matches()) continue;
            double[] at = {Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)), Double.parseDouble(m.group(4))};
            if (m.group(1).equals("minecraft:player")) player = at;
            // Well inside the roof's edge, so a mob come from outside by its own walk is not counted.
            else if (Math.abs(at[0] - player[0]) < 32 && Math.abs(at[2] - player[2]) < 32 && Math.abs(at[1] - player[1]) < 3) under++;
        }
        assertEquals(0, under, out);
    }
}

package dev.selrolix.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** WeatherFog from the client start: rain closes the fog in; a settled desert storm closes it further, tints it sand and blows dust. */
class WeatherFogTest {
    @Test
    void rainAndTheDesertStormCloseTheFog() throws Exception {
        String out = Client.run("/gamemode creative", "/nzw roll", "/nzw enter", "/tick step 2", "/weather rain", "/tick step 2",
                "/nzw region DESERT", "/tick step 60", "/weather clear", "/tick step 2");
        int rain = out.indexOf("> /weather rain"), desert = out.indexOf("> /nzw region DESERT");
        assertTrue(out.lastIndexOf("[fog] near 176 far 192 colour 0.4 0.4 0.5", rain) > 0, out);
        // Rain alone: 0.4 of the far plane goes (192 * 0.6 = 115, printed to 8 blocks).
        int rained = out.indexOf("[fog] near 104 far 112", rain);
        assertTrue(rained > 0 && rained < desert, out);
        // Fifty ticks in the desert settle the storm: 0.8 goes (192 * 0.2 = 38) and the colour is the sand's.
        String storm = Client.after(out, "/tick step 60");
        assertTrue(storm.contains("[fog] near 32 far 40 colour 0.8 0.7 0.5"), out);
        assertTrue(storm.contains("[particles] minecraft:falling_dust"), out);
        assertTrue(out.substring(out.indexOf("> /weather clear")).contains("[fog] near 176 far 192"), out);
    }
}

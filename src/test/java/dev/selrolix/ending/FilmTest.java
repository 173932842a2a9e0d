package dev.selrolix.ending;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;
import dev.selrolix.registry.ZwEntities;

import net.minecraft.util.random.Weighted;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.junit.jupiter.api.Test;

/** The films from the start: the opening once on arrival, each /nzw film, the cut scenes near their places. */
class FilmTest {
    /** What the k-th (from 0) console line {@code line} printed, up to the next line. */
    static String part(String out, String line, int k) {
        int at = -1;
        for (int i = 0; i <= k; i++) at = out.indexOf("> " + line + "\n", at + 1);
        if (at < 0) return "(not run: " + line + ")";
        int next = out.indexOf("\n> ", at + 1);
        return next < 0 ? out.substring(at) : out.substring(at, next);
    }

    @Test
    void filmsHoldThePlayerAndEndAtTheirLengthDeathOrOnce() throws Exception {
        // A spawn list with mutated zombies, as a data pack could give the If: held back near a watcher.
        NeoForge.EVENT_BUS.addListener((LevelEvent.PotentialSpawns e) -> e.addSpawnerData(new Weighted<>(
                new MobSpawnSettings.SpawnerData(ZwEntities.MUTATED_ZOMBIE.get(), UniformInt.of(1, 1)), 1)));
        String out = Server.run("/nzw film opening", "/nzw roll", "/nzw enter", "walk 4 0", "/tick step 1", "mobs",
                "/tick step 598", "mobs", "/tick step 1", "/tick step 200", "mobs",
                "/kill", "respawn", "/nzw enter", "/nzw film credits",
                "/nzw find ascent", "/tick step 20", "/tick step 130", "/tick step 40",
                "/tp -1204 406 6872", "/tick step 20", "/kill", "respawn", "/nzw enter",
                "/nzw find refuge", "/nzw film vandal", "/tick step 90",
                "/nzw film ascent", "/setblock 0 200 0 nookworks:if_mirror", "/setblock 0 201 0 nookworks:if_mirror[half=upper]",
                "use 0 200 0", "mobs", "/nzw film credits", "/setblock 0 -60 3 nookworks:if_mirror",
                "/setblock 0 -59 3 nookworks:if_mirror[half=upper]", "use 0 -60 3", "/nzw film credits");
        assertTrue(part(out, "/nzw film opening", 0).contains("[chat] Not in the If: /nzw enter"), out);
        // First arrival: the opening holds the player (invulnerable), puts them back when moved, spawns nothing near.
        assertTrue(part(out, "/nzw enter", 0).contains("[abilities] invulnerable true"), out);
        assertTrue(part(out, "mobs", 0).matches("(?s).*minecraft:player #\\d+ at 0\\.5 .*"), out);
        assertFalse(part(out, "mobs", 1).contains("selrolix:mutated_zombie"), out);
        // It ends at its length (600 ticks); after it, mutated spawn round the player again.
        assertTrue(part(out, "/tick step 1", 1).contains("[abilities] invulnerable false"), out);
        assertTrue(part(out, "mobs", 2).contains("selrolix:mutated_zombie"), out);
        // The second arrival plays nothing; an unknown film gets the list.
        assertFalse(part(out, "/nzw enter", 1).contains("[abilities]"), out);
        assertTrue(part(out, "/nzw film credits", 0).contains("Films: opening, ending, vandal, ascent, base"), out);
        // The ascent at its site, once; the base on the sky base, ended by death.
        assertTrue(part(out, "/tick step 20", 0).contains("invulnerable true"), out);
        assertTrue(part(out, "/tick step 130", 0).contains("invulnerable false"), out);
        assertFalse(part(out, "/tick step 40", 0).contains("[abilities]"), out);
        assertTrue(part(out, "/tick step 20", 1).contains("invulnerable true"), out);
        assertTrue(part(out, "/kill", 1).contains("invulnerable false"), out);
        // The refuge door opening plays the vandal film.
        assertTrue(part(out, "/nzw film vandal", 0).contains("[sound] minecraft:block.iron_door.open")
                && part(out, "/nzw film vandal", 0).contains("invulnerable true"), out);
        assertTrue(part(out, "/tick step 90", 0).contains("invulnerable false"), out);
        // Through the If's mirror home to the world spawn: the running film ends and the player is released.
        assertTrue(part(out, "use 0 200 0", 0).contains("invulnerable false"), out);
        assertTrue(part(out, "mobs", 3).matches("(?s).*minecraft:player #\\d+ at 0\\.5 -60\\.0 0\\.5 .*"), out);
        assertTrue(part(out, "/nzw film credits", 1).contains("Not in the If"), out);
        // A mirror in the overworld leads back in; the opening, seen, does not play again.
        assertFalse(part(out, "use 0 -60 3", 0).contains("[abilities]"), out);
        assertTrue(part(out, "/nzw film credits", 2).contains("Films: "), out);
    }
}

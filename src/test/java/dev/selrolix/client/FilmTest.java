package dev.selrolix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Films on screen from the client start: the opening's timeline and camera, held input, Esc skips; the cure clears
 * the fog and sky, asking again stops it, using once more resumes it; the daemon's pictures of the If and the overworld.
 */
class FilmTest {
    @Test
    void theOpeningPlaysOnScreenAndTheCureClearsTheFog() throws Exception {
        String out = Client.run("/nzw roll", "daemon", "/nzw enter", "/tick step 40", "/tick step 1", "use", "/tick step 80", "esc", "/tick step 1",
                "/tp Dev 0 150 0", "/setblock 0 149 0 minecraft:stone", "/setblock 1 150 0 selrolix:vaccine",
                "/give Dev selrolix:launch_key 4", "use 1 150 0", "use 1 150 0", "use 1 150 0", "use 1 150 0",
                "use 1 150 0", "/tick step 1", "esc", "/tick step 1", "use 1 150 0", "yes", "/tick step 1", "use 1 150 0", "daemon");
        // At login the client is told whether the world is cured, before the console's first line.
        int told = out.indexOf("[payload] received selrolix:cured");
        assertTrue(told >= 0 && told < out.indexOf("> /nzw roll"), out);
        // First arrival: the opening comes to the client, the HUD and hand go, the FOV is the film's.
        assertTrue(Client.after(out, "/nzw enter").contains("[payload] received selrolix:film"), out);
        String start = Client.after(out, "/tick step 40");
        assertTrue(start.contains("[hud] hidden") && start.contains("[hand] hidden") && start.contains("[camera] fov 60.0"), out);
        assertTrue(start.contains("[screen] letterbox, black"), out);
        // The first subtitle fades in from tick 40 of the film and is gone by tick 120.
        assertFalse(start.contains("film.selrolix.opening.1"), out);
        assertTrue(Client.after(out, "/tick step 1").contains("[gui] film.selrolix.skip | film.selrolix.opening.1"), out);
        assertTrue(Client.after(out, "use").contains("[input] blocked"), out);
        assertTrue(Client.after(out, "/tick step 80").contains("[gui] film.selrolix.skip\n"), out);
        // Esc: the pause screen is refused, the film is skipped on the server, the view comes back.
        String skip = Client.after(out, "esc");
        assertTrue(skip.contains("[screen] PauseScreen refused") && skip.contains("[payload] sent selrolix:film_skip"), out);
        assertTrue(out.contains("[camera] fov 70.0\n[hud] shown\n[hand] shown"), out);
        // The opening's shots move the camera away from the player's eyes, where it is again after Esc and when moved.
        List<String> shots = start.lines().filter(line -> line.startsWith("[camera] at")).toList();
        String eyes = Client.after(out, "/tick step 1", out.indexOf("> esc")).lines().filter(line -> line.startsWith("[camera] at")).findFirst().orElseThrow();
        assertTrue(shots.size() > 10 && !shots.contains(eyes), out);
        assertTrue(out.indexOf("[camera] at 0.5, 151.6, 0.5 yaw 0 pitch 0 roll 0\n", out.indexOf("> /tp Dev")) > 0, out);
        // Four keys and the vaccine: Cured reaches the client; once the ending is skipped the fog is pushed out.
        assertTrue(out.contains("[fog] near 176 far 192"), out);
        int cured = out.indexOf("[payload] received selrolix:cured", out.indexOf("key_in 4 4"));
        assertTrue(out.indexOf("[fog] near 144 far 192", cured) > 0, out);
        // The sky: the biome's grey before the cure, bent toward CuredSky's blue after it.
        assertTrue(blueness(out.substring(out.lastIndexOf("[sky] colour", cured))) < 0.15, out);
        assertTrue(blueness(out.substring(out.indexOf("[sky] colour", cured))) > 0.25, out);
        // Using it again asks; yes sends Stop, and the fog closes in again.
        assertTrue(out.contains("[payload] received selrolix:vaccine_ask_stop\n[screen] ConfirmScreen: block.selrolix.vaccine.confirm.title"), out);
        assertTrue(Client.after(out, "yes").contains("[payload] sent selrolix:vaccine_stop"), out);
        assertTrue(out.substring(out.lastIndexOf("> yes")).contains("[fog] near 176 far 192"), out);
        assertTrue(out.substring(out.lastIndexOf("> use")).contains("[overlay] block.selrolix.vaccine.resumed"), out);
        // The daemon's pictures: the If's is FallenView's town (walls, road, ash), the overworld's the plain sky and ground.
        assertTrue(colours("daemon_if.png") > 10, out);
        assertEquals(2, colours("daemon_overworld.png"), out);
    }

    /** Blue less red in the first sky colour line of the text. */
    private static float blueness(String text) {
        String[] rgb = text.substring("[sky] colour ".length(), text.indexOf('\n')).split(" ");
        return Float.parseFloat(rgb[2]) - Float.parseFloat(rgb[0]);
    }

    /** The distinct colours of a picture the client wrote, deleted after. */
    private static long colours(String name) throws Exception {
        Path file = Path.of(name);
        BufferedImage image = ImageIO.read(file.toFile());
        Files.delete(file);
        return IntStream.range(0, image.getWidth() * image.getHeight()).map(i -> image.getRGB(i % image.getWidth(), i / image.getWidth())).distinct().count();
    }
}

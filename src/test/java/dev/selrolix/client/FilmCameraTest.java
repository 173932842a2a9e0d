package dev.selrolix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/**
 * The film's camera as CameraMixin asks for it each frame ({@code FilmCamera.view(partial)}; the
 * stand-in weaves no mixin, so the test asks): the ascent shot rises six blocks over the site,
 * eased, with the partial tick in between.
 */
class FilmCameraTest {
    @Test
    void theAscentShotRisesEasedOverTheSite() throws Exception {
        List<double[]> heights = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post tick) -> {
            FilmCamera.View now = FilmCamera.view(0f), half = FilmCamera.view(0.5f);
            if (now != null && now.detached()) heights.add(new double[] {now.pos().y, half.pos().y});
        });
        Client.run("/nzw roll", "/nzw enter", "esc", "/tick step 2", "/nzw film ascent", "/tick step 140");

        // Ticks 10 to 118 of the 130: the shot away from the player, rising from the sky anchor.
        assertTrue(heights.size() > 100, "frames of the shot: " + heights.size());
        double first = heights.get(0)[0], last = heights.get(heights.size() - 1)[0];
        assertEquals(6.0, last - first, 0.1, "the rise");
        double start = heights.get(1)[0] - first, middle = 0, end = last - heights.get(heights.size() - 2)[0];
        for (int i = 1; i < heights.size(); i++) {
            double step = heights.get(i)[0] - heights.get(i - 1)[0];
            assertTrue(step >= 0, "never sinks");
            middle = Math.max(middle, step);
            // The half tick lies between this tick and the next.
            assertTrue(heights.get(i - 1)[1] >= heights.get(i - 1)[0] && heights.get(i - 1)[1] <= heights.get(i)[0]);
        }
        assertTrue(start < middle / 3 && end < middle / 3, "eased: " + start + " " + middle + " " + end);
    }
}

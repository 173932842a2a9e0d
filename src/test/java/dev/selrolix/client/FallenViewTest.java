package dev.selrolix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import dev.nookworks.client.render.DaemonView;

import org.junit.jupiter.api.Test;

/** The If's picture in the daemon view: the same for the same eye and time, sky over the horizon and ground under it. */
class FallenViewTest {
    @Test
    void thePictureIsSteadyAndHasSkyAndGround() {
        DaemonView.Eye eye = new DaemonView.Eye(8, 8, 16);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                assertEquals(FallenView.pixel(x, y, 100, eye), FallenView.pixel(x, y, 100, eye));
            }
        }
        // Straight up and straight down from an eye looking level see different things.
        assertNotEquals(FallenView.pixel(8, 0, 100, eye), FallenView.pixel(8, 15, 100, eye));
    }
}

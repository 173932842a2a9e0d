// Stand-in (stubs/): the nookworks mod's DaemonView (the daemon's small picture of a destination), only the members the mod calls, and the picture written out where nookworks would show it.
package dev.nookworks.client.render;

import dev.nookworks.travel.DaemonDestinations;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import javax.imageio.ImageIO;

/** Draws a destination's picture pixel by pixel, seen from an eye in front of the picture. */
public final class DaemonView {
    /** The eye: across and down in pixels of the picture, away in pixels in front of it. */
    public record Eye(float across, float down, float away) {}

    /** The picture's side in pixels; each is written as a square this many pixels wide. */
    private static final int SIZE = 32, SCALE = 8;

    private DaemonView() {}

    /** The picture's own look: a plain sky above the eye's horizon, ground below (ARGB). */
    public static int pixel(DaemonDestinations.Look look, int col, int row, float partial, Eye eye) {
        return row + 0.5F < eye.down() ? 0xFF8FB4E0 : 0xFF5A7A3A;
    }

    /** Draws the picture of a destination at a time, seen from an eye centred before it, into a PNG file. */
    public static void write(DaemonDestinations.Look look, float time, Path file) throws IOException {
        Eye eye = new Eye(SIZE / 2.0F, SIZE / 2.0F, SIZE);
        BufferedImage image = new BufferedImage(SIZE * SCALE, SIZE * SCALE, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < SIZE * SCALE; y++) {
            for (int x = 0; x < SIZE * SCALE; x++) {
                image.setRGB(x, y, pixel(look, x / SCALE, y / SCALE, time, eye));
            }
        }
        ImageIO.write(image, "png", file.toFile());
    }
}

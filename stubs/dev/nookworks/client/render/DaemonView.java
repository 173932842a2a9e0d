// Stand-in (stubs/): the nookworks mod's DaemonView (the daemon's small picture of a destination), only the members the mod calls.
package dev.nookworks.client.render;

import dev.nookworks.travel.DaemonDestinations;

/** Draws a destination's picture pixel by pixel, seen from an eye in front of the picture. */
public final class DaemonView {
    /** The eye: across and down in pixels of the picture, away in pixels in front of it. */
    public record Eye(float across, float down, float away) {}

    private DaemonView() {}

    /** The picture's own look: a plain sky above the eye's horizon, ground below (ARGB). */
    public static int pixel(DaemonDestinations.Look look, int col, int row, float partial, Eye eye) {
        return row + 0.5F < eye.down() ? 0xFF8FB4E0 : 0xFF5A7A3A;
    }
}

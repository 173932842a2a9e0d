// Stand-in (stubs/): com.mojang.blaze3d.platform.Window, only the members the mod calls.
package com.mojang.blaze3d.platform;

/** The game window: 1280x720 at GUI scale 3. */
public class Window {
    public int getWidth() { return 1280; }

    public int getHeight() { return 720; }

    public int getGuiScale() { return 3; }

    public int getGuiScaledWidth() { return (int) Math.ceil(getWidth() / (double) getGuiScale()); }

    public int getGuiScaledHeight() { return (int) Math.ceil(getHeight() / (double) getGuiScale()); }
}

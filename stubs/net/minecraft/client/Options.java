// Stand-in (stubs/): net.minecraft.client.Options, only the members the mod calls.
package net.minecraft.client;

/** The player's video settings. */
public class Options {
    public int renderDistance = 12;
    public float fov = 70.0F;

    /** Chunks of view distance. */
    public int getEffectiveRenderDistance() { return renderDistance; }
}

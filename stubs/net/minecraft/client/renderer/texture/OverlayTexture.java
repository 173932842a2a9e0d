// Stand-in (stubs/): net.minecraft.client.renderer.texture.OverlayTexture, only the members the mod calls.
package net.minecraft.client.renderer.texture;

/** The hurt/white-flash overlay coordinates packed in one int. */
public final class OverlayTexture {
    public static final int NO_OVERLAY = pack(0, 10);

    private OverlayTexture() {}

    public static int pack(int u, int v) { return u | v << 16; }
}

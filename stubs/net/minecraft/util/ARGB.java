// Stand-in (stubs/): net.minecraft.util.ARGB, only the members the mod calls.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {}

    /** Blends two ARGB colours channel by channel, the colour channels in linear light. */
    public static int srgbLerp(float t, int from, int to) {
        int a = Math.round(Mth.lerp(t, from >>> 24, to >>> 24));
        int r = lerpSrgb(t, from >> 16 & 255, to >> 16 & 255);
        int g = lerpSrgb(t, from >> 8 & 255, to >> 8 & 255);
        int b = lerpSrgb(t, from & 255, to & 255);
        return a << 24 | r << 16 | g << 8 | b;
    }

    private static int lerpSrgb(float t, int a, int b) {
        double la = toLinear(a / 255.0), lb = toLinear(b / 255.0);
        double l = la + t * (lb - la);
        double s = l <= 0.0031308 ? l * 12.92 : 1.055 * Math.pow(l, 1 / 2.4) - 0.055;
        return (int) Math.round(Math.clamp(s, 0.0, 1.0) * 255);
    }

    private static double toLinear(double s) { return s <= 0.04045 ? s / 12.92 : Math.pow((s + 0.055) / 1.055, 2.4); }
}

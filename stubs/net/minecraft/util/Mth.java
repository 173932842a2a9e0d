// Stand-in (stubs/): net.minecraft.util.Mth, only the members the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static final float PI = (float) Math.PI;
    public static final float HALF_PI = (float) (Math.PI / 2);
    public static final float TWO_PI = (float) (Math.PI * 2);
    public static final float DEG_TO_RAD = (float) (Math.PI / 180);

    public static float sin(double a) { return (float) Math.sin(a); }
    public static float cos(double a) { return (float) Math.cos(a); }
    public static float sqrt(float v) { return (float) Math.sqrt(v); }

    public static int floor(double v) { return (int) Math.floor(v); }
    public static int floor(float v) { return (int) Math.floor(v); }

    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }

    public static float positiveModulo(float a, float m) { return (a % m + m) % m; }

    /** An angle brought into [-180, 180). */
    public static float wrapDegrees(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    /** Turns from a toward b the short way round, by the fraction t. */
    public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }

    /** Steps from current toward target by at most step. */
    public static float approach(float current, float target, float step) {
        return current < target ? Math.min(current + step, target) : Math.max(current - step, target);
    }

    /** A triangle of period `period` between -1 and 1. */
    public static float triangleWave(float x, float period) {
        return (Math.abs(x % period - period * 0.5f) - period * 0.25f) / (period * 0.25f);
    }
}

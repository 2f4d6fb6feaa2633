// Stand-in for Minecraft's Mth: the math helpers the mod calls, on java.lang.Math.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }

    /** Angle in degrees brought into [-180, 180). */
    public static float m_14177_(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    /** Turns from toward to by at most step degrees, the short way round. */
    public static float m_14148_(float from, float to, float step) {
        float delta = m_14177_(to - from);
        return from + m_14036_(delta, -Math.abs(step), Math.abs(step));
    }
}

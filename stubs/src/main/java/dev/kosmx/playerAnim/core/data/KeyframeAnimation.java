// Stand-in for PlayerAnimator's KeyframeAnimation: one clip with per-part rotation keyframes.
package dev.kosmx.playerAnim.core.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyframeAnimation {
    /** One keyframe: rotations in radians at a tick. */
    public record Keyframe(float tick, float pitch, float yaw, float roll) {}

    public final Map<String, Object> extraData = new HashMap<>();
    public final int endTick;
    public final boolean isInfinite;
    /** Part name -> keyframes sorted by tick. */
    private final Map<String, List<Keyframe>> parts;

    public KeyframeAnimation(String name, int endTick, boolean loop, Map<String, List<Keyframe>> parts) {
        if (name != null) extraData.put("name", name);
        this.endTick = endTick;
        this.isInfinite = loop;
        this.parts = parts;
    }

    /** {pitch, yaw, roll} of the part at the time, linear between keyframes; null when the clip leaves it out. */
    public float[] rotationAt(String part, float time) {
        List<Keyframe> ks = parts.get(part);
        if (ks == null || ks.isEmpty()) return null;
        Keyframe a = ks.get(0);
        if (time <= a.tick) return new float[]{a.pitch, a.yaw, a.roll};
        for (Keyframe b : ks) {
            if (time <= b.tick) {
                float f = b.tick == a.tick ? 1 : (time - a.tick) / (b.tick - a.tick);
                return new float[]{a.pitch + (b.pitch - a.pitch) * f, a.yaw + (b.yaw - a.yaw) * f,
                        a.roll + (b.roll - a.roll) * f};
            }
            a = b;
        }
        return new float[]{a.pitch, a.yaw, a.roll};
    }
}

// Stand-in for PlayerAnimator's AnimationSerializing: reads the stand-in's own plain JSON clip format:
// [{"name":..,"endTick":N,"loop":bool,"parts":{"rightArm":[{"tick":0,"pitch":..,"yaw":..,"roll":..}]}}],
// angles in degrees.
package dev.kosmx.playerAnim.core.data.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation.Keyframe;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimationSerializing {
    /**
     * Reads only this stub's top-level JSON array; PlayerAnimator's real clip files have a JSON
     * object at the root, so getAsJsonArray throws IllegalStateException on them.
     */
    public static List<KeyframeAnimation> deserializeAnimation(InputStream stream) throws IOException {
        List<KeyframeAnimation> out = new ArrayList<>();
        for (JsonElement el : JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject clip = el.getAsJsonObject();
            Map<String, List<Keyframe>> parts = new HashMap<>();
            if (clip.has("parts")) {
                for (Map.Entry<String, JsonElement> p : clip.getAsJsonObject("parts").entrySet()) {
                    List<Keyframe> ks = new ArrayList<>();
                    for (JsonElement k : p.getValue().getAsJsonArray()) {
                        JsonObject o = k.getAsJsonObject();
                        ks.add(new Keyframe(o.get("tick").getAsFloat(), rad(o, "pitch"), rad(o, "yaw"), rad(o, "roll")));
                    }
                    ks.sort(Comparator.comparingDouble(Keyframe::tick));
                    parts.put(p.getKey(), ks);
                }
            }
            out.add(new KeyframeAnimation(clip.has("name") ? clip.get("name").getAsString() : null,
                    clip.get("endTick").getAsInt(), clip.has("loop") && clip.get("loop").getAsBoolean(), parts));
        }
        return out;
    }

    private static float rad(JsonObject o, String key) {
        return o.has(key) ? (float) Math.toRadians(o.get(key).getAsDouble()) : 0f;
    }
}

package com.prilatro.tachostiles.client.animation;

import com.prilatro.tachostiles.TaCZHostiles;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.data.gson.AnimationSerializing;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Loads and caches {@link KeyframeAnimation} clips from player animator files.
 * One file holds several clips; each clip is stored under its lower-cased
 * {@code name} entry so it can be looked up by name.
 */
public class GunAnimationCache {

    /**
     * Files that are missing or fail to parse are cached as an empty map. They are then logged
     * once per reload rather than on every render call.
     */
    private static final Map<ResourceLocation, Map<String, KeyframeAnimation>> CACHE = new HashMap<>();

    /**
     * Returns the named clip from the given animator file, or empty if the file
     * couldn't be read/parsed or doesn't contain that clip.
     */
    public static Optional<KeyframeAnimation> getClip(ResourceLocation animatorId, String clipName) {
        // An empty result is cached too. Keys are lower-cased on load, so clipName must already be
        // lower case to match.
        Map<String, KeyframeAnimation> clips = CACHE.computeIfAbsent(animatorId, GunAnimationCache::load);
        return Optional.ofNullable(clips.get(clipName));
    }

    private static Map<String, KeyframeAnimation> load(ResourceLocation animatorId) {
        // The animator file lives under player_animator/ in the animator's namespace.
        ResourceLocation resourcePath = new ResourceLocation(animatorId.m_135827_(),
            "player_animator/" + animatorId.m_135815_() + ".json");

        Optional<Resource> resource =
            Minecraft.m_91087_().m_91098_().m_213713_(resourcePath);
        if (resource.isEmpty()) {
            // Not fatal - log it and cache an empty clip set.
            TaCZHostiles.LOGGER.warn("[GunAnimationCache] No player animation file found at {} (from {})"
                + " - NPCs holding this gun will fall back to whatever pose TACZ's own generic hold mixin applies.",
                resourcePath, animatorId);
            return Map.of();
        }

        try (InputStream stream = resource.get().m_215507_()) {
            Map<String, KeyframeAnimation> clips = new HashMap<>();
            // Clips without a string "name" entry are dropped. If two names match after
            // lower-casing, the later clip wins.
            for (KeyframeAnimation animation : AnimationSerializing.deserializeAnimation(stream)) {
                if (animation.extraData.get("name") instanceof String name) {
                    clips.put(name.toLowerCase(Locale.ROOT), animation);
                }
            }
            return clips;
        } catch (IOException | RuntimeException e) {
            TaCZHostiles.LOGGER.error("[GunAnimationCache] Failed to parse {}: {}", resourcePath, e.toString());
            return Map.of();
        }
    }

    /**
     * Drops every cached animator file, so the next lookup re-reads from resources.
     */
    public static void clear() {
        CACHE.clear();
    }
}

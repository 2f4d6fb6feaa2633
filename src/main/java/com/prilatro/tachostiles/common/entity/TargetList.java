package com.prilatro.tachostiles.common.entity;

import com.prilatro.tachostiles.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Resolves the hostile-mob target config list into a set of entity ids / entity-type tags,
 * cached so the list is only parsed when the config list changes. Supports both exact ids
 * ("minecraft:zombie") and type tags ("#namespace:tag").
 */
public class TargetList {

    /**
     * Starts as null, so the first isListed call always parses.
     */
    private static List<? extends String> parsedFrom = null;
    private static Set<ResourceLocation> ids = Set.of();
    private static Set<TagKey<EntityType<?>>> tags = Set.of();

    /** Whether the given entity's type matches any entry in the hostile-mob target config. */
    public static boolean isListed(Entity target) {
        List<? extends String> entries = Config.HOSTILE_MOB_TARGETS.get();
        // This compares by reference, not equals, so a new list object from the config triggers a
        // re-parse even with identical contents.
        if (entries != parsedFrom) parse(entries);
        if (ids.contains(EntityType.m_20613_(target.m_6095_()))) return true;
        for (TagKey<EntityType<?>> tag : tags) {
            if (target.m_6095_().m_204039_(tag)) return true;
        }
        return false;
    }

    private static synchronized void parse(List<? extends String> entries) {
        Set<ResourceLocation> newIds = new HashSet<>();
        Set<TagKey<EntityType<?>>> newTags = new HashSet<>();
        for (String raw : entries) {
            // Surrounding whitespace is allowed. Example: " #minecraft:skeletons" becomes the tag
            // minecraft:skeletons.
            String key = raw.trim();
            boolean isTag = key.startsWith("#");
            ResourceLocation rl = ResourceLocation.m_135820_(isTag ? key.substring(1) : key);
            // Entries that fail to parse are dropped silently. Duplicates collapse in the sets,
            // and an empty list matches nothing.
            if (rl == null) continue; // invalid entry — skipped
            if (isTag) newTags.add(TagKey.m_203882_(Registries.f_256939_, rl));
            else newIds.add(rl);
        }
        // Whole new sets are swapped in rather than the old ones being mutated. The source list is
        // recorded last.
        ids = newIds;
        tags = newTags;
        parsedFrom = entries; // remember the source list so it is re-parsed only when it changes
    }
}

// Stand-in for Minecraft's TagKey: a named tag of a registry; its members are kept as a plain set on the key.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private static final Map<String, TagKey<?>> KEYS = new ConcurrentHashMap<>();

    private final ResourceLocation location;
    private final Set<Object> members = new HashSet<>();

    private TagKey(ResourceLocation location) { this.location = location; }

    /** One key per registry and id, so every holder of a key sees the same members. */
    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return (TagKey<T>) KEYS.computeIfAbsent(registry.m_135782_() + "#" + location, k -> new TagKey<>(location));
    }

    /** Plain: makes a value a member of this tag. */
    public TagKey<T> add(T value) { members.add(value); return this; }
    /** Plain: whether the value is a member. */
    public boolean contains(Object value) { return members.contains(value); }

    @Override public String toString() { return "#" + location; }
}

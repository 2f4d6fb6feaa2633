// Stand-in for Minecraft's GameRules: registered rule keys and per-level values (boolean rules only).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class GameRules {
    private static final Map<Key<?>, Type<?>> RULES = new LinkedHashMap<>();
    private final Map<Key<?>, Object> values = new HashMap<>();

    public static synchronized <T> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name);
        if (RULES.containsKey(key)) throw new IllegalStateException("Duplicate game rule registration for " + name);
        RULES.put(key, type);
        return key;
    }

    /** Plain: this level's value of a rule (made from the rule's default on first use). */
    @SuppressWarnings("unchecked")
    public <T> T getRule(Key<T> key) {
        Type<?> type = RULES.get(key);
        if (type == null) throw new IllegalArgumentException("Unknown game rule " + key.name);
        return (T) values.computeIfAbsent(key, k -> type.factory.get());
    }

    public boolean m_46207_(Key<BooleanValue> key) { return getRule(key).value; }

    public enum Category { SPAWNING }

    public static final class Key<T> {
        /** Plain: the rule's name. */
        public final String name;

        Key(String name) { this.name = name; }

        @Override public boolean equals(Object o) { return o instanceof Key<?> k && k.name.equals(name); }
        @Override public int hashCode() { return name.hashCode(); }
        @Override public String toString() { return name; }
    }

    public static final class Type<T> {
        private final Supplier<T> factory;

        Type(Supplier<T> factory) { this.factory = factory; }
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public static Type<BooleanValue> m_46250_(boolean def) { return new Type<>(() -> new BooleanValue(def)); }

        /** Plain API. */
        public boolean get() { return value; }
        /**
         * Takes no server and runs no change callback, unlike Minecraft's set(boolean,
         * MinecraftServer).
         */
        public void set(boolean value) { this.value = value; }
    }
}

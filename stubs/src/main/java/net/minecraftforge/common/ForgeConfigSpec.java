// Stand-in for Forge's ForgeConfigSpec: typed values in TOML sections, loaded, corrected and saved with night-config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeConfigSpec {
    private static final Logger LOG = LoggerFactory.getLogger(ForgeConfigSpec.class);
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public boolean isLoaded() { return file != null; }

    /** Reads the file (a value missing or invalid takes its default), then writes the file back whole. */
    public synchronized void load(Path file) {
        CommentedConfig in = null;
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file)) {
                in = new TomlParser().parse(r);
            } catch (Exception e) {
                LOG.warn("Config file {} cannot be read ({}); using the defaults", file, e.getMessage());
            }
        }
        for (ConfigValue<?> v : values) {
            Object raw = null;
            try {
                raw = in == null ? null : in.get(v.path);
            } catch (RuntimeException notASection) { /* stays null */ }
            v.load(raw);
        }
        this.file = file;
        // Writes the file on every load, even with nothing corrected; Forge writes it back only
        // after correcting a wrong or missing value.
        save();
    }

    /** Writes every value, with its comment, to the file. */
    public synchronized void save() {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.stored());
            if (v.comment != null) out.setComment(v.path, v.comment);
        }
        sectionComments.forEach(out::setComment);
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            new TomlWriter().write(out, file, WritingMode.REPLACE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean def) {
            return new BooleanValue(this, name, def);
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return new IntValue(this, name, def, min, max);
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return new DoubleValue(this, name, def, min, max);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V def) {
            return new EnumValue<>(this, name, def);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> def, Predicate<Object> ok) {
            return list(name, def, ok, false);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> def, Predicate<Object> ok) {
            return list(name, def, ok, true);
        }

        @SuppressWarnings("unchecked")
        private <T> ConfigValue<List<? extends T>> list(String name, List<? extends T> def, Predicate<Object> ok, boolean allowEmpty) {
            return new ConfigValue<>(this, name, def, o -> {
                if (!(o instanceof List<?> l)) return null;
                List<T> kept = (List<T>) l.stream().filter(ok).toList();
                return kept.isEmpty() && !allowEmpty ? null : kept;
            }, null);
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T def;
        private final Function<Object, T> check;
        private final String comment;
        private ForgeConfigSpec spec;
        private T value;

        /** check gives the value read from the file, or null when it is not valid. */
        ConfigValue(Builder b, String name, T def, Function<Object, T> check, String extra) {
            path = new ArrayList<>(b.path);
            path.add(name);
            this.def = def;
            this.check = check;
            comment = b.comment == null ? extra : extra == null ? b.comment : b.comment + "\n" + extra;
            b.comment = null;
            b.values.add(this);
        }

        private void load(Object raw) {
            T t = raw == null ? null : check.apply(raw);
            value = t == null ? def : t;
            if (raw != null && !raw.equals(stored()))
                LOG.warn("Config value {} = {} corrected to {}", String.join(".", path), raw, value);
        }

        /** The value as the file holds it (an enum by its name). */
        private Object stored() { return value instanceof Enum<?> e ? e.name() : value; }

        public T get() {
            if (spec == null || !spec.isLoaded())
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            return value;
        }

        /** Changes the value and saves the file. */
        public void set(T v) {
            get();
            value = v;
            // Saves on every set, unlike Forge, where set only changes the loaded config and
            // save() must be called to write the file.
            spec.save();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder b, String name, boolean def) {
            super(b, name, def, o -> o instanceof Boolean x ? x : null, null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder b, String name, int def, int min, int max) {
            super(b, name, def, o -> o instanceof Number n && n.doubleValue() == Math.rint(n.doubleValue())
                    && n.doubleValue() >= min && n.doubleValue() <= max ? n.intValue() : null, " Range: " + min + " ~ " + max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder b, String name, double def, double min, double max) {
            super(b, name, def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max
                    ? n.doubleValue() : null, " Range: " + min + " ~ " + max);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(Builder b, String name, T def) {
            super(b, name, def, o -> Arrays.stream(def.getDeclaringClass().getEnumConstants())
                    .filter(c -> c == o || c.name().equals(o)).findFirst().orElse(null),
                    " Allowed Values: " + String.join(", ", Arrays.stream(def.getDeclaringClass().getEnumConstants()).map(Enum::name).toList()));
        }
    }
}

// Stand-in for Forge's ForgeConfigSpec: ranged values in sections, loaded from a TOML file with night-config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * The host's loading: reads the file, written first with the defaults when absent. A value
     * that is missing, of the wrong type or out of its range takes its default, in the file too.
     */
    public void load(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (CommentedFileConfig config = CommentedFileConfig.of(file, TomlFormat.instance())) {
            config.load();
            boolean corrected = false;
            for (ConfigValue<?> value : values) {
                if (!value.set(config.get(value.path))) {
                    config.set(value.path, value.defaultValue);
                    config.setComment(value.path, " " + value.comment);
                    corrected = true;
                }
            }
            if (corrected) {
                config.save();
            }
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        /**
         * A dotted name stays one section in this stub, unlike Forge, which splits it at each dot.
         */
        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        /**
         * A dotted key stays one path element here, unlike Forge, which splits it into nested
         * sections.
         */
        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(path(key), comment, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(key), comment, defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private List<String> path(String key) {
            List<String> path = new ArrayList<>(section);
            path.add(key);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }
    }

    public static class ConfigValue<T extends Comparable<T>> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue, min, max;
        private final Function<Object, T> convert;
        private T value;

        ConfigValue(List<String> path, String comment, T defaultValue, T min, T max, Function<Object, T> convert) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.convert = convert;
        }

        public T get() {
            if (value == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return value;
        }

        /** Takes the value read from the file; false when it was unusable and the default was taken. */
        boolean set(Object raw) {
            T read = raw == null ? null : convert.apply(raw);
            boolean usable = read != null && read.compareTo(min) >= 0 && read.compareTo(max) <= 0;
            value = usable ? read : defaultValue;
            return usable;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, min, max, raw -> raw instanceof Integer || raw instanceof Long ? ((Number) raw).intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue, min, max, raw -> raw instanceof Number number ? number.doubleValue() : null);
        }
    }
}

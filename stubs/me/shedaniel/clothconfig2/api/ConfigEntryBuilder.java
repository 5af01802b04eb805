// Stand-in for Cloth Config's ConfigEntryBuilder. Each entry holds its value and parses what its user
// types: a slider holds the value within min..max, an int field takes any int, a description nothing.
package me.shedaniel.clothconfig2.api;

import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class ConfigEntryBuilder {
    public Entry<Boolean> startBooleanToggle(Component name, boolean value) {
        return new Entry<>(name, value, text -> {
            if (!text.equals("true") && !text.equals("false")) {
                throw new IllegalArgumentException(text);
            }
            return Boolean.parseBoolean(text);
        });
    }

    public Entry<Void> startTextDescription(Component text) {
        return new Entry<>(text, null, null);
    }

    public <E extends Enum<E>> Entry<E> startEnumSelector(Component name, Class<E> type, E value) {
        return new Entry<>(name, value, text -> Enum.valueOf(type, text.toUpperCase(Locale.ROOT)));
    }

    public Entry<Integer> startIntSlider(Component name, int value, int min, int max) {
        return new Entry<>(name, value, text -> Math.max(min, Math.min(max, Integer.parseInt(text))));
    }

    public Entry<Integer> startIntField(Component name, int value) {
        return new Entry<>(name, value, Integer::parseInt);
    }

    /** An entry and its own builder: build() gives the entry itself. */
    public static class Entry<T> {
        private final Component name;
        private final Function<String, T> parser;
        private T value;
        private T defaultValue;
        private Consumer<T> saveConsumer = value -> { };
        private Component[] tooltip = {};

        Entry(Component name, T value, Function<String, T> parser) {
            this.name = name;
            this.value = value;
            this.parser = parser;
        }

        public Entry<T> setDefaultValue(T defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Entry<T> setSaveConsumer(Consumer<T> saveConsumer) {
            this.saveConsumer = saveConsumer;
            return this;
        }

        public Entry<T> setTooltip(Component... tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Entry<T> build() {
            return this;
        }

        void set(String text) {
            // Reset with no default set gives null in this stub, while Cloth Config offers no
            // reset without a default value.
            value = text.equals("reset") ? defaultValue : parser.apply(text);
        }

        void save() {
            if (parser != null) {
                saveConsumer.accept(value);
            }
        }

        String render(int number) {
            if (parser == null) {
                return "    " + name.getString();
            }
            StringBuilder text = new StringBuilder(String.format("%3d. %s: %s", number, name.getString(), value));
            for (Component line : tooltip) {
                text.append("\n       ").append(line.getString());
            }
            return text.toString();
        }
    }
}

// Stand-in for Cloth Config's ConfigBuilder. build() gives a console screen that lists the categories
// and entries, takes "<number> <value>" (or "<number> reset"), and on "save" runs every entry's save
// consumer, then the saving runnable; "cancel" closes it unsaved.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigBuilder {
    private final ConfigEntryBuilder entryBuilder = new ConfigEntryBuilder();
    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();
    private Screen parent;
    /**
     * Unlike Cloth Config, which starts with a default title, no title is set here, so render
     * fails until setTitle is called.
     */
    private Component title;
    private Runnable savingRunnable = () -> { };

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setParentScreen(Screen parent) {
        this.parent = parent;
        return this;
    }

    public ConfigBuilder setTitle(Component title) {
        this.title = title;
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigEntryBuilder entryBuilder() {
        return entryBuilder;
    }

    public ConfigCategory getOrCreateCategory(Component name) {
        return categories.computeIfAbsent(name.getString(), key -> new ConfigCategory(name));
    }

    public Screen build() {
        List<ConfigEntryBuilder.Entry<?>> entries = new ArrayList<>();
        categories.values().forEach(category -> entries.addAll(category.entries));
        return new Screen() {
            private String status = "Type <number> <value>, <number> reset, save or cancel";

            @Override
            public String render() {
                StringBuilder text = new StringBuilder("== " + title.getString() + " ==");
                int number = 0;
                for (ConfigCategory category : categories.values()) {
                    text.append("\n[").append(category.name.getString()).append(']');
                    for (ConfigEntryBuilder.Entry<?> entry : category.entries) {
                        text.append('\n').append(entry.render(++number));
                    }
                }
                return text.append('\n').append(status).toString();
            }

            @Override
            public Screen input(String line) {
                if (line.equals("save")) {
                    entries.forEach(ConfigEntryBuilder.Entry::save);
                    savingRunnable.run();
                    return parent;
                }
                if (line.equals("cancel")) {
                    return parent;
                }
                String[] parts = line.trim().split("\\s+", 2);
                try {
                    entries.get(Integer.parseInt(parts[0]) - 1).set(parts[1]);
                    status = "Set " + parts[0] + "; save to keep it";
                } catch (RuntimeException e) {
                    status = "Cannot set '" + line + "'";
                }
                return this;
            }
        };
    }
}

/*
 * Builds a Cloth Config screen over ConfigManager values, in preset, optimization, stability and
 * developer categories. Each entry reads its value once, when the screen is built, and writes it
 * back through its save consumer. The saving runnable then reconciles the preset name, enforces
 * bounds, flushes, and reschedules memory cleanup. Developer mode turns integer entries from
 * bounded sliders into free-entry fields. The preset name from open time is captured, so saving
 * can tell a newly chosen preset from individually edited values.
 */
package com.example.optimix;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptimixConfigScreen {
    /**
     * The screen Cloth Config returns to when this one closes.
     */
    private final Screen parent;

    public OptimixConfigScreen(Screen parent) {
        this.parent = parent;
    }

    public Screen getScreen() {
        ConfigManager config = ConfigManager.getInstance();
        // Read once per build, so switching developer mode changes the widgets only the next time
        // the screen is opened.
        boolean dev = config.getBoolean("developer.mode", false);

        // Snapshot taken before any edits. The saving runnable compares against it to learn
        // whether the preset selector changed.
        String originalPreset = config.getString("current.preset", "BALANCED");

        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.translatable("optimix.config.title"))
                .setSavingRunnable(() -> {
                    // This reads the value the preset selector's save consumer has just written,
                    // so the logic depends on entry consumers running before this runnable.
                    String presetName = config.getString("current.preset", "BALANCED");
                    // Example: opened as BALANCED and saved as EXTREME, applyPreset rewrites the
                    // preset's settings, overriding slider edits made in the same session.
                    // Choosing CUSTOM skips applyPreset and keeps the edited values.
                    if (!presetName.equals(originalPreset)) {
                        PresetManager.Preset preset = PresetManager.fromString(presetName);
                        if (preset != PresetManager.Preset.CUSTOM) {
                            PresetManager.applyPreset(preset, config);
                        }
                    } else {
                        // Preset unchanged: if the saved values no longer match what detectPreset
                        // reports for the stored name, the label becomes CUSTOM. An example is
                        // raising particle max while BALANCED stays selected.
                        PresetManager.Preset detected = PresetManager.detectPreset(config);
                        if (detected != PresetManager.fromString(presetName)) {
                            config.setString("current.preset", "CUSTOM");
                        }
                    }

                    // Runs before flush, so the values persisted are the ones left after bounds
                    // enforcement.
                    config.enforceBounds();
                    config.flush();
                    // Always cancels and reschedules, even with an unchanged interval, so the next
                    // cleanup comes one full interval after saving.
                    MemoryCleanupTask.updateInterval(config.getInt("memory.cleanup.interval", 300));
                });

        ConfigEntryBuilder eb = builder.entryBuilder();

        // 预设分类
        ConfigCategory presetCat = builder.getOrCreateCategory(
                Component.translatable("optimix.config.category.preset"));

        // Unlike addToggle, this reads the value through isMasterEnabled and writes the
        // "master.enabled" key directly.
        presetCat.addEntry(eb.startBooleanToggle(
                        Component.translatable("optimix.config.master.enabled"), config.isMasterEnabled())
                .setDefaultValue(true)
                .setSaveConsumer(v -> config.setBoolean("master.enabled", v))
                .setTooltip(Component.translatable("optimix.config.master.enabled.tooltip"))
                .build());

        presetCat.addEntry(eb.startTextDescription(
                        Component.translatable("optimix.config.master.warning").withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                .build());

        // The selector starts from the stored name. Its default button resets it to BALANCED.
        PresetManager.Preset currentPreset = PresetManager.fromString(config.getString("current.preset", "BALANCED"));
        presetCat.addEntry(eb.startEnumSelector(
                        Component.translatable("optimix.config.preset"),
                        PresetManager.Preset.class, currentPreset)
                .setDefaultValue(PresetManager.Preset.BALANCED)
                .setSaveConsumer(preset -> config.setString("current.preset", preset.name()))
                .setTooltip(Component.translatable("optimix.config.preset.tooltip"))
                .build());

        // Static text lines only; they hold no value and have no save consumer.
        presetCat.addEntry(eb.startTextDescription(Component.translatable("optimix.preset.extreme.desc").withStyle(ChatFormatting.RED)).build());
        presetCat.addEntry(eb.startTextDescription(Component.translatable("optimix.preset.balanced.desc").withStyle(ChatFormatting.GREEN)).build());
        presetCat.addEntry(eb.startTextDescription(Component.translatable("optimix.preset.conservative.desc").withStyle(ChatFormatting.AQUA)).build());
        presetCat.addEntry(eb.startTextDescription(Component.translatable("optimix.preset.custom.desc").withStyle(ChatFormatting.GRAY)).build());
        presetCat.addEntry(eb.startTextDescription(Component.translatable("optimix.config.preset.note").withStyle(ChatFormatting.YELLOW)).build());

        // 优化分类
        ConfigCategory optCat = builder.getOrCreateCategory(
                Component.translatable("optimix.config.category.optimization"));

        optCat.addEntry(eb.startTextDescription(
                        Component.translatable("optimix.config.subcategory.rendering").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .build());

        addToggle(optCat, eb, "optimix.config.particle.enabled", "particle.limit.enabled", true, config);
        // Default 500; in normal mode the slider limits input to 100 to 10000.
        addInt(optCat, eb, "optimix.config.particle.max", "particle.limit.max", 500, 100, 10000, dev, config);

        addToggle(optCat, eb, "optimix.config.entity_culling.enabled", "entity.culling.enabled", true, config);
        addInt(optCat, eb, "optimix.config.entity_culling.distance", "entity.culling.distance", 64, 32, 256, dev, config);

        addToggle(optCat, eb, "optimix.config.animation.enabled", "animation.optimization.enabled", true, config);
        addInt(optCat, eb, "optimix.config.animation.interval", "animation.optimization.interval", 2, 1, 10, dev, config);

        addToggle(optCat, eb, "optimix.config.fps_stabilizer.enabled", "fps.stabilizer.enabled", true, config);
        addInt(optCat, eb, "optimix.config.fps_stabilizer.reduce_percent", "fps.stabilizer.reduce_percent", 20, 10, 50, dev, config);

        optCat.addEntry(eb.startTextDescription(
                        Component.translatable("optimix.config.subcategory.world").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .build());

        addToggle(optCat, eb, "optimix.config.chunk_throttle.enabled", "chunk.throttle.enabled", true, config);
        // Slider range 20 to 240 FPS, default 30.
        addInt(optCat, eb, "optimix.config.chunk_throttle.target_fps", "chunk.throttle.target_fps", 30, 20, 240, dev, config);

        addToggle(optCat, eb, "optimix.config.chunk_priority.enabled", "chunk.priority.enabled", true, config);

        addToggle(optCat, eb, "optimix.config.sound.enabled", "sound.unload.enabled", true, config);
        addInt(optCat, eb, "optimix.config.sound.distance", "sound.unload.distance", 32, 16, 128, dev, config);

        optCat.addEntry(eb.startTextDescription(
                        Component.translatable("optimix.config.subcategory.memory").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .build());

        addToggle(optCat, eb, "optimix.config.memory.enabled", "memory.cleanup.enabled", true, config);
        // Seconds, 60 to 3600 on the slider. The default of 300 matches MemoryCleanupTask's
        // fallback.
        addInt(optCat, eb, "optimix.config.memory.interval", "memory.cleanup.interval", 300, 60, 3600, dev, config);

        // 稳定分类
        ConfigCategory stabilityCat = builder.getOrCreateCategory(
                Component.translatable("optimix.config.category.stability"));

        addToggle(stabilityCat, eb, "optimix.config.watchdog.enabled", "game.watchdog.enabled", false, config);

        // Developer mode adds a third tooltip line saying the mode is active, since the field
        // below then takes any integer.
        Component[] watchdogTooltips = dev
                ? new Component[]{
                Component.translatable("optimix.config.watchdog.timeout.tooltip"),
                Component.translatable("optimix.config.watchdog.timeout.warning").withStyle(ChatFormatting.RED),
                Component.translatable("optimix.config.devmode.active").withStyle(ChatFormatting.GOLD)
        }
                : new Component[]{
                Component.translatable("optimix.config.watchdog.timeout.tooltip"),
                Component.translatable("optimix.config.watchdog.timeout.warning").withStyle(ChatFormatting.RED)
        };
        // The default of 30 is also the slider minimum, so the watchdog timeout can never go below
        // 30 outside developer mode.
        addIntWithTooltips(stabilityCat, eb, "optimix.config.watchdog.timeout", "game.watchdog.timeout", 30, 30, 300, dev, config, watchdogTooltips);

        addToggle(stabilityCat, eb, "optimix.config.watchdog.log.enabled", "game.watchdog.log.enabled", true, config);

        // 开发者分类
        ConfigCategory devCat = builder.getOrCreateCategory(
                Component.translatable("optimix.config.category.developer"));

        // Writes "developer.mode" on save, but the dev flag captured above keeps this screen's
        // widgets unchanged until it is rebuilt.
        devCat.addEntry(eb.startBooleanToggle(
                        Component.translatable("optimix.config.devmode.enabled"), dev)
                .setDefaultValue(false)
                .setSaveConsumer(v -> config.setBoolean("developer.mode", v))
                .setTooltip(Component.translatable("optimix.config.devmode.enabled.tooltip"))
                .build());

        devCat.addEntry(eb.startTextDescription(
                        Component.translatable("optimix.config.devmode.warning").withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                .build());

        // 开发者模式使用教程
        devCat.addEntry(eb.startTextDescription(
                        Component.translatable("optimix.config.devmode.tutorial.title").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .build());
        devCat.addEntry(eb.startTextDescription(Component.translatable("optimix.config.devmode.tutorial.step1")).build());
        devCat.addEntry(eb.startTextDescription(Component.translatable("optimix.config.devmode.tutorial.step2")).build());
        devCat.addEntry(eb.startTextDescription(Component.translatable("optimix.config.devmode.tutorial.step3")).build());
        devCat.addEntry(eb.startTextDescription(Component.translatable("optimix.config.devmode.tutorial.step4")).build());

        return builder.build();
    }

    /**
     * The tooltip key is the name key plus ".tooltip", e.g.
     * "optimix.config.particle.enabled.tooltip", and the default serves both the fallback read and
     * the reset button.
     */
    private void addToggle(ConfigCategory cat, ConfigEntryBuilder eb, String nameKey,
                           String configKey, boolean def, ConfigManager config) {
        cat.addEntry(eb.startBooleanToggle(
                        Component.translatable(nameKey), config.getBoolean(configKey, def))
                .setDefaultValue(def)
                .setSaveConsumer(v -> config.setBoolean(configKey, v))
                .setTooltip(Component.translatable(nameKey + ".tooltip"))
                .build());
    }

    /**
     * In developer mode startIntField gets no min or max, so min and max are ignored and any int
     * can be saved. Otherwise the slider keeps the value within min to max.
     */
    private void addInt(ConfigCategory cat, ConfigEntryBuilder eb, String nameKey,
                        String configKey, int def, int min, int max, boolean dev, ConfigManager config) {
        Component name = Component.translatable(nameKey);
        Component tooltip = Component.translatable(nameKey + ".tooltip");
        if (dev) {
            cat.addEntry(eb.startIntField(name, config.getInt(configKey, def))
                    .setDefaultValue(def)
                    .setSaveConsumer(v -> config.setInt(configKey, v))
                    .setTooltip(tooltip)
                    .build());
        } else {
            cat.addEntry(eb.startIntSlider(name, config.getInt(configKey, def), min, max)
                    .setDefaultValue(def)
                    .setSaveConsumer(v -> config.setInt(configKey, v))
                    .setTooltip(tooltip)
                    .build());
        }
    }

    /**
     * Same as addInt, but takes several tooltip lines through varargs instead of one derived key.
     */
    private void addIntWithTooltips(ConfigCategory cat, ConfigEntryBuilder eb, String nameKey,
                                    String configKey, int def, int min, int max, boolean dev, ConfigManager config,
                                    Component... tooltips) {
        Component name = Component.translatable(nameKey);
        if (dev) {
            cat.addEntry(eb.startIntField(name, config.getInt(configKey, def))
                    .setDefaultValue(def)
                    .setSaveConsumer(v -> config.setInt(configKey, v))
                    .setTooltip(tooltips)
                    .build());
        } else {
            cat.addEntry(eb.startIntSlider(name, config.getInt(configKey, def), min, max)
                    .setDefaultValue(def)
                    .setSaveConsumer(v -> config.setInt(configKey, v))
                    .setTooltip(tooltips)
                    .build());
        }
    }
}

package com.example.optimix;

import java.util.Map;

/**
 * The optimisation presets, each a set of values for the seven int settings in KEYS. BALANCED holds
 * the config screen's defaults, so a fresh config is detected as BALANCED.
 */
public class PresetManager {
    public enum Preset { EXTREME, BALANCED, CONSERVATIVE, CUSTOM }

    private static final String[] KEYS = {
            "particle.limit.max", "entity.culling.distance", "animation.optimization.interval",
            "fps.stabilizer.reduce_percent", "chunk.throttle.target_fps", "sound.unload.distance",
            "memory.cleanup.interval"
    };

    // Values in the order of KEYS. EXTREME trades quality for speed, CONSERVATIVE the reverse.
    private static final Map<Preset, int[]> VALUES = Map.of(
            Preset.EXTREME, new int[]{200, 32, 4, 40, 60, 16, 120},
            Preset.BALANCED, new int[]{500, 64, 2, 20, 30, 32, 300},
            Preset.CONSERVATIVE, new int[]{2000, 128, 1, 10, 20, 64, 600}
    );

    private PresetManager() {}

    /**
     * Ignores case. Null or an unknown name gives BALANCED, the default.
     */
    public static Preset fromString(String name) {
        for (Preset preset : Preset.values()) {
            if (preset.name().equalsIgnoreCase(name)) {
                return preset;
            }
        }
        return Preset.BALANCED;
    }

    /**
     * Sets the preset's values in memory; the caller flushes. CUSTOM has none and sets nothing.
     */
    public static void applyPreset(Preset preset, ConfigManager config) {
        int[] values = VALUES.get(preset);
        if (values == null) {
            return;
        }
        for (int i = 0; i < KEYS.length; i++) {
            config.setInt(KEYS[i], values[i]);
        }
    }

    /**
     * The first preset whose values all match the config, read with BALANCED's values as defaults,
     * else CUSTOM.
     */
    public static Preset detectPreset(ConfigManager config) {
        int[] defaults = VALUES.get(Preset.BALANCED);
        for (Preset preset : new Preset[]{Preset.EXTREME, Preset.BALANCED, Preset.CONSERVATIVE}) {
            int[] values = VALUES.get(preset);
            boolean matches = true;
            for (int i = 0; i < KEYS.length && matches; i++) {
                matches = config.getInt(KEYS[i], defaults[i]) == values[i];
            }
            if (matches) {
                return preset;
            }
        }
        return Preset.CUSTOM;
    }
}

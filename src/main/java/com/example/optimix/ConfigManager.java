package com.example.optimix;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

/**
 * Settings by dotted key, kept in config/optimix.properties under the game directory. Every method
 * is synchronized, since the cleanup and watchdog threads read while the client thread writes.
 */
public class ConfigManager {
    private static final Path CONFIG_FILE = Paths.get("config", "optimix.properties");

    /** The slider ranges of OptimixConfigScreen, which enforceBounds holds the ints to. */
    private static final Map<String, int[]> BOUNDS = Map.of(
            "particle.limit.max", new int[]{100, 10000},
            "entity.culling.distance", new int[]{32, 256},
            "animation.optimization.interval", new int[]{1, 10},
            "fps.stabilizer.reduce_percent", new int[]{10, 50},
            "chunk.throttle.target_fps", new int[]{20, 240},
            "sound.unload.distance", new int[]{16, 128},
            "memory.cleanup.interval", new int[]{60, 3600},
            "game.watchdog.timeout", new int[]{30, 300}
    );

    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Properties values = new Properties();

    private ConfigManager() {
        reload();
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the values held in memory and reads the file again. A missing file leaves every key at
     * its default.
     */
    public synchronized void reload() {
        values.clear();
        if (!Files.exists(CONFIG_FILE)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(CONFIG_FILE)) {
            values.load(reader);
        } catch (IOException e) {
            OptimixMod.LOGGER.warn("Failed to read {}", CONFIG_FILE, e);
        }
    }

    public synchronized void flush() {
        try {
            Files.createDirectories(CONFIG_FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_FILE)) {
                values.store(writer, "OptiMix configuration");
            }
        } catch (IOException e) {
            OptimixMod.LOGGER.warn("Failed to write {}", CONFIG_FILE, e);
        }
    }

    /** A value that is not a number reads as the default. */
    public synchronized int getInt(String key, int def) {
        try {
            return Integer.parseInt(values.getProperty(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public synchronized boolean getBoolean(String key, boolean def) {
        String value = values.getProperty(key);
        return value == null ? def : Boolean.parseBoolean(value.trim());
    }

    public synchronized String getString(String key, String def) {
        return values.getProperty(key, def);
    }

    public synchronized void setInt(String key, int value) {
        values.setProperty(key, String.valueOf(value));
    }

    public synchronized void setBoolean(String key, boolean value) {
        values.setProperty(key, String.valueOf(value));
    }

    public synchronized void setString(String key, String value) {
        values.setProperty(key, value);
    }

    public boolean isMasterEnabled() {
        return getBoolean("master.enabled", true);
    }

    /**
     * Clamps each stored int into its slider's range. Developer mode keeps what its free int fields
     * took.
     */
    public synchronized void enforceBounds() {
        if (getBoolean("developer.mode", false)) {
            return;
        }
        BOUNDS.forEach((key, range) -> {
            if (values.containsKey(key)) {
                setInt(key, Math.max(range[0], Math.min(range[1], getInt(key, range[0]))));
            }
        });
    }
}

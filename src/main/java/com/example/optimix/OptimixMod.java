/*
 * Mod entry point that NeoForge constructs with the mod event bus. The constructor publishes a
 * static instance and creates a config handle and a performance monitor. It subscribes the client
 * setup handler, registers the static handlers of ClientEventHandler and OptimixCommand on the
 * game bus, and installs the config screen factory. Client setup logs known compatible mods and
 * defers starting memory cleanup and the watchdog to the main thread.
 */
package com.example.optimix;

import java.util.HashSet;
import java.util.Set;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(OptimixMod.MOD_ID)
public class OptimixMod {

    public static final String MOD_ID = "optimix";
    public static final String MOD_VERSION = "1.2.0";

    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    /**
     * Null until the constructor runs; OptimixCommand.showStatus reads the monitor through it.
     */
    private static volatile OptimixMod instance;

    private final ConfigManager configManager;
    private final PerformanceMonitor performanceMonitor;

    public OptimixMod(IEventBus modEventBus) {
        instance = this;

        this.configManager = ConfigManager.getInstance();
        this.performanceMonitor = new PerformanceMonitor();

        modEventBus.addListener(this::onClientSetup);
        // Registering a Class subscribes its static @SubscribeEvent methods.
        NeoForge.EVENT_BUS.register(ClientEventHandler.class);
        NeoForge.EVENT_BUS.register(OptimixCommand.class);

        // The factory builds a new screen on every open, so each open re-reads current config
        // values.
        ModLoadingContext.get().registerExtensionPoint(
                IConfigScreenFactory.class,
                () -> (container, parent) -> new OptimixConfigScreen(parent).getScreen()
        );

        LOGGER.info("OptiMix v{} (NeoForge 1.21.1) constructed", MOD_VERSION);
    }

    public static OptimixMod getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public PerformanceMonitor getPerformanceMonitor() {
        return performanceMonitor;
    }

    private void onClientSetup(FMLClientSetupEvent event) {
        long startTime = System.currentTimeMillis();
        LOGGER.info("OptiMix v{} initializing client", MOD_VERSION);

        checkCompatibility();

        // enqueueWork runs the block later on the main thread, outside parallel setup. Memory
        // cleanup starts before the watchdog.
        event.enqueueWork(() -> {
            MemoryCleanupTask.start();
            GameWatchdog.start();
        });

        // Covers only the compatibility check and the enqueueing, not the starts, which run later.
        long duration = System.currentTimeMillis() - startTime;
        LOGGER.info("OptiMix initialized in {} ms", duration);
    }

    private void checkCompatibility() {
        ModList modList = ModList.get();
        Set<String> loaded = new HashSet<>();
        // Collects mod ids into a set so each target below is a single lookup.
        modList.forEachModContainer((modId, mc) -> loaded.add(modId));

        String[] compatTargets = {
                "embeddium", "sodium", "canary", "lithium", "starlight", "ferritecore",
                "entityculling", "memoryleakfix", "modernfix", "fastboot", "sodiumoptionsapi",
                "clumps", "glassential", "connectedglass", "kubejs", "jei",
                "tacz", "ysm", "curios", "geckolib", "fusion", "gputape", "imblocker"
        };

        // Only counted for the log message; nothing in this method changes behavior based on which
        // mods are present.
        int detected = 0;
        for (String target : compatTargets) {
            if (loaded.contains(target)) {
                LOGGER.info("Detected compatible mod: {}", target);
                detected++;
            }
        }

        if (detected > 0) {
            LOGGER.info("OptiMix will auto-adapt to {} compatible mod(s).", detected);
        }
    }
}

/*
 * Loads one client for the whole class, with a log4j appender copying each log message into LOG
 * and the client's chat lines going into CHAT, then drives it by typed commands and config-screen
 * lines. Before each test the config file is deleted and reloaded and CHAT is cleared, but LOG
 * keeps growing, so tests count messages against a count taken first.
 */
package com.example.optimix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mod as the client stand-in loads it once: commands through the dispatcher it registered, the
 * config screen through its factory.
 */
class OptimixClientTest {
    private static final Path FILE = Path.of("config", "optimix.properties");
    /**
     * The log message that tests count as one finished cleanup pass.
     */
    private static final String PASS = "内存缓存清理完成";
    /**
     * Copy-on-write lists, since the cleanup and watchdog threads can add lines while a test reads
     * them.
     */
    private static final List<String> LOG = new CopyOnWriteArrayList<>();
    private static final List<String> CHAT = new CopyOnWriteArrayList<>();
    private static Minecraft client;

    private final ConfigManager config = ConfigManager.getInstance();

    @BeforeAll
    static void load() {
        LoggerContext context = LoggerContext.getContext(false);
        AbstractAppender appender = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                LOG.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        // Added before the client is built so the loading messages are caught; updateLoggers makes
        // the running loggers take the new appender and DEBUG level.
        context.getConfiguration().getRootLogger().addAppender(appender, Level.DEBUG, null);
        context.getConfiguration().getRootLogger().setLevel(Level.DEBUG);
        context.updateLoggers();
        // jei and sodium come back in the loading log as detected compatible mods, as the first
        // test checks.
        client = new Minecraft(CHAT::add, "jei", "sodium");
    }

    @BeforeEach
    void freshConfig() throws Exception {
        // With no file, reload leaves every key at its default, wiping values that earlier tests
        // set in memory.
        Files.deleteIfExists(FILE);
        config.reload();
        CHAT.clear();
    }

    @Test
    void loadingLogsCompatibleModsAndStartsBothTasks() {
        assertTrue(LOG.containsAll(List.of("Detected compatible mod: jei", "Detected compatible mod: sodium",
                "OptiMix will auto-adapt to 2 compatible mod(s).")), LOG.toString());
        Set<String> threads = Thread.getAllStackTraces().keySet().stream().map(Thread::getName).collect(Collectors.toSet());
        assertTrue(threads.containsAll(Set.of("OptiMix Memory Cleanup", "OptiMix Game Watchdog")), threads.toString());
    }

    @Test
    void reloadTakesHandEditAndDropsUnsavedValues() throws Exception {
        // The file is written past the config and 99 is set only in memory, so the reload must
        // pick up 900 and lose 99.
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "particle.limit.max=900\n");
        config.setInt("sound.unload.distance", 99);
        client.input("/optimix reload");
        assertEquals(List.of("OptiMix config reloaded from file"), CHAT);
        assertEquals(900, config.getInt("particle.limit.max", 500));
        assertEquals(32, config.getInt("sound.unload.distance", 32));
    }

    @Test
    void setWritesValueToFileAndParserRefusesBadInput() {
        client.input("/optimix set particle-limit 800");
        // 5 is below the command's 10 to 240 range and soon is no number, so neither reaches the
        // config; the reload below shows 800 reached the file.
        client.input("/optimix set target-fps 5");
        client.input("/optimix set watchdog-timeout soon");
        assertEquals(List.of("Particle limit set to 800", "Number 5 is out of range 10 to 240",
                "Expected a whole number, found 'soon'"), CHAT);
        config.reload();
        assertEquals(800, config.getInt("particle.limit.max", 500));
        assertEquals(30, config.getInt("chunk.throttle.target_fps", 30));
    }

    @Test
    void cleanupCommandRunsPassOnlyWhileCleanupIsOn() throws Exception {
        // The command answers with the queued line even while cleanup is off, so only the pass
        // count tells the two runs apart.
        config.setBoolean("memory.cleanup.enabled", false);
        client.input("/optimix cleanup");
        // Gives any pass from the disabled run time to be logged before the count is taken.
        Thread.sleep(500);
        int before = count(PASS);
        config.setBoolean("memory.cleanup.enabled", true);
        client.input("/optimix cleanup");
        awaitCount(PASS, before + 1);
        assertEquals(List.of("OptiMix memory cleanup queued", "OptiMix memory cleanup queued"), CHAT);
    }

    @Test
    void statusShowsCurrentAndAverageFrames() throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // This thread becomes the client thread; 3.5 s of ticks give the monitor samples before
        // status is asked, and quit ends run.
        Thread clientThread = new Thread(() -> {
            try {
                client.run(lines);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        clientThread.start();
        Thread.sleep(3500);
        lines.addAll(List.of("/optimix status", "quit"));
        clientThread.join(5000);
        assertEquals("=== OptiMix status ===", CHAT.get(0));
        assertTrue(number(CHAT.get(1)) > 0, CHAT.get(1));
        // Above the 20 ticks a second that an average of the tick rate could reach.
        assertTrue(number(CHAT.get(2)) > 20, CHAT.get(2));
    }

    @Test
    void savingAppliesPresetRulesAndBoundsAndReschedulesCleanup() {
        // A fresh config reads as BALANCED, whose values are the screen's defaults.
        screen("save");
        assertEquals("BALANCED", config.getString("current.preset", ""));
        screen("11 800", "save");
        assertEquals("CUSTOM", config.getString("current.preset", ""));
        assertEquals(800, config.getInt("particle.limit.max", 500));

        // The command takes 0, below the 100 floor in ConfigManager.BOUNDS, and the next save
        // brings it up to 100.
        client.input("/optimix set particle-limit 0");
        screen("save");
        assertEquals(100, config.getInt("particle.limit.max", 500));

        // Entry 3 takes the preset name in any case; 200 and 120 are EXTREME's particle limit and
        // cleanup interval, and the reload shows the save was flushed.
        screen("3 extreme", "save");
        config.reload();
        assertEquals("EXTREME", config.getString("current.preset", ""));
        assertEquals(200, config.getInt("particle.limit.max", 500));
        assertTrue(LOG.contains("内存清理间隔已更新为: 120 秒"));
    }

    @Test
    void developerModeKeepsFreeValuesAndCleanupRunsAtThatInterval() throws Exception {
        // In developer mode 20000, above the 10000 bound, survives the save, and a one-second
        // interval from entry 26 lets two passes show within awaitCount's 5 s.
        config.setBoolean("developer.mode", true);
        screen("11 20000", "26 1", "save");
        assertEquals(20000, config.getInt("particle.limit.max", 500));
        int before = count(PASS);
        awaitCount(PASS, before + 2);

        // No pass may follow stop for 1.5 s; the task is started again so later tests still have
        // it.
        MemoryCleanupTask.stop();
        int stopped = count(PASS);
        Thread.sleep(1500);
        assertEquals(stopped, count(PASS));
        MemoryCleanupTask.start();
    }

    private static void screen(String... lines) {
        client.input("config");
        for (String line : lines) {
            client.input(line);
        }
    }

    private static int count(String message) {
        return (int) LOG.stream().filter(message::equals).count();
    }

    private static void awaitCount(String message, int count) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about 5 s, stopping once the count is reached.
        for (int i = 0; i < 50 && count(message) < count; i++) {
            Thread.sleep(100);
        }
        assertTrue(count(message) >= count, message + " seen " + count(message) + " times, not " + count);
    }

    private static double number(String line) {
        // Keeps only digits and dots, so "FPS: 58.5" gives 58.5, but two numbers run together:
        // "1.5 of 2" gives 1.52.
        return Double.parseDouble(line.replaceAll("[^0-9.]", ""));
    }
}

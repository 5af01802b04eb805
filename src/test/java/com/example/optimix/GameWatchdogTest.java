/*
 * Runs the client as a child JVM with a one-second watchdog timeout and types /optimix debug crash
 * into it, once with the watchdog on and once off. The on run must end nonzero and log a stack
 * trace through OptimixCommand.debugCrash. The off run must still be alive after the time the on
 * run took plus 2 s.
 */
package com.example.optimix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/**
 * /optimix debug crash in a client of its own, a child JVM, so that ending the hung game never ends
 * the tests.
 */
class GameWatchdogTest {

    @Test
    void hungClientIsEndedOnlyWhileWatchdogIsOn() throws Exception {
        // took counts from before the first launch, JVM startup included, so the off run is given
        // at least as long as the on run needed.
        long start = System.currentTimeMillis();
        Process on = crashedClient("watchdog-on", true);
        assertTrue(on.waitFor(30, TimeUnit.SECONDS));
        long took = System.currentTimeMillis() - start;
        // redirectErrorStream merged stderr into this stream, so the log lines are caught
        // whichever stream the logger writes to.
        String log = new String(on.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertNotEquals(0, on.exitValue());
        assertTrue(log.contains("ending the hung game") && log.contains("OptimixCommand.debugCrash"), log);

        Process off = crashedClient("watchdog-off", false);
        try {
            assertFalse(off.waitFor(took + 2000, TimeUnit.MILLISECONDS));
        } finally {
            off.destroyForcibly();
        }
    }

    private static Process crashedClient(String dir, boolean watchdog) throws Exception {
        // The child runs in dir, so its relative config/optimix.properties is this file and the
        // two runs never share a config.
        Path config = Files.createDirectories(Path.of(dir, "config"));
        Files.writeString(config.resolve("optimix.properties"),
                "game.watchdog.enabled=" + watchdog + "\ngame.watchdog.timeout=1\n");
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                Minecraft.class.getName()).directory(Path.of(dir).toFile()).redirectErrorStream(true).start();
        // Closing stdin after the one line ends the child's input.
        try (OutputStream in = process.getOutputStream()) {
            in.write("/optimix debug crash\n".getBytes(StandardCharsets.UTF_8));
        }
        return process;
    }
}

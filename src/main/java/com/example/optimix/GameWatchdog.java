package com.example.optimix;

/**
 * Ends a hung game. The client thread sends a heartbeat each tick; a daemon thread checks about once
 * a second whether it has been silent for game.watchdog.timeout seconds.
 */
public class GameWatchdog {
    private static volatile Thread watchdogThread;
    private static volatile Thread clientThread;
    private static volatile long lastHeartbeat;

    private GameWatchdog() {}

    /**
     * Calling start again while the watchdog thread exists does nothing.
     */
    public static void start() {
        if (watchdogThread != null) {
            return;
        }

        Thread t = new Thread(GameWatchdog::watch, "OptiMix Game Watchdog");
        t.setDaemon(true);
        watchdogThread = t;
        t.start();

        OptimixMod.LOGGER.info("Game watchdog started");
    }

    /**
     * Called from the client thread, which the watchdog then watches.
     */
    public static void heartbeat() {
        lastHeartbeat = System.currentTimeMillis();
        clientThread = Thread.currentThread();
    }

    private static void watch() {
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            check();
        }
    }

    /**
     * The switches and the timeout are read at each check, so a change applies at once. Switched off,
     * or before the first heartbeat, there is nothing to check.
     */
    private static void check() {
        ConfigManager config = ConfigManager.getInstance();
        Thread thread = clientThread;
        if (thread == null || !config.isMasterEnabled() || !config.getBoolean("game.watchdog.enabled", false)) {
            return;
        }

        long silentSeconds = (System.currentTimeMillis() - lastHeartbeat) / 1000;
        if (silentSeconds < config.getInt("game.watchdog.timeout", 30)) {
            return;
        }

        if (config.getBoolean("game.watchdog.log.enabled", true)) {
            Throwable trace = new Throwable("Stack trace of the hung thread " + thread.getName());
            trace.setStackTrace(thread.getStackTrace());
            OptimixMod.LOGGER.error("Client thread silent for {} s, ending the hung game", silentSeconds, trace);
        }
        Runtime.getRuntime().halt(1);
    }
}

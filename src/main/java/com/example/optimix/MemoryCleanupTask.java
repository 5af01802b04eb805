/*
 * Runs a periodic System.gc() on one daemon thread, skipping any run while the master switch or
 * the "memory.cleanup.enabled" setting is off. start creates the executor once and schedules runs
 * at the configured interval. cleanupNow queues one extra run on the same thread. updateInterval
 * swaps the schedule for a new one. stop shuts the executor down and clears both static fields so
 * a later start can build a new one. Callers on other threads share the two volatile fields, and
 * each method copies them into a local before using them.
 */
package com.example.optimix;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MemoryCleanupTask {
    /**
     * Null means not started, or stopped; start uses this field as its guard against a second
     * scheduler.
     */
    private static volatile ScheduledExecutorService scheduler;
    private static volatile ScheduledFuture<?> taskFuture;
    
    private MemoryCleanupTask() {}
    
    public static void start() {
        // A repeated start returns here, so it neither adds a second timer nor re-reads the
        // interval.
        if (scheduler != null) {
            return;
        }
        
        scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "OptiMix Memory Cleanup");
            // Daemon, so this thread never keeps the JVM alive at exit.
            t.setDaemon(true);
            return t;
        });
        
        ConfigManager config = ConfigManager.getInstance();
        int intervalSeconds = config.getInt("memory.cleanup.interval", 300);
        
        // The initial delay equals the period, so with the default of 300 the first collection
        // happens 300 s after start, not immediately.
        taskFuture = scheduler.scheduleAtFixedRate(
                MemoryCleanupTask::safeCleanup,
                intervalSeconds, intervalSeconds, TimeUnit.SECONDS
        );
        
        OptimixMod.LOGGER.info("内存缓存清理任务已启动，间隔: {} 秒", intervalSeconds);
    }
    
    private static void safeCleanup() {
        // An exception escaping a scheduleAtFixedRate task cancels all later runs, so everything
        // is caught and logged to keep the schedule alive.
        try {
            ConfigManager config = ConfigManager.getInstance();
            // The settings are read on every run, so toggling them takes effect without
            // rescheduling.
            if (!config.isMasterEnabled() || !config.getBoolean("memory.cleanup.enabled", true)) {
                return;
            }
            
            System.gc();
            OptimixMod.LOGGER.debug("内存缓存清理完成");
            
        } catch (Throwable t) {
            OptimixMod.LOGGER.warn("内存清理过程中发生错误", t);
        }
    }
    
    public static void cleanupNow() {
        ScheduledExecutorService s = scheduler;
        if (s != null && !s.isShutdown()) {
            // The executor has a single thread, so this run queues behind any cleanup already
            // running instead of overlapping it.
            s.submit(MemoryCleanupTask::safeCleanup);
        }
    }
    
    public static void updateInterval(int newIntervalSeconds) {
        ScheduledFuture<?> oldTask = taskFuture;
        if (oldTask != null) {
            // cancel(false) lets a run already in progress finish.
            oldTask.cancel(false);
        }
        
        ScheduledExecutorService s = scheduler;
        // If the task was never started or was stopped, the old schedule is only cancelled.
        // scheduleAtFixedRate throws IllegalArgumentException for a period of zero or less.
        if (s != null && !s.isShutdown()) {
            taskFuture = s.scheduleAtFixedRate(
                    MemoryCleanupTask::safeCleanup,
                    newIntervalSeconds, newIntervalSeconds, TimeUnit.SECONDS
            );
            OptimixMod.LOGGER.info("内存清理间隔已更新为: {} 秒", newIntervalSeconds);
        }
    }
    
    public static void stop() {
        ScheduledExecutorService s = scheduler;
        if (s != null) {
            s.shutdown();
            try {
                // Waits up to 2 s for a running cleanup, then interrupts it.
                if (!s.awaitTermination(2, TimeUnit.SECONDS)) {
                    s.shutdownNow();
                }
            } catch (InterruptedException e) {
                s.shutdownNow();
                // Restores the interrupt flag that catching InterruptedException cleared, for the
                // caller's sake.
                Thread.currentThread().interrupt();
            }
            // Clearing the field lets start create a fresh executor later.
            scheduler = null;
            taskFuture = null;
            OptimixMod.LOGGER.info("内存缓存清理任务已停止");
        }
    }
}

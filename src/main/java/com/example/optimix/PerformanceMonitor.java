/*
 * Counts calls to tick and, about once per second, turns the count into a rate. It then smooths
 * that rate and the game's FPS with an exponential moving average of weight 0.3. The fields are
 * plain and unsynchronized, so tick and the readers are expected to share a thread.
 */
package com.example.optimix;

import net.minecraft.client.Minecraft;

public class PerformanceMonitor {
    private int tickCount = 0;
    private long lastTickTime = System.currentTimeMillis();
    private double currentTps = 0;
    private double averageTps = 0;
    private double averageFps = 0;

    public void tick() {
        tickCount++;
        long now = System.currentTimeMillis();
        if (now - lastTickTime >= 1000) {
            // Rate over the actual elapsed window, e.g. 21 ticks in 1050 ms gives 20.0.
            currentTps = tickCount * 1000.0 / (now - lastTickTime);
            averageTps = (averageTps * 0.7 + currentTps * 0.3);
            // Averages start at 0 and climb: at a steady 60 FPS they read 18.0, then 30.6, then
            // 39.4.
            averageFps = (averageFps * 0.7 + getCurrentFps() * 0.3);
            tickCount = 0;
            lastTickTime = now;
        }
    }

    public double getCurrentFps() {
        return Minecraft.getInstance() == null ? 0.0 :
                Minecraft.getInstance().getFps();
    }

    public double getCurrentTps() { return currentTps; }
    public double getAverageTps() { return averageTps; }
    public double getAverageFps() { return averageFps; }

    public boolean needsThrottle(int targetFps) {
        // Strictly below the target, so exactly the target FPS does not throttle.
        return getCurrentFps() < targetFps;
    }
}

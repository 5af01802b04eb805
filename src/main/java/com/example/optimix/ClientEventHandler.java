package com.example.optimix;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Game-bus handlers. OptimixMod registers this class, so only static handlers are hooked.
 */
public class ClientEventHandler {

    /**
     * Runs on the client thread after each of its ticks, about 20 a second.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        OptimixMod.getInstance().getPerformanceMonitor().tick();
        GameWatchdog.heartbeat();
    }
}

/*
 * Registers a client-side /optimix command tree with Brigadier and routes each subcommand to a
 * static handler. Handlers call into ConfigManager, MemoryCleanupTask or the PerformanceMonitor
 * and answer with a translatable message. The set subcommands each write one integer key and flush
 * it; the argument type has already range-checked the value before the handler runs. debug crash
 * blocks the thread running the command and never returns. Handlers that return report 1 to
 * Brigadier as their success count.
 */
package com.example.optimix;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

public class OptimixCommand {

    /**
     * OptimixMod registers this class itself on NeoForge.EVENT_BUS, so handlers here must be
     * static.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Tree: reload, cleanup, status, set particle-limit|target-fps|watchdog-timeout <value>,
        // and debug crash. Brigadier rejects an out-of-range value while parsing, so "/optimix set
        // target-fps 5" fails before setTargetFps is reached.
        dispatcher.register(Commands.literal("optimix")
                        .then(Commands.literal("reload")
                                .executes(OptimixCommand::reloadConfig))
                .then(Commands.literal("cleanup")
                        .executes(OptimixCommand::forceCleanup))
                .then(Commands.literal("status")
                        .executes(OptimixCommand::showStatus))
                .then(Commands.literal("set")
                        .then(Commands.literal("particle-limit")
                                .then(Commands.argument("value", IntegerArgumentType.integer(0, 10000))
                                        .executes(OptimixCommand::setParticleLimit)))
                        .then(Commands.literal("target-fps")
                                .then(Commands.argument("value", IntegerArgumentType.integer(10, 240))
                                                .executes(OptimixCommand::setTargetFps)))
                        .then(Commands.literal("watchdog-timeout")
                                .then(Commands.argument("value", IntegerArgumentType.integer(15, 300))
                                                .executes(OptimixCommand::setWatchdogTimeout))))
                .then(Commands.literal("debug")
                                .then(Commands.literal("crash")
                                        .executes(OptimixCommand::debugCrash)))
        );
    }

    private static int reloadConfig(CommandContext<CommandSourceStack> context) {
        ConfigManager.getInstance().reload();
        // Reloads configuration from ConfigManager's source. A running cleanup schedule is not
        // rescheduled here, so a changed interval waits for updateInterval.
        context.getSource().sendSuccess(() -> Component.translatable("optimix.command.reload.success"), false);
        return 1;
    }

    private static int forceCleanup(CommandContext<CommandSourceStack> context) {
        // Only queues a run on the cleanup thread, and only when the scheduler is running. The
        // success message is sent either way, before any collection has happened.
        MemoryCleanupTask.cleanupNow();
        context.getSource().sendSuccess(() -> Component.translatable("optimix.command.cleanup.executed"), false);
        return 1;
    }

    private static int showStatus(CommandContext<CommandSourceStack> context) {
        // The averages shown are those last computed by PerformanceMonitor.tick; this handler does
        // not update them.
        PerformanceMonitor monitor = OptimixMod.getInstance().getPerformanceMonitor();

        context.getSource().sendSuccess(() -> Component.translatable("optimix.command.status.title"), false);
        // Formatted to one decimal before being passed as a translation argument, e.g. 59.87
        // becomes "59.9".
        context.getSource().sendSuccess(() -> Component.translatable("optimix.command.status.current_fps",
                String.format("%.1f", monitor.getCurrentFps())), false);
        context.getSource().sendSuccess(() -> Component.translatable("optimix.command.status.average_fps",
                String.format("%.1f", monitor.getAverageFps())), false);

        return 1;
    }

    private static int setParticleLimit(CommandContext<CommandSourceStack> context) {
        int value = IntegerArgumentType.getInteger(context, "value");
        // Accepts 0 to 10000, while the config screen slider for this key starts at 100.
        ConfigManager.getInstance().setInt("particle.limit.max", value);
        // Flushing right away persists the change without opening the config screen.
        ConfigManager.getInstance().flush();
        context.getSource().sendSuccess(
                () -> Component.translatable("optimix.command.set.particle_limit", value), false);
        return 1;
    }

    private static int setTargetFps(CommandContext<CommandSourceStack> context) {
        int value = IntegerArgumentType.getInteger(context, "value");
        // Accepts 10 to 240, while the config screen slider for this key spans 20 to 240.
        ConfigManager.getInstance().setInt("chunk.throttle.target_fps", value);
        ConfigManager.getInstance().flush();
        context.getSource().sendSuccess(
                () -> Component.translatable("optimix.command.set.target_fps", value), false);
        return 1;
    }

    private static int setWatchdogTimeout(CommandContext<CommandSourceStack> context) {
        int value = IntegerArgumentType.getInteger(context, "value");
        // Accepts 15 to 300, while the config screen slider for this key spans 30 to 300.
        ConfigManager.getInstance().setInt("game.watchdog.timeout", value);
        ConfigManager.getInstance().flush();
        context.getSource().sendSuccess(
                () -> Component.translatable("optimix.command.set.watchdog_timeout", value), false);
        return 1;
    }

    /**
     * Reproduces a hang on the thread that runs client commands. The method has no reachable
     * return, so its declared int is never produced.
     */
    private static int debugCrash(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSuccess(
                () -> Component.translatable("optimix.command.debug.crash.start"), false);

        // 模拟一个会导致卡死的死循环（实际为线程休眠无限时间）
        try {
            // Two-second pause after queuing the start message, before the endless block begins.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Every InterruptedException sets the flag again and the loop sleeps again, so the thread
        // stays blocked for good.
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}

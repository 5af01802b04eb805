// Stand-in for the Minecraft client, the host that loads this mod; it renders nothing. It lists the mods,
// constructs the @Mod class, posts setup and command registration, then runs the client thread: 20 ticks
// a second, frames counted for getFps, and each typed line as chat, "config" (the mod's screen) or "quit".
package net.minecraft.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import com.example.optimix.OptimixMod;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final String HELP = "Type /optimix <reload|cleanup|status|set|debug crash>, config or quit";
    private static volatile Minecraft instance;

    private final Consumer<String> out;
    private final CommandSourceStack chat;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final ModContainer container;
    private Screen screen;
    private volatile int fps;

    public Minecraft(Consumer<String> out, String... otherMods) {
        instance = this;
        this.out = out;
        this.chat = new CommandSourceStack(out);
        container = new ModContainer(OptimixMod.class.getAnnotation(Mod.class).value());
        ModList.get().add(container);
        for (String modId : otherMods) {
            ModList.get().add(new ModContainer(modId));
        }

        IEventBus modBus = BusBuilder.builder().build();
        ModLoadingContext.get().setActiveContainer(container);
        new OptimixMod(modBus);
        ModLoadingContext.get().setActiveContainer(null);

        List<Runnable> work = new ArrayList<>();
        // Posted synchronously on this thread, whereas NeoForge may run different mods' setup
        // handlers in parallel; the enqueued work then runs in order before commands are
        // registered.
        modBus.post(new FMLClientSetupEvent(work));
        work.forEach(Runnable::run);
        // Posted once at startup, whereas NeoForge posts this event when the client joins a world
        // and receives the server's commands.
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public int getFps() {
        return fps;
    }

    /** One typed line; false once the client is to stop. */
    public boolean input(String line) {
        if (line.equals("quit")) {
            return false;
        } else if (screen != null) {
            screen = screen.input(line);
        } else if (line.equals("config")) {
            screen = container.getCustomExtension(IConfigScreenFactory.class).createScreen(container, null);
        } else if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), chat);
            } catch (CommandSyntaxException e) {
                out.accept(e.getMessage());
            }
        } else if (!line.isBlank()) {
            out.accept(HELP);
        }
        if (screen != null) {
            out.accept(screen.render());
        }
        return true;
    }

    /** The client thread: a tick every 50 ms, up to 60 frames a second, the typed lines between them. */
    public void run(BlockingQueue<String> lines) throws InterruptedException {
        long nextTick = System.currentTimeMillis();
        long nextSecond = nextTick + 1000;
        int frames = 0;
        while (true) {
            long now = System.currentTimeMillis();
            if (now >= nextTick) {
                // Only Post is posted here; NeoForge also posts ClientTickEvent.Pre before each
                // tick.
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                nextTick += 50;
            }
            if (now >= nextSecond) {
                fps = frames;
                frames = 0;
                nextSecond += 1000;
            }
            frames++;
            String line = lines.poll(1000 / 60, TimeUnit.MILLISECONDS);
            if (line != null && !input(line)) {
                return;
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        Minecraft minecraft = new Minecraft(System.out::println, args);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                // end of input
            }
            lines.add("quit");
        }, "Console input");
        reader.setDaemon(true);
        reader.start();
        System.out.println(HELP);
        minecraft.run(lines);
    }
}

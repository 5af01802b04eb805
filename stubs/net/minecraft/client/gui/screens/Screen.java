// Stand-in for Minecraft's Screen, as the console client shows it: its text, and a typed line that
// gives the screen shown next (itself while it stays open).
package net.minecraft.client.gui.screens;

public abstract class Screen {
    public abstract String render();

    public abstract Screen input(String line);
}

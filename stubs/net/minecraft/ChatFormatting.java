// Stand-in for Minecraft's ChatFormatting: the styles used. The console client shows text without them.
package net.minecraft;

public enum ChatFormatting {
    RED, GREEN, AQUA, GRAY, YELLOW, GOLD, BOLD
}

// Stand-in for Minecraft's ChatFormatting (the game is not served): colours and styles, with their ANSI look for a terminal.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY("90"), GRAY("37"), WHITE("97"), RED("91"), GOLD("33"), YELLOW("93"), GREEN("92"), AQUA("96"), BOLD("1");

    public final String ansi;

    ChatFormatting(String ansi) { this.ansi = ansi; }
}

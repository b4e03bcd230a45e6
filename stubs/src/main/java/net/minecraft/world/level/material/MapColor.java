// Stand-in for Minecraft's MapColor (the game is not served).
package net.minecraft.world.level.material;

public record MapColor(int kolor) {
    public static final MapColor COLOR_BLACK = new MapColor(0x191919);
}

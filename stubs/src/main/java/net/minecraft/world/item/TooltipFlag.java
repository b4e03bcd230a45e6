// Stand-in for Minecraft's TooltipFlag (the game is not served).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {};
}

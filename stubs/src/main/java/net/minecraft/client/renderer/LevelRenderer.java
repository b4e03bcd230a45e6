// Stand-in for Minecraft's LevelRenderer (the game is not served): with no light engine every place is fully lit.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class LevelRenderer {
    private LevelRenderer() {}

    public static int getLightColor(Level poziom, BlockPos pos) { return LightTexture.FULL_BRIGHT; }
}

// Stand-in for Minecraft's LightTexture (the game is not served).
package net.minecraft.client.renderer;

public final class LightTexture {
    private LightTexture() {}

    public static final int FULL_BRIGHT = 0xF000F0;
}

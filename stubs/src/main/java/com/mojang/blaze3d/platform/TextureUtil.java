// Stand-in for Mojang's TextureUtil (the game is not served): texture ids and image allocation.
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.concurrent.atomic.AtomicInteger;

public final class TextureUtil {
    private TextureUtil() {}

    private static final AtomicInteger NASTEPNY = new AtomicInteger(1);

    public static int generateTextureId() { return NASTEPNY.getAndIncrement(); }

    public static void prepareImage(int id, int w, int h) {
        RenderSystem.TEKSTURY.put(id, new RenderSystem.Obraz(w, h, new byte[w * h * 4]));
        GlStateManager._bindTexture(id);
    }
}

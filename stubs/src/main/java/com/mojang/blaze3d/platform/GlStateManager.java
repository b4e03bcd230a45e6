// Stand-in for Mojang's GlStateManager (the game is not served): binds textures and copies uploaded pixels into RenderSystem's store.
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;

import org.lwjgl.system.MemoryUtil;

public final class GlStateManager {
    private GlStateManager() {}

    private static int zwiazana;

    public static void _bindTexture(int id) { zwiazana = id; }
    public static void _texParameter(int cel, int nazwa, int wartosc) {}
    public static void _pixelStore(int nazwa, int wartosc) {}

    /** RGBA bytes (format 6408, type 5121) into the bound texture. */
    public static void _texSubImage2D(int cel, int poziom, int x, int y, int w, int h, int format, int typ, long adres) {
        RenderSystem.Obraz o = RenderSystem.TEKSTURY.get(zwiazana);
        if (o == null) throw new IllegalStateException("Brak obrazu tekstury " + zwiazana);
        ByteBuffer zrodlo = MemoryUtil.memByteBuffer(adres, w * h * 4);
        for (int r = 0; r < h; r++) zrodlo.get(r * w * 4, o.rgba(), ((y + r) * o.w() + x) * 4, w * 4);
    }
}

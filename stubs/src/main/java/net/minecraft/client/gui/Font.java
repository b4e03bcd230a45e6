// Stand-in for Minecraft's Font (the game is not served): a fixed 6-pixel advance; drawn text is recorded by the buffer source.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

public class Font {
    public final int lineHeight = 9;

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    public int width(String s) { return s.length() * 6; }

    public String plainSubstrByWidth(String s, int szer) { return s.substring(0, Math.max(0, Math.min(s.length(), szer / 6))); }

    public int drawInBatch(String s, float x, float y, int kolor, boolean cien, Matrix4f m, MultiBufferSource bufory,
                           DisplayMode tryb, int tlo, int swiatlo) {
        if (bufory instanceof MultiBufferSource.BufferSource b) b.napis(s, m, x, y, kolor);
        return (int) x + width(s);
    }
}

// Stand-in for Minecraft's GuiGraphics (the game is not served): fills, texts and scissors drawn on the screen, recorded.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufory;

    public GuiGraphics(MultiBufferSource.BufferSource bufory) { this.bufory = bufory; }

    public PoseStack pose() { return pose; }
    public MultiBufferSource.BufferSource bufferSource() { return bufory; }

    public void fill(int x0, int y0, int x1, int y1, int kolor) {
        Matrix4f m = pose.last().pose();
        bufory.czworokat(null, kolor, List.of(m.transformPosition(new Vector3f(x0, y0, 0)), m.transformPosition(new Vector3f(x0, y1, 0)),
                m.transformPosition(new Vector3f(x1, y1, 0)), m.transformPosition(new Vector3f(x1, y0, 0))));
    }

    public void drawCenteredString(Font f, String s, int x, int y, int kolor) {
        f.drawInBatch(s, x - f.width(s) / 2f, y, kolor, true, pose.last().pose(), bufory, Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);
    }

    public void flush() { bufory.endBatch(); }
    /**
     * The game's GuiGraphics keeps a stack of scissors and intersects nested ones; here a new
     * rectangle replaces the last, and disableScissor clears every rectangle.
     */
    public void enableScissor(int x0, int y0, int x1, int y1) { bufory.nozyczki = new float[]{x0, y0, x1, y1}; }
    public void disableScissor() { bufory.nozyczki = null; }
}

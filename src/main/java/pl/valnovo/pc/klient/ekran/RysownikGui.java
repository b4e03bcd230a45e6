/*
 * Rysownik for the seated screen: it draws into a GuiGraphics at full brightness in interactive
 * text mode, and clips by turning canvas rectangles into window pixels with the offset and scale
 * that EkranKomputera passes in.
 */
package pl.valnovo.pc.klient.ekran;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;

/** Rysownik dla ekranu po usiadzeniu -- przycina nozyczkami GuiGraphics. */
public class RysownikGui extends Rysownik {

    private final GuiGraphics g;
    private final float ox, oy, skala;

    public RysownikGui(GuiGraphics g, float ox, float oy, float skala) {
        // krokZ is 0.05 per layer.
        super(g.pose(), g.bufferSource(), Minecraft.getInstance().font, LightTexture.FULL_BRIGHT, true, 0.05f);
        this.g = g;
        this.ox = ox;
        this.oy = oy;
        this.skala = skala;
    }

    @Override
    public void nozyczki(float x, float y, float w, float h) {
        // Flushes first, so geometry batched before is not clipped by the new region.
        g.flush();
        // floor/ceil -- obszar obejmuje czesciowe piksele na brzegach
        g.enableScissor((int) Math.floor(ox + x * skala), (int) Math.floor(oy + y * skala),
                (int) Math.ceil(ox + (x + w) * skala), (int) Math.ceil(oy + (y + h) * skala));
    }

    @Override
    public void bezNozyczek() {
        g.flush();
        g.disableScissor();
    }
}

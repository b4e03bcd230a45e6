/*
 * Draws onto a fixed 640x360 canvas through a PoseStack and a MultiBufferSource. Rectangles,
 * frames, images and atlas icons all go through quad, which emits one four-vertex quad with the
 * text render type of its texture at the current depth z. Text goes through Font.drawInBatch at
 * the same depth. warstwa moves later drawing along z by krokZ per layer, so callers set a layer
 * before drawing overlapping elements. Measuring, trimming and wrapping use the same Font. The
 * scissor methods do nothing here and exist for a subclass to override.
 */
package pl.valnovo.pc.klient.ekran;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

import pl.valnovo.pc.TacticalPC;

/**
 * Kanwa 640x360: prostokaty, obrazy, ikony z atlasu i tekst,
 * rysowane przez PoseStack i MultiBufferSource.
 */
public class Rysownik {

    /**
     * Canvas size in canvas units; EkranKomputera fits and scales it into the window.
     */
    public static final int W = 640, H = 360;

    /**
     * Plain white texture that prost tints to any colour through the vertex colour.
     */
    public static final ResourceLocation BIALY = TacticalPC.id("textures/gui/bialy.png");
    public static final ResourceLocation IKONY = TacticalPC.id("textures/gui/ikony.png");
    public static final ResourceLocation TAPETA = TacticalPC.id("textures/gui/tapeta.png");
    public static final ResourceLocation LOGO = TacticalPC.id("textures/gui/logo.png");

    public final PoseStack pose;
    public final MultiBufferSource bufory;
    public final Font font;
    /** Czy kanwa jest interaktywna. */
    public final boolean interaktywny;

    /**
     * Packed light value given to every vertex and text call.
     */
    private final int swiatlo;
    private final float krokZ;
    private final Font.DisplayMode trybTekstu;
    /**
     * Current depth for quads and text. warstwa sets it, and tekstCien changes it briefly.
     */
    private float z;

    public Rysownik(PoseStack pose, MultiBufferSource bufory, Font font,
                    int swiatlo, boolean interaktywny, float krokZ) {
        this.pose = pose;
        this.bufory = bufory;
        this.font = font;
        this.swiatlo = swiatlo;
        this.interaktywny = interaktywny;
        this.krokZ = krokZ;
        // NORMAL dla interaktywnych, POLYGON_OFFSET dla pozostalych
        this.trybTekstu = interaktywny ? Font.DisplayMode.NORMAL : Font.DisplayMode.POLYGON_OFFSET;
    }

    // Warstwa n przesuwa rysowanie o n * krokZ
    public void warstwa(int n) { this.z = n * krokZ; }

    public void prost(float x, float y, float w, float h, int argb) {
        quad(BIALY, x, y, x + w, y + h, 0, 0, 1, 1, argb);
    }

    /**
     * Four strips of thickness g. The side strips are 2g shorter so the corners are not drawn
     * twice. For example, 100x50 with g 2 gives two 100x2 strips and two 2x46 strips.
     */
    public void ramka(float x, float y, float w, float h, float g, int argb) {
        prost(x, y, w, g, argb);
        prost(x, y + h - g, w, g, argb);
        prost(x, y + g, g, h - 2 * g, argb);
        prost(x + w - g, y + g, g, h - 2 * g, argb);
    }

    /** Caly obraz na prostokacie. */
    public void obraz(ResourceLocation tex, float x, float y, float w, float h) {
        quad(tex, x, y, x + w, y + h, 0, 0, 1, 1, 0xFFFFFFFF);
    }

    /** Wycinek obrazu (u0,v0)-(u1,v1). */
    public void obraz(ResourceLocation tex, float x, float y, float w, float h,
                      float u0, float v0, float u1, float v1, int argb) {
        quad(tex, x, y, x + w, y + h, u0, v0, u1, v1, argb);
    }

    /** Ikona z atlasu 8x8. */
    public void ikona(int nr, float x, float y, float rozmiar, int argb) {
        // An 8x8 atlas has cells of 0.125. Icon 10 is column 2, row 1, so u = 0.25 and v = 0.125.
        float u = (nr % 8) / 8f, v = (nr / 8) / 8f;
        quad(IKONY, x, y, x + rozmiar, y + rozmiar, u, v, u + 0.125f, v + 0.125f, argb);
    }

    public void ikona(int nr, float x, float y, float rozmiar) {
        ikona(nr, x, y, rozmiar, 0xFFFFFFFF);
    }

    public void tekst(String s, float x, float y, int argb) {
        tekst(s, x, y, argb, 1f);
    }

    public void tekst(String s, float x, float y, int argb, float skala) {
        pose.pushPose();
        // x and y stay in canvas units, and the scale that follows grows the glyphs from the
        // text's origin.
        pose.translate(x, y, z);
        if (skala != 1f) pose.scale(skala, skala, 1f);
        // No built-in shadow, background colour 0, and the text mode chosen in the constructor.
        font.drawInBatch(s, 0, 0, argb, false, pose.last().pose(),
                bufory, trybTekstu, 0, swiatlo);
        pose.popPose();
    }

    /**
     * Tekst z cieniem przesunietym w prawo i w dol; tekst wlasciwy
     * rysowany nieco wyzej na osi z niz cien.
     */
    public void tekstCien(String s, float x, float y, int argb, float skala) {
        // Saves z and restores it, so the caller's layer is unchanged. The shadow offset grows
        // with the scale.
        float zz = z;
        tekst(s, x + skala * 0.8f, y + skala * 0.8f, 0xC0000000, skala);
        // The real text sits a quarter of a layer in front of its shadow.
        this.z = zz + krokZ * 0.25f;
        tekst(s, x, y, argb, skala);
        this.z = zz;
    }

    public void tekstSrodek(String s, float sx, float y, int argb, float skala) {
        // Centred on sx, using the unscaled width times the scale.
        tekst(s, sx - szer(s) * skala / 2f, y, argb, skala);
    }

    public int szer(String s) {
        return font.width(s);
    }

    public String przytnij(String s, float maxW, float skala) {
        if (szer(s) * skala <= maxW) return s;
        // Przyciecie z miejscem na wielokropek
        String t = font.plainSubstrByWidth(s, (int) (maxW / skala) - font.width("…"));
        return t + "…";
    }

    /** Zawija tekst na najwyzej maxLinii linii, lamiac na spacjach; ostatnia linia jest przycinana. */
    public List<String> zawin(String s, float maxW, float skala, int maxLinii) {
        List<String> linie = new ArrayList<>();
        String reszta = s.strip();
        while (!reszta.isEmpty() && linie.size() < maxLinii) {
            // On the last allowed line, or when the rest fits, everything left is taken (with an
            // ellipsis if needed) and the loop stops.
            if (linie.size() == maxLinii - 1 || szer(reszta) * skala <= maxW) {
                linie.add(przytnij(reszta, maxW, skala));
                break;
            }
            // Longest prefix that fits the width.
            String kaw = font.plainSubstrByWidth(reszta, (int) (maxW / skala));
            int spacja = kaw.lastIndexOf(' ');
            // Breaks at the last space only if it lies past a third of the piece; otherwise it
            // cuts inside a word. For "ab cdefghij" the space is at 2 and 11/3 is 3, so the cut
            // stays where it is.
            if (spacja > kaw.length() / 3) kaw = kaw.substring(0, spacja);
            linie.add(kaw.strip());
            // Continues after the unstripped piece, so the characters taken are exactly the ones
            // removed.
            reszta = reszta.substring(kaw.length()).strip();
        }
        // Blank text or a maxLinii of 0 gives an empty list.
        return linie;
    }

    /** Domyslnie bez przycinania; RysownikGui przycina nozyczkami. */
    public void nozyczki(float x, float y, float w, float h) {
    }

    public void bezNozyczek() {
    }

    // ---- wewnetrzne ----

    private void quad(ResourceLocation tex, float x0, float y0, float x1, float y1,
                      float u0, float v0, float u1, float v1, int argb) {
        // Each quad uses the text render type of its texture, the same kind as font glyphs. The
        // vertices go around the rectangle from the top-left corner.
        VertexConsumer vc = bufory.getBuffer(RenderType.text(tex));
        Matrix4f m = pose.last().pose();
        vc.addVertex(m, x0, y0, z).setColor(argb).setUv(u0, v0).setLight(swiatlo);
        vc.addVertex(m, x0, y1, z).setColor(argb).setUv(u0, v1).setLight(swiatlo);
        vc.addVertex(m, x1, y1, z).setColor(argb).setUv(u1, v1).setLight(swiatlo);
        vc.addVertex(m, x1, y0, z).setColor(argb).setUv(u1, v0).setLight(swiatlo);
    }
}

/*
 * Draws a screen formation's image, or a warning when its blocks do not form a rectangle, in the
 * block's local frame after turning it to face the front. A valid formation is drawn once, from
 * its origin block, across the whole formation. Inside it, a black background is laid down first,
 * and the 640×360 desktop is then fitted on top of it. The full desktop is drawn only when the
 * computer is missing, off or booting, or when the camera is close enough; otherwise only the
 * wallpaper is drawn. The origin block's bounding box is widened to cover the whole formation so
 * that it is not culled early.
 */
package pl.valnovo.pc.klient.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import pl.valnovo.pc.blok.EkranBE;
import pl.valnovo.pc.blok.KomputerBE;
import pl.valnovo.pc.blok.Ksztalt;
import pl.valnovo.pc.blok.Urzadzenie;
import pl.valnovo.pc.klient.ekran.Pulpit;
import pl.valnovo.pc.klient.ekran.Rysownik;
import pl.valnovo.pc.klient.ekran.Ui;

public class EkranRenderer implements BlockEntityRenderer<EkranBE> {
    /** Margines ramki wokół obrazu. */
    private static final float RAMKA = 1f / 32f;

    private final Font font;

    public EkranRenderer(BlockEntityRendererProvider.Context ctx) {
        font = ctx.getFont();
    }

    @Override
    public void render(EkranBE e, float pt, PoseStack ps, MultiBufferSource bufory, int swiatlo, int nakladka) {
        EkranBE.Formacja f = e.formacja();
        Direction przod = e.getBlockState().getValue(Urzadzenie.PRZOD);

        ps.pushPose();
        // Obrót do kierunku przodu bloku.
        ps.translate(0.5, 0, 0.5);
        ps.mulPose(Axis.YP.rotationDegrees(-Ksztalt.obrotY(przod)));
        ps.translate(-0.5, 0, -0.5);

        // Every block of an invalid formation draws its own warning panel.
        if (!f.dobra()) {
            zlyKsztalt(ps, bufory);
        } else if (f.poczatek().equals(e.getBlockPos())) {
            // Całą formację rysuje blok początkowy; pozostałe nie rysują nic.
            obraz(e, f, ps, bufory, pt);
        }
        ps.popPose();
    }

    private void obraz(EkranBE e, EkranBE.Formacja f, PoseStack ps, MultiBufferSource bufory, float pt) {
        // Usable width and height in blocks, after subtracting the frame on both sides; for a 2×1
        // formation these are 1.9375 × 0.9375.
        float w = f.w() - 2f * RAMKA;
        float h = f.h() - 2f * RAMKA;

        // Płaszczyzna obrazu całej formacji; jednostka = blok.
        ps.translate(1f - RAMKA, (f.h() - RAMKA), 0.8742F);
        // After this flip, drawing coordinates run from the top corner of the image, with y
        // growing downward.
        ps.scale(-1f, -1f, -1f);

        Rysownik tlo = new Rysownik(ps, bufory, font, LightTexture.FULL_BRIGHT, false, 0.0005f);
        tlo.warstwa(0);
        tlo.prost(0, 0, w, h, 0xFF000000);

        // Pulpit 640×360, dopasowany bez deformacji.
        float s = Math.min(w / Rysownik.W, h / Rysownik.H);
        ps.translate((w - Rysownik.W * s) / 2f, (h - Rysownik.H * s) / 2f, 0.0006f);
        ps.scale(s, s, s);

        // The last argument is divided by s, so multiplied by the scale above it equals the 0.0005
        // given to the background drawer.
        Rysownik r = new Rysownik(ps, bufory, font, LightTexture.FULL_BRIGHT, false, 0.0005f / s);
        KomputerBE k = e.komputerBE();
        // Zasięg pełnego pulpitu rośnie z rozmiarem formacji.
        Vec3 srodek = Vec3.atLowerCornerOf(f.poczatek()).add(0.5 + f.prawo().getStepX() * (f.w() - 1) / 2.0,
                f.h() / 2.0, 0.5 + f.prawo().getStepZ() * (f.w() - 1) / 2.0);
        // For a 3×2 formation the range is 40 + 8·3 = 64 blocks; it is compared against the
        // squared camera distance to avoid a square root.
        double zasieg = 40 + 8 * Math.max(f.w(), f.h());
        double d2 = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition().distanceToSqr(srodek);
        if (k == null || !k.wlaczony || k.bootuje() || d2 <= zasieg * zasieg) {
            Ui ui = k == null ? new Ui(e.getBlockPos(), false) : Pulpit.zKomputera(k);
            // Szerokie formacje w trybie HD.
            ui.hd = f.w() >= 3;
            Pulpit.rysuj(r, k, ui, pt);
        } else {
            // Daleko: sama tapeta.
            r.warstwa(0);
            r.obraz(Rysownik.TAPETA, 0, 0, Rysownik.W, Rysownik.H);
        }

    }

    private void zlyKsztalt(PoseStack ps, MultiBufferSource bufory) {
        // The panel origin sits at 1 − 1/32 on both axes, and 160 drawing units times s span
        // 0.9375 of the block, leaving a 1/32 margin on each side.
        ps.translate(0.96875F, 0.96875F, 0.8742F);
        float s = 0.005859375F;
        ps.scale(-s, -s, -s);
        Rysownik r = new Rysownik(ps, bufory, font, LightTexture.FULL_BRIGHT, false, 0.4f);
        r.warstwa(0);
        r.prost(0, 0, 160, 160, 0xFF2A0608);
        r.warstwa(1);
        r.ramka(4, 4, 152, 152, 3, 0xFFB02020);
        r.tekstSrodek("!", 80, 34, 0xFFFF5050, 5f);
        r.tekstSrodek("Ekrany muszą", 80, 96, 0xFFFFD0D0, 1.2f);
        r.tekstSrodek("tworzyć prostokąt", 80, 112, 0xFFFFD0D0, 1.2f);
    }

    @Override
    public AABB getRenderBoundingBox(EkranBE e) {
        EkranBE.Formacja f = e.formacja();
        // Only the origin block needs a box spanning the formation: it goes from the origin to the
        // block w−1 steps along prawo and h−1 up; other blocks draw at most their own warning.
        if (f.dobra() && f.poczatek().equals(e.getBlockPos())) {
            Direction prawo = f.prawo();
            return new AABB(f.poczatek()).minmax(new AABB(
                    f.poczatek().relative(prawo, f.w() - 1).above(f.h() - 1)));
        }
        return new AABB(e.getBlockPos());
    }

    public int getViewDistance() {
        return 160;
    }
}

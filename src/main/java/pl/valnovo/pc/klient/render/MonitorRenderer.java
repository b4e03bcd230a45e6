/*
 * Draws the desktop on a single monitor's face within the block frame turned to its front,
 * followed by a power LED below the image when a computer is linked. The full desktop is drawn
 * when there is no computer, when it is off or booting, or when the camera is within 40 blocks of
 * the block centre; otherwise only the wallpaper is drawn.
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

import pl.valnovo.pc.blok.KomputerBE;
import pl.valnovo.pc.blok.Ksztalt;
import pl.valnovo.pc.blok.MonitorBE;
import pl.valnovo.pc.blok.Urzadzenie;
import pl.valnovo.pc.klient.ekran.Pulpit;
import pl.valnovo.pc.klient.ekran.Rysownik;
import pl.valnovo.pc.klient.ekran.Ui;

/** Obraz pulpitu na pojedynczym monitorze; z daleka sama tapeta. */
public class MonitorRenderer implements BlockEntityRenderer<MonitorBE> {
    private static final double PELNY_ZASIEG = 40;

    private final Font font;

    public MonitorRenderer(BlockEntityRendererProvider.Context ctx) {
        font = ctx.getFont();
    }

    @Override
    public void render(MonitorBE m, float pt, PoseStack ps, MultiBufferSource bufory, int swiatlo,
                       int nakladka) {
        Direction przod = m.getBlockState().getValue(Urzadzenie.PRZOD);
        KomputerBE k = m.komputerBE();

        ps.pushPose();
        ps.translate(0.5, 0, 0.5);
        ps.mulPose(Axis.YP.rotationDegrees(-Ksztalt.obrotY(przod)));
        ps.translate(-0.5, 0, -0.5);

        // Róg obrazu na przedniej ścianie monitora, pulpit 640×360 przeskalowany do bloku.
        ps.translate(0.96875F, 0.77734375F, 0.4367F);
        // With this scale, 640 units span 0.9375 of a block and 360 span about 0.527, so the image
        // covers x from 0.03125 to 0.96875 and y from about 0.777 down to 0.25.
        float s = 0.0014648438F;
        ps.scale(-s, -s, -s);
        Rysownik r = new Rysownik(ps, bufory, font, LightTexture.FULL_BRIGHT, false, 0.3f);

        // Unlike screen formations, the range is fixed and measured from the monitor's block
        // centre.
        double d2 = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()
                .distanceToSqr(m.getBlockPos().getCenter());
        if (k == null || !k.wlaczony || k.bootuje() || d2 <= PELNY_ZASIEG * PELNY_ZASIEG) {
            // Without a linked computer, a fresh Ui for this position is drawn instead of one
            // built from the computer.
            Pulpit.rysuj(r, k, k == null ? new Ui(m.getBlockPos(), false) : Pulpit.zKomputera(k), pt);
        } else {
            r.warstwa(0);
            r.obraz(Rysownik.TAPETA, 0, 0, Rysownik.W, Rysownik.H); // daleko: sama tapeta
        }

        r.warstwa(1);
        if (k != null) { // dioda pod ekranem: niebieska = włączony, pomarańczowa = wyłączony
            // At y = 366, the LED lies below the 360-unit image, at the right side.
            r.prost(596, 366, 12, 5, k.wlaczony ? 0xFF36C8FF : 0xFFE08A1E);
        }
        ps.popPose();
    }

    public int getViewDistance() {
        return 96;
    }
}

/*
 * Draws a speaker's front details in the block frame turned to its front: a membrane quad that
 * appears only while there is sound, a status LED, and, when connected, a channel letter. The
 * membrane and the letter take their light from the block in front of the face, while the LED is
 * always fully bright. All parts are added to the given buffers between a single push/pop of the
 * pose.
 */
package pl.valnovo.pc.klient.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

import pl.valnovo.pc.TacticalPC;
import pl.valnovo.pc.blok.GlosnikBE;
import pl.valnovo.pc.blok.Ksztalt;
import pl.valnovo.pc.blok.Urzadzenie;
import pl.valnovo.pc.klient.dzwiek.GlosnikiKlient;
import pl.valnovo.pc.klient.ekran.Rysownik;

/** Membrana drga z amplitudą dźwięku, dioda pokazuje podłączenie i zasilanie. */
public class GlosnikRenderer implements BlockEntityRenderer<GlosnikBE> {
    private static final ResourceLocation MEMBRANA = TacticalPC.id("textures/misc/membrana.png");
    private static final String[] LITERY = {"L", "P", "M"};

    private final Font font;

    public GlosnikRenderer(BlockEntityRendererProvider.Context ctx) {
        font = ctx.getFont();
    }

    @Override
    public void render(GlosnikBE g, float pt, PoseStack ps, MultiBufferSource bufory, int swiatlo,
                       int nakladka) {
        Direction przod = g.getBlockState().getValue(Urzadzenie.PRZOD);
        // The light value of the neighbouring block that the front faces is used for the face
        // details; when there is no level, the light passed in is used instead.
        int przedSwiatlo = g.getLevel() == null ? swiatlo
                : LevelRenderer.getLightColor(g.getLevel(), g.getBlockPos().relative(przod));
        ps.pushPose();
        ps.translate(0.5, 0, 0.5);
        ps.mulPose(Axis.YP.rotationDegrees(-Ksztalt.obrotY(przod)));
        ps.translate(-0.5, 0, -0.5);

        float amp = GlosnikiKlient.membrana(g, 0.5f);
        // Membrana wysuwa się do przodu i lekko powiększa wraz z amplitudą.
        if (amp > 0.01f) {
            // Depth goes from 4.95/16 at zero amplitude to 4.25/16 at amplitude 1; the radius
            // grows from 0.16875 to 0.18225 over the same range.
            float z = (4.95f - amp * 0.7f) / 16f;
            float cx = 0.5f, cy = 0.225f;
            float r = 0.16875f * (1f + amp * 0.08f);
            VertexConsumer vc = bufory.getBuffer(RenderType.entityCutoutNoCull(MEMBRANA));
            PoseStack.Pose p = ps.last();
            // Corners run counter-clockwise from the top right, with u going from 0 at cx+r to 1
            // at cx−r, and v from 0 at the top to 1 at the bottom.
            wierzch(vc, p, cx + r, cy + r, z, 0f, 0f, przedSwiatlo);
            wierzch(vc, p, cx + r, cy - r, z, 0f, 1f, przedSwiatlo);
            wierzch(vc, p, cx - r, cy - r, z, 1f, 1f, przedSwiatlo);
            wierzch(vc, p, cx - r, cy + r, z, 1f, 0f, przedSwiatlo);
        }

        // Dark grey when no computer is linked, green when powered, red otherwise.
        int dioda = g.komputer == null ? 0xFF202020 : g.zasilony ? 0xFF3DDC84 : 0xFFFF3B3B;
        // A flat quad in the text render type with full brightness, so the LED keeps its colour
        // regardless of surrounding light; it sits at depth 4.99/16, past the membrane's resting
        // depth.
        VertexConsumer vc = bufory.getBuffer(RenderType.text(Rysownik.BIALY));
        Matrix4f m = ps.last().pose();
        float x0 = 10.2f / 16f, x1 = 10.9f / 16f, y0 = 9.6f / 16f, y1 = 10.3f / 16f, z = 4.99f / 16f;
        vc.addVertex(m, x1, y1, z).setColor(dioda).setUv(0, 0).setLight(LightTexture.FULL_BRIGHT);
        vc.addVertex(m, x1, y0, z).setColor(dioda).setUv(0, 1).setLight(LightTexture.FULL_BRIGHT);
        vc.addVertex(m, x0, y0, z).setColor(dioda).setUv(1, 1).setLight(LightTexture.FULL_BRIGHT);
        vc.addVertex(m, x0, y1, z).setColor(dioda).setUv(1, 0).setLight(LightTexture.FULL_BRIGHT);

        if (g.komputer != null) { // litera kanału przy diodzie, tylko gdy podłączony
            ps.pushPose();
            ps.translate(6.4f / 16f, 10.4f / 16f, 4.99f / 16f);
            // Negative x and y turn the font's downward y axis upright on the face; one font unit
            // equals 1/160 of a block.
            ps.scale(-1f / 160f, -1f / 160f, 1f / 160f);
            // The channel letter is picked by indexing LITERY with kanal, so kanal must lie in
            // 0..2.
            font.drawInBatch(LITERY[g.kanal], 0, 0, 0xFFB8C2D0, false,
                    ps.last().pose(), bufory, Font.DisplayMode.POLYGON_OFFSET, 0, przedSwiatlo);
            ps.popPose();
        }
        ps.popPose();
    }

    private static void wierzch(VertexConsumer vc, PoseStack.Pose p, float x, float y, float z, float u, float v,
                                int swiatlo) {
        // The normal is transformed by the pose, so lighting follows the rotation applied in
        // render.
        vc.addVertex(p, x, y, z).setColor(0xFFFFFFFF).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(swiatlo).setNormal(p, 0, 0, -1);
    }
}

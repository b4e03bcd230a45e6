/*
 * Builds cable geometry between two points given relative to a base block position. Each cable is
 * a cubic Bézier curve whose control points are pushed 0.3 blocks out along each end's direction
 * and 0.12 down, with an extra sag that grows with length. The curve is sampled at 21 points, each
 * lit with the world light at its own position. Each of the 20 segments is drawn as two crossed
 * ribbons of the given colour and half-width.
 */
package pl.valnovo.pc.klient.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import pl.valnovo.pc.TacticalPC;

public final class Kable {
    private static final ResourceLocation TEKSTURA = TacticalPC.id("textures/misc/kabel.png");
    private static final Vec3 GORA = new Vec3(0, 1, 0);
    /**
     * Number of segments per cable; the curve is sampled at ODCINKI + 1 points.
     */
    private static final int ODCINKI = 20;

    private Kable() {
    }

    /** Kabel jako zwisająca krzywa Béziera z dwóch prostopadłych pasków, widoczny z każdej strony. */
    public static void rysuj(PoseStack ps, MultiBufferSource bufory, Level poziom, BlockPos baza,
                             Vec3 a, Direction tylA, Vec3 b, Direction tylB, int kolor, float grubosc) {
        double dl = a.distanceTo(b);
        // Punkty kontrolne: odsunięte od wtyków w kierunkach tylA/tylB i lekko w dół.
        Vec3 p1 = a.add(Vec3.atLowerCornerOf(tylA.getNormal()).scale(0.3)).add(0, -0.12, 0);
        Vec3 p2 = b.add(Vec3.atLowerCornerOf(tylB.getNormal()).scale(0.3)).add(0, -0.12, 0);
        // The sag added below is −zwis·4·t·(1−t), which is zero at both ends and equals zwis at t
        // = 0.5; a 4-block cable sags by 0.06 + 0.14 = 0.2.
        double zwis = 0.06 + 0.035 * dl;
        Vec3[] p = new Vec3[ODCINKI + 1];
        for (int i = 0; i <= ODCINKI; i++) {
            double t = i / (double) ODCINKI, s = 1 - t;
            Vec3 q = a.scale(s * s * s).add(p1.scale(3 * s * s * t))
                    .add(p2.scale(3 * s * t * t)).add(b.scale(t * t * t));
            p[i] = q.add(0, -zwis * 4 * t * s, 0);
        }
        int[] swiatlo = new int[ODCINKI + 1];
        for (int i = 0; i <= ODCINKI; i++) {
            // Points are relative to baza, so baza is added back to sample the world light for
            // each point.
            swiatlo[i] = LevelRenderer.getLightColor(poziom, BlockPos.containing(
                    baza.getX() + p[i].x, baza.getY() + p[i].y, baza.getZ() + p[i].z));
        }
        VertexConsumer vc = bufory.getBuffer(RenderType.entityCutoutNoCull(TEKSTURA));
        PoseStack.Pose poza = ps.last();
        for (int i = 0; i < ODCINKI; i++) {
            Vec3 d = p[i + 1].subtract(p[i]);
            // Segments with near-zero length are skipped, because their direction cannot be
            // normalised.
            if (d.lengthSqr() < 1e-8) continue;
            d = d.normalize();
            // Crossing with world up gives a horizontal vector across the cable; a vertical
            // segment makes it vanish, hence the x-axis fallback.
            Vec3 u = d.cross(GORA);
            if (u.lengthSqr() < 1e-4) u = new Vec3(1, 0, 0); // odcinek pionowy
            u = u.normalize();
            // v is perpendicular to both the segment and u, so the two ribbons below cross at
            // right angles along the segment.
            Vec3 v = d.cross(u).normalize();
            // The texture's v coordinate runs from 0 at the first end of the cable to 1 at the
            // second.
            float v0 = i / (float) ODCINKI, v1 = (i + 1) / (float) ODCINKI;
            pasek(vc, poza, p[i], p[i + 1], u.scale(grubosc), v, swiatlo[i], swiatlo[i + 1], kolor, v0, v1);
            pasek(vc, poza, p[i], p[i + 1], v.scale(grubosc), u, swiatlo[i], swiatlo[i + 1], kolor, v0, v1);
        }
    }

    private static void pasek(VertexConsumer vc, PoseStack.Pose poza, Vec3 a, Vec3 b, Vec3 w, Vec3 n,
                              int la, int lb, int kolor, float v0, float v1) {
        // The quad spans 2·|w| across, from a−w to b+w; n is the other ribbon's axis, which is the
        // face normal of this ribbon.
        wierzch(vc, poza, a.subtract(w), 0, v0, la, kolor, n);
        wierzch(vc, poza, a.add(w), 1, v0, la, kolor, n);
        wierzch(vc, poza, b.add(w), 1, v1, lb, kolor, n);
        wierzch(vc, poza, b.subtract(w), 0, v1, lb, kolor, n);
    }

    private static void wierzch(VertexConsumer vc, PoseStack.Pose poza, Vec3 p, float u, float v,
                                int swiatlo, int kolor, Vec3 n) {
        vc.addVertex(poza, (float) p.x, (float) p.y, (float) p.z)
                .setColor(kolor).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(swiatlo)
                .setNormal(poza, (float) n.x, (float) n.y, (float) n.z);
    }
}

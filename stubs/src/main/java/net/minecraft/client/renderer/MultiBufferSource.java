// Stand-in for Minecraft's MultiBufferSource (the game is not served): BufferSource records each quad and text after the pose, so a host can print what was drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType typ);

    class BufferSource implements MultiBufferSource {
        /** A drawn quad: its texture (null for a plain fill), colour and corners after the pose. */
        public record Czworokat(ResourceLocation tekstura, int kolor, List<Vector3f> rogi) {}
        /** A drawn text at its position after the pose. */
        public record Napis(String tekst, float x, float y, int kolor) {}

        /** Textures reported as missing, each once. */
        public static final Set<ResourceLocation> BRAKI = ConcurrentHashMap.newKeySet();

        public final List<Czworokat> czworokaty = new ArrayList<>();
        public final List<Napis> napisy = new ArrayList<>();
        /** The scissor rectangle (x0, y0, x1, y1) while one is set; what falls outside is not seen. */
        public float[] nozyczki;

        @Override
        public VertexConsumer getBuffer(RenderType typ) {
            sprawdz(typ.tekstura());
            return new Wierzcholki(this, typ.tekstura());
        }

        public void czworokat(ResourceLocation tekstura, int kolor, List<Vector3f> rogi) {
            if (widac(rogi.get(0).x, rogi.get(0).y)) czworokaty.add(new Czworokat(tekstura, kolor, rogi));
        }

        public void napis(String s, Matrix4f m, float x, float y, int kolor) {
            Vector3f p = m.transformPosition(new Vector3f(x, y, 0));
            if (widac(p.x, p.y)) napisy.add(new Napis(s, p.x, p.y, kolor));
        }

        private boolean widac(float x, float y) {
            float[] n = nozyczki;
            return n == null || (x >= n[0] - 0.5f && y >= n[1] - 0.5f && x < n[2] && y < n[3]);
        }

        public void endBatch() {}

        /** A texture that is neither registered nor present under assets/ is reported. */
        private static void sprawdz(ResourceLocation t) {
            if (t == null || Minecraft.getInstance().getTextureManager().getTexture(t) != null) return;
            if (Minecraft.class.getResource("/assets/" + t.getNamespace() + "/" + t.getPath()) == null && BRAKI.add(t)) {
                System.err.println("[tekstura] brak tekstury: " + t);
            }
        }
    }

    /** Gathers vertices four at a time into quads. */
    class Wierzcholki implements VertexConsumer {
        private final BufferSource cel;
        private final ResourceLocation tekstura;
        private final List<Vector3f> rogi = new ArrayList<>();
        private int kolor = -1;

        Wierzcholki(BufferSource cel, ResourceLocation tekstura) { this.cel = cel; this.tekstura = tekstura; }

        @Override public VertexConsumer addVertex(Matrix4f m, float x, float y, float z) {
            if (rogi.size() == 4) rogi.clear();
            rogi.add(m.transformPosition(new Vector3f(x, y, z)));
            return this;
        }

        @Override public VertexConsumer setColor(int argb) {
            kolor = argb;
            if (rogi.size() == 4) cel.czworokat(tekstura, kolor, List.copyOf(rogi));
            return this;
        }

        @Override public VertexConsumer setUv(float u, float v) { return this; }
        @Override public VertexConsumer setLight(int s) { return this; }
        @Override public VertexConsumer setOverlay(int n) { return this; }
        @Override public VertexConsumer setNormal(PoseStack.Pose p, float x, float y, float z) { return this; }
    }
}

package pl.valnovo.pc.klient.media;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.stb.STBImage;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

/**
 * JPEG -> RGBA przez stb_image z LWJGL.
 */
public final class Jpeg {

    private Jpeg() {}

    /** Piksele RGBA zaalokowane przez STB - trzeba {@link #close()}. */
    public record Obraz(ByteBuffer piksele, int w, int h) implements AutoCloseable {

        @Override
        public void close() {

            STBImage.stbi_image_free(piksele);
        }
    }

    /** {@code null} gdy plik zepsuty. */
    public static Obraz dekoduj(byte[] dane, int od, int dl) {

        ByteBuffer we = MemoryUtil.memAlloc(dl);
        try {
            we.put(dane, od, dl).flip();
            try (MemoryStack s = MemoryStack.stackPush()) {
                IntBuffer w = s.mallocInt(1);
                IntBuffer h = s.mallocInt(1);
                IntBuffer k = s.mallocInt(1);
                ByteBuffer px = STBImage.stbi_load_from_memory(we, w, h, k, 4);

                return px == null ? null : new Obraz(px, w.get(0), h.get(0));
            }
        } finally {
            MemoryUtil.memFree(we); // bufor wejściowy zwalniany zawsze
        }
    }
}

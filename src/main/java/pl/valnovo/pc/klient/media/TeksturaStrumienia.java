package pl.valnovo.pc.klient.media;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.server.packs.resources.ResourceManager;

import org.lwjgl.system.MemoryUtil;

/** Tekstura nadpisywana w miejscu danymi RGBA z bufora. */
public class TeksturaStrumienia extends AbstractTexture {
    /**
     * Size of the last allocated image; zero until the first upload, and gotowa() relies on that.
     */
    private int w;
    private int h;

    /**
     * Render thread only. Reads szer*wys*4 bytes from the buffer's current position; for 640×360
     * that is 921,600 bytes. The GPU image is reallocated only when the size changes.
     */
    public void wgraj(ByteBuffer rgba, int szer, int wys) {
        RenderSystem.assertOnRenderThread();
        if (szer != w || wys != h) {
            TextureUtil.prepareImage(getId(), szer, wys); // realokacja tylko przy zmianie rozdzielczości
            w = szer;
            h = wys;
            // Filtr liniowy bez mipmap, ustawiany z pominięciem pustego nadpisania poniżej.
            super.setFilter(true, false);
            GlStateManager._texParameter(3553, 10242, 33071); // GL_TEXTURE_WRAP_S = GL_CLAMP_TO_EDGE
            GlStateManager._texParameter(3553, 10243, 33071); // GL_TEXTURE_WRAP_T = GL_CLAMP_TO_EDGE
        }
        // The upload writes into whatever texture is bound, so this must come first even when
        // nothing was reallocated.
        bind();
        // Resets unpack state so rows are read tightly packed, whatever other code left set.
        // Alignment 4 fits RGBA rows, which are always a multiple of 4 bytes.
        GlStateManager._pixelStore(3314, 0); // GL_UNPACK_ROW_LENGTH
        GlStateManager._pixelStore(3316, 0); // GL_UNPACK_SKIP_PIXELS
        GlStateManager._pixelStore(3315, 0); // GL_UNPACK_SKIP_ROWS
        GlStateManager._pixelStore(3317, 4); // GL_UNPACK_ALIGNMENT
        GlStateManager._texSubImage2D(3553, 0, 0, 0, szer, wys, 6408, 5121, MemoryUtil.memAddress(rgba));
    }

    /**
     * True only after the first upload.
     */
    public boolean gotowa() {
        return w > 0;
    }

    // Filtr jest ustalany wyłącznie w wgraj().
    @Override public void setFilter(boolean rozmycie, boolean mipmapy) {}

    /**
     * Nothing to load; content comes only from wgraj().
     */
    public void load(ResourceManager zasoby) {}
}

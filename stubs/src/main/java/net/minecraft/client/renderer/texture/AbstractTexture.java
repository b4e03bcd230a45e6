// Stand-in for Minecraft's AbstractTexture (the game is not served): a texture id, bound on use.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.TextureUtil;

public abstract class AbstractTexture {
    private int id = -1;

    public int getId() {
        if (id == -1) id = TextureUtil.generateTextureId();
        return id;
    }

    public void setFilter(boolean rozmycie, boolean mipmapy) {}
    public void bind() { GlStateManager._bindTexture(getId()); }
}

// Stand-in for Minecraft's TextureManager (the game is not served): textures registered by id.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> tekstury = new ConcurrentHashMap<>();

    public void register(ResourceLocation id, AbstractTexture t) { tekstury.put(id, t); }

    /**
     * An unregistered id gives null here, while the game loads and registers a texture for it.
     */
    public AbstractTexture getTexture(ResourceLocation id) { return tekstury.get(id); }

    public void release(ResourceLocation id) {
        AbstractTexture t = tekstury.remove(id);
        if (t != null) RenderSystem.TEKSTURY.remove(t.getId());
    }
}

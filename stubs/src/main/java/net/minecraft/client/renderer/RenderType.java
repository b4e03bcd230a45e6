// Stand-in for Minecraft's RenderType (the game is not served): how quads are drawn, with their texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String nazwa, ResourceLocation tekstura) {
    public static RenderType text(ResourceLocation t) { return new RenderType("text", t); }
    public static RenderType entityCutoutNoCull(ResourceLocation t) { return new RenderType("entity_cutout_no_cull", t); }
}

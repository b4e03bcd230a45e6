// Stand-in for Minecraft's BlockEntityRenderer with NeoForge's additions (neither is served).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

public interface BlockEntityRenderer<T extends BlockEntity> {
    void render(T be, float pt, PoseStack ps, MultiBufferSource bufory, int swiatlo, int nakladka);

    default boolean shouldRenderOffScreen(T be) { return false; }

    default AABB getRenderBoundingBox(T be) { return new AABB(be.getBlockPos()); }
}

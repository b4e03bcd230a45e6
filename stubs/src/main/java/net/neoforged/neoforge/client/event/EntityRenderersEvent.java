// Stand-in for NeoForge's EntityRenderersEvent (NeoForge is not served): the renderer providers the mod registers.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

/**
 * Renderer providers registered here only go into the two maps, a later one for the same type
 * replacing the earlier, instead of reaching the game's renderer registries as in NeoForge.
 */
public abstract class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        public final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> bloki = new LinkedHashMap<>();
        public final Map<EntityType<?>, EntityRendererProvider<?>> byty = new LinkedHashMap<>();

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> typ, BlockEntityRendererProvider<T> p) { bloki.put(typ, p); }
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> typ, EntityRendererProvider<T> p) { byty.put(typ, p); }
    }
}

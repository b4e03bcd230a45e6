// Stand-in for Minecraft's Registries (the game is not served): the keys of the registries the mod fills.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only these six registry keys exist here, unlike Minecraft's Registries, which declares keys for
 * many more registries.
 */
public final class Registries {
    private Registries() {}

    public static final ResourceKey<Registry<Block>> BLOCK = klucz("block");
    public static final ResourceKey<Registry<Item>> ITEM = klucz("item");
    public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPE = klucz("block_entity_type");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = klucz("entity_type");
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = klucz("sound_event");
    public static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB = klucz("creative_mode_tab");

    private static <T> ResourceKey<Registry<T>> klucz(String nazwa) {
        return ResourceKey.create(null, ResourceLocation.withDefaultNamespace(nazwa));
    }
}

// Stand-in for Minecraft's ResourceKey (the game is not served): a registry name plus an id.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(ResourceLocation rejestr, ResourceLocation location) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> rejestr, ResourceLocation id) {
        return new ResourceKey<>(rejestr == null ? ResourceLocation.withDefaultNamespace("root") : rejestr.location(), id);
    }
}

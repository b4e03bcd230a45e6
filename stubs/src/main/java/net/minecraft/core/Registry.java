// Stand-in for Minecraft's Registry (the game is not served): registered values by id, filled when the host fires registration.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A plain class here, while the game's Registry is an interface.
 */
public final class Registry<T> {
    private static final Map<ResourceKey<?>, Registry<?>> WSZYSTKIE = new LinkedHashMap<>();

    public final ResourceKey<? extends Registry<T>> klucz;
    public final Map<ResourceLocation, T> wpisy = new LinkedHashMap<>();

    private Registry(ResourceKey<? extends Registry<T>> klucz) { this.klucz = klucz; }

    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> dla(ResourceKey<? extends Registry<T>> klucz) {
        return (Registry<T>) WSZYSTKIE.computeIfAbsent(klucz, k -> new Registry<>(klucz));
    }

    public T get(ResourceLocation id) { return wpisy.get(id); }

    public void zarejestruj(ResourceLocation id, T wartosc) {
        if (wpisy.putIfAbsent(id, wartosc) != null) throw new IllegalStateException("Powtórzony wpis " + id);
    }
}

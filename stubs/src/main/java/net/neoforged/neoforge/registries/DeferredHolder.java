// Stand-in for NeoForge's DeferredHolder (NeoForge is not served): a registered value, there once registration has fired.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    T wartosc;

    protected DeferredHolder(ResourceLocation id) { this.id = id; }

    public ResourceLocation getId() { return id; }

    @Override public T get() {
        if (wartosc == null) throw new IllegalStateException("Jeszcze nie zarejestrowano: " + id);
        return wartosc;
    }
}

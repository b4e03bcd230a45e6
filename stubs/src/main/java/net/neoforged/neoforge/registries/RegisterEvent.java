// Stand-in for NeoForge's RegisterEvent (NeoForge is not served): fired once per registry on the mod bus.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> klucz;

    public RegisterEvent(ResourceKey<? extends Registry<?>> klucz) { this.klucz = klucz; }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return klucz; }
}

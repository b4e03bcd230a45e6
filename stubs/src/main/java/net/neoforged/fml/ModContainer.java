// Stand-in for NeoForge's ModContainer (NeoForge is not served): the loaded mod and the configs it registered.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modid;
    public final Map<ModConfig.Type, ModConfigSpec> konfigi = new LinkedHashMap<>();

    public ModContainer(String modid) { this.modid = modid; }

    public void registerConfig(ModConfig.Type typ, ModConfigSpec spec) { konfigi.put(typ, spec); }

    /** The file name the game gives a config: config/<modid>-<type>.toml. */
    public String plikKonfigu(ModConfig.Type typ) { return modid + "-" + typ.name().toLowerCase() + ".toml"; }
}

// Stand-in for NeoForge's ModConfig (NeoForge is not served).
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}

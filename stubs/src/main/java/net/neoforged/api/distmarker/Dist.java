// Stand-in for NeoForge's Dist (NeoForge is not served).
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }

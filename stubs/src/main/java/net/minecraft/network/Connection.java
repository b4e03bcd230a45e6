// Stand-in for Minecraft's Connection (the game is not served): in memory (integrated) or remote, with the channels the other side declared.
package net.minecraft.network;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Connection {
    private final boolean wPamieci;
    public final Set<ResourceLocation> kanaly;

    public Connection(boolean wPamieci, Set<ResourceLocation> kanaly) { this.wPamieci = wPamieci; this.kanaly = kanaly; }

    public boolean isMemoryConnection() { return wPamieci; }
}

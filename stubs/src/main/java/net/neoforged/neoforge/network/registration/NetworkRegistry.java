// Stand-in for NeoForge's NetworkRegistry (NeoForge is not served).
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.resources.ResourceLocation;

public final class NetworkRegistry {
    private NetworkRegistry() {}

    /**
     * The protocol is ignored here, unlike NeoForge.
     */
    public static boolean hasChannel(Connection polaczenie, ConnectionProtocol protokol, ResourceLocation kanal) {
        return polaczenie.kanaly.contains(kanal);
    }
}

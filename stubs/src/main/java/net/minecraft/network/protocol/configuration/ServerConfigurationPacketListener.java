// Stand-in for Minecraft's ServerConfigurationPacketListener (the game is not served): a joining player's configuration phase.
package net.minecraft.network.protocol.configuration;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;

public class ServerConfigurationPacketListener {
    private final Connection polaczenie;
    /** The reason the player was disconnected, or null. */
    public Component powod;

    public ServerConfigurationPacketListener(Connection polaczenie) { this.polaczenie = polaczenie; }

    public Connection getConnection() { return polaczenie; }
    public void disconnect(Component powod) { this.powod = powod; }
}

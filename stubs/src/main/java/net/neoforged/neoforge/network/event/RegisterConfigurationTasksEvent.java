// Stand-in for NeoForge's RegisterConfigurationTasksEvent (NeoForge is not served): fired on the mod bus as a player enters the configuration phase.
package net.neoforged.neoforge.network.event;

import net.minecraft.network.protocol.configuration.ServerConfigurationPacketListener;
import net.neoforged.bus.api.Event;

public class RegisterConfigurationTasksEvent extends Event {
    private final ServerConfigurationPacketListener sluchacz;

    public RegisterConfigurationTasksEvent(ServerConfigurationPacketListener sluchacz) { this.sluchacz = sluchacz; }

    public ServerConfigurationPacketListener getListener() { return sluchacz; }
}

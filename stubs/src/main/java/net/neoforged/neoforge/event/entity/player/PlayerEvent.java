// Stand-in for NeoForge's PlayerEvent (NeoForge is not served).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/**
 * Unlike NeoForge, where PlayerEvent extends LivingEvent, this stub extends Event directly, so
 * LivingEvent or EntityEvent listeners never receive it.
 */
public abstract class PlayerEvent extends Event {
    private final Player gracz;

    protected PlayerEvent(Player gracz) { this.gracz = gracz; }

    public Player getEntity() { return gracz; }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player gracz) { super(gracz); }
    }
}

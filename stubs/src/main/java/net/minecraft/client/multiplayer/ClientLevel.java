// Stand-in for Minecraft's ClientLevel (the game is not served): the client's copy of the world, kept in step by the host.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> wymiar) { super(true, wymiar); }
}

// Stand-in for Minecraft's ServerLevel (the game is not served): the server's copy of the world.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> wymiar) {
        super(false, wymiar);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
}

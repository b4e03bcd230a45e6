// Stand-in for Minecraft's ServerPlayer (the game is not served): a player on the server, with its server and connection state.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private boolean rozlaczony;

    public ServerPlayer(MinecraftServer server, Level poziom, GameProfile profil) {
        super(poziom, profil);
        this.server = server;
    }

    public void sendSystemMessage(Component c) { czat.add(c); }

    public boolean hasDisconnected() { return rozlaczony; }
    public void rozlacz() { rozlaczony = true; }
}

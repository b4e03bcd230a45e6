// Stand-in for Minecraft's LocalPlayer (the game is not served): the client's own player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel poziom, GameProfile profil) { super(poziom, profil); }
}

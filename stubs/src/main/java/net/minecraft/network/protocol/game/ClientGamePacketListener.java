// Stand-in for Minecraft's ClientGamePacketListener (the game is not served).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {}

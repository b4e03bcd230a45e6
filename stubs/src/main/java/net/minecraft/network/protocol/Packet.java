// Stand-in for Minecraft's network Packet (the game is not served).
package net.minecraft.network.protocol;

public interface Packet<T> {}

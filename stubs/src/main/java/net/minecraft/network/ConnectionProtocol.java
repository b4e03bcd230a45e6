// Stand-in for Minecraft's ConnectionProtocol (the game is not served).
package net.minecraft.network;

public enum ConnectionProtocol { CONFIGURATION, PLAY }

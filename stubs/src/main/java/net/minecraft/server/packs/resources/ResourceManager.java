// Stand-in for Minecraft's ResourceManager (the game is not served).
package net.minecraft.server.packs.resources;

public interface ResourceManager {}

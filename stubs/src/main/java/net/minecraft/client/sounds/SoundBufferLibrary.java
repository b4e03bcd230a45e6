// Stand-in for Minecraft's SoundBufferLibrary (the game is not served).
package net.minecraft.client.sounds;

public class SoundBufferLibrary {}

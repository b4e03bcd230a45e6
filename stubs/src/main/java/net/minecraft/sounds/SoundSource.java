// Stand-in for Minecraft's SoundSource (the game is not served).
package net.minecraft.sounds;

public enum SoundSource { MASTER, RECORDS, BLOCKS }

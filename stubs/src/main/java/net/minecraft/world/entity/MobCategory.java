// Stand-in for Minecraft's MobCategory (the game is not served).
package net.minecraft.world.entity;

public enum MobCategory { MISC }

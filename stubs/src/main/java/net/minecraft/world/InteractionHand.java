// Stand-in for Minecraft's InteractionHand (the game is not served).
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND }

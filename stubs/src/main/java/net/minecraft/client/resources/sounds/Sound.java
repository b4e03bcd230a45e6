// Stand-in for Minecraft's Sound (the game is not served): one file of a sound event, streamed or not.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public record Sound(ResourceLocation getLocation, boolean shouldStream) {}

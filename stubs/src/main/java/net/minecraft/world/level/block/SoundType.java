// Stand-in for Minecraft's SoundType (the game is not served).
package net.minecraft.world.level.block;

public record SoundType(String nazwa) {
    public static final SoundType METAL = new SoundType("metal"), WOOD = new SoundType("wood"), GLASS = new SoundType("glass");
}

// Stand-in for Minecraft's player Abilities (the game is not served).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
    public boolean flying;
}

// Stand-in for Minecraft's SynchedEntityData (the game is not served).
package net.minecraft.network.syncher;

public class SynchedEntityData {
    public static class Builder {}
}

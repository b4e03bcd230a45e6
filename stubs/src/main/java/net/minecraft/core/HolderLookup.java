// Stand-in for Minecraft's HolderLookup (the game is not served): the registry access handed to saving and loading.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
        Provider PUSTY = new Provider() {};
    }
}

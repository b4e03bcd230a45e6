// Stand-in for Minecraft's NBT Tag (the game is not served).
package net.minecraft.nbt;

public interface Tag {
    int TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11;

    int getId();

    Tag copy();
}

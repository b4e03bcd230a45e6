// Stand-in for Minecraft's IntArrayTag (the game is not served).
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] dane;

    /**
     * Clones the array, while the game keeps the caller's.
     */
    public IntArrayTag(int[] dane) { this.dane = dane.clone(); }

    public int[] getAsIntArray() { return dane; }
    @Override public int getId() { return TAG_INT_ARRAY; }
    @Override public IntArrayTag copy() { return new IntArrayTag(dane); }
    @Override public String toString() { return Arrays.toString(dane); }
}

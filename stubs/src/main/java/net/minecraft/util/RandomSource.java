// Stand-in for Minecraft's RandomSource (the game is not served).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { Random r = new Random(); return r::nextLong; }

    long nextLong();
}

// Stand-in for Mojang's RenderSystem (the game is not served): keeps the RGBA pixels uploaded to each texture, as a graphics card would.
package com.mojang.blaze3d.systems;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RenderSystem {
    private RenderSystem() {}

    /** A texture's picture: width, height and RGBA bytes. */
    public record Obraz(int w, int h, byte[] rgba) {}

    public static final Map<Integer, Obraz> TEKSTURY = new ConcurrentHashMap<>();
    private static Thread watek;

    /** The first thread that draws is the render thread. */
    public static synchronized void assertOnRenderThread() {
        if (watek == null) watek = Thread.currentThread();
        if (watek != Thread.currentThread()) throw new IllegalStateException("Wywołano poza wątkiem rysowania");
    }
}

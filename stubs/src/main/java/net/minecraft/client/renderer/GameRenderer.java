// Stand-in for Minecraft's GameRenderer (the game is not served).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera kamera;

    public GameRenderer(Camera kamera) { this.kamera = kamera; }

    public Camera getMainCamera() { return kamera; }
}

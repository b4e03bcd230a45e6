// Stand-in for Minecraft's Camera (the game is not served): at the local player's eyes.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Minecraft mc;

    Camera(Minecraft mc) { this.mc = mc; }

    public Vec3 getPosition() { return mc.player == null ? new Vec3(0, 0, 0) : mc.player.position().add(0, 1.62, 0); }
}

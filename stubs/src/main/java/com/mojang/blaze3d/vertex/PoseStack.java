// Stand-in for Mojang's PoseStack (the game is not served): a stack of JOML transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final ArrayDeque<Pose> stos = new ArrayDeque<>();

    public PoseStack() { stos.push(new Pose(new Matrix4f())); }

    public void pushPose() { stos.push(new Pose(new Matrix4f(stos.peek().pose))); }
    public void popPose() { stos.pop(); }
    public Pose last() { return stos.peek(); }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }

    public void scale(float x, float y, float z) { last().pose.scale(x, y, z); }
    public void mulPose(Quaternionf q) { last().pose.rotate(q); }

    /**
     * Unlike the game's Pose, this keeps no normal matrix; scale and mulPose change positions
     * only.
     */
    public static final class Pose {
        final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }

        public Matrix4f pose() { return pose; }
    }
}

// Stand-in for Mojang's VertexConsumer (the game is not served).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f m, float x, float y, float z);
    VertexConsumer setColor(int argb);
    VertexConsumer setUv(float u, float v);
    VertexConsumer setLight(int swiatlo);
    VertexConsumer setOverlay(int nakladka);
    VertexConsumer setNormal(PoseStack.Pose p, float x, float y, float z);

    default VertexConsumer addVertex(PoseStack.Pose p, float x, float y, float z) { return addVertex(p.pose(), x, y, z); }
}

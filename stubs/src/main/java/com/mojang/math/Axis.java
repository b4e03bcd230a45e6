// Stand-in for Mojang's math Axis (not served): rotations about the world axes as JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis YP = kat -> new Quaternionf().rotationY(kat);

    Quaternionf rotation(float radiany);

    default Quaternionf rotationDegrees(float stopnie) { return rotation((float) Math.toRadians(stopnie)); }
}

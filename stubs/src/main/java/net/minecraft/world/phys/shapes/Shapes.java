// Stand-in for Minecraft's Shapes (the game is not served).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private Shapes() {}

    public static VoxelShape empty() { return new VoxelShape(List.of()); }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    /**
     * Keeps both box lists whole, while Minecraft merges overlaps.
     */
    public static VoxelShape or(VoxelShape a, VoxelShape b) {
        List<AABB> l = new ArrayList<>(a.pudelka);
        l.addAll(b.pudelka);
        return new VoxelShape(l);
    }
}

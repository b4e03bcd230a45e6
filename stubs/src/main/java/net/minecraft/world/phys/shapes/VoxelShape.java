// Stand-in for Minecraft's VoxelShape (the game is not served): a union of boxes in block units.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    public final List<AABB> pudelka;

    VoxelShape(List<AABB> pudelka) { this.pudelka = List.copyOf(pudelka); }

    public VoxelShape optimize() { return this; }
    public List<AABB> toAabbs() { return pudelka; }
}

// Stand-in for Minecraft's BlockHitResult (the game is not served): where a click hit a block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    private final Vec3 miejsce;
    private final Direction strona;
    private final BlockPos pos;

    public BlockHitResult(Vec3 miejsce, Direction strona, BlockPos pos, boolean wewnatrz) {
        this.miejsce = miejsce; this.strona = strona; this.pos = pos;
    }

    public BlockPos getBlockPos() { return pos; }
    public Direction getDirection() { return strona; }
    public Vec3 getLocation() { return miejsce; }
}

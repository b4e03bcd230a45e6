// Stand-in for Minecraft's Rotation (the game is not served): quarter turns about the vertical axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE(0), CLOCKWISE_90(1), CLOCKWISE_180(2), COUNTERCLOCKWISE_90(3);

    private final int cwiartki;

    Rotation(int cwiartki) { this.cwiartki = cwiartki; }

    public Direction rotate(Direction d) {
        if (d.getStepY() != 0) return d;
        for (int i = 0; i < cwiartki; i++) d = d.getClockWise();
        return d;
    }
}

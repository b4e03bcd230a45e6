// Stand-in for Minecraft's Mirror (the game is not served): a mirror turns a facing along its flipped axis half round.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    public Rotation getRotation(Direction d) {
        boolean naOsi = this == LEFT_RIGHT ? d.getStepZ() != 0 : this == FRONT_BACK && d.getStepX() != 0;
        return naOsi ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}

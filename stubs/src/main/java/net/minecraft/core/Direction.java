// Stand-in for Minecraft's Direction (the game is not served).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final Vec3i normalna;

    Direction(int x, int y, int z) { normalna = new Vec3i(x, y, z); }

    public int getStepX() { return normalna.getX(); }
    public int getStepY() { return normalna.getY(); }
    public int getStepZ() { return normalna.getZ(); }
    public Vec3i getNormal() { return normalna; }
    public String getName() { return name().toLowerCase(); }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    /** Turn right, seen from above. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Nie da się obrócić " + this);
        };
    }

    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }

    public enum Plane implements Iterable<Direction> {
        /**
         * Only HORIZONTAL exists here, while the game's Plane also has VERTICAL.
         */
        HORIZONTAL;

        @Override public Iterator<Direction> iterator() { return List.of(NORTH, EAST, SOUTH, WEST).iterator(); }
    }
}

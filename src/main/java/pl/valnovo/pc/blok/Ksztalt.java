/*
 * Turns block geometry drawn in 1/16-block pixels for a north-facing block into points and
 * collision shapes for each horizontal facing. punkt scales one point and rotates it about the
 * block's vertical centre line. kierunki runs both corners of every box through punkt and joins
 * the boxes into one shape per direction. obrotY gives a yaw in degrees for each facing.
 */
package pl.valnovo.pc.blok;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Obrót kształtów o wielokrotność 90°. */
public final class Ksztalt {
    private Ksztalt() {}

    public static int obrotY(Direction przod) {
        return switch (przod) {
            case SOUTH -> 180;
            case WEST -> 270;
            case EAST -> 90;
            default -> 0;
        };
    }

    public static Vec3 punkt(double px, double py, double pz, Direction przod) {
        // Dividing by 16 maps pixels onto the 0..1 block range, so 8 px becomes 0.5.
        double x = px / 16.0, y = py / 16.0, z = pz / 16.0;
        return switch (przod) {
            case SOUTH -> new Vec3(1 - x, y, 1 - z);
            case WEST -> new Vec3(z, y, 1 - x);
            case EAST -> new Vec3(1 - z, y, x);
            default -> new Vec3(x, y, z);
        };
    }

    /** Pudełka (x1,y1,z1,x2,y2,z2 w px) obrócone we wszystkie cztery strony poziome. */
    public static Map<Direction, VoxelShape> kierunki(double[]... pudelka) {
        Map<Direction, VoxelShape> m = new EnumMap<>(Direction.class);
        for (Direction d : Direction.Plane.HORIZONTAL) {
            VoxelShape s = Shapes.empty();
            for (double[] b : pudelka) {
                // A rotation can swap which corner is smaller. For EAST, the box {0,3.5,7 →
                // 16,13,8.5} maps to x 0.5625 and 0.46875, so the min/max below restores a valid
                // box.
                Vec3 a = punkt(b[0], b[1], b[2], d);
                Vec3 c = punkt(b[3], b[4], b[5], d);
                s = Shapes.or(s, Shapes.box(
                        Math.min(a.x, c.x), Math.min(a.y, c.y), Math.min(a.z, c.z),
                        Math.max(a.x, c.x), Math.max(a.y, c.y), Math.max(a.z, c.z)));
            }
            // Boxes are merged with or; with no boxes every direction gets an empty shape.
            m.put(d, s.optimize());
        }
        return m;
    }
}

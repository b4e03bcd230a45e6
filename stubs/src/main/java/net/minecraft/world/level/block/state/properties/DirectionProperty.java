// Stand-in for Minecraft's DirectionProperty (the game is not served).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    private DirectionProperty(String nazwa, List<Direction> wartosci) { super(nazwa, wartosci); }

    public static DirectionProperty create(String nazwa, Direction... wartosci) { return new DirectionProperty(nazwa, List.of(wartosci)); }
}

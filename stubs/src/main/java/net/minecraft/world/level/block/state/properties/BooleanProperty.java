// Stand-in for Minecraft's BooleanProperty (the game is not served).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String nazwa) { super(nazwa, List.of(true, false)); }

    public static BooleanProperty create(String nazwa) { return new BooleanProperty(nazwa); }
}

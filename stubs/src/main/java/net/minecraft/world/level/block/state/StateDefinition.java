// Stand-in for Minecraft's StateDefinition (the game is not served): the properties of a block and its first state.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final S pierwszy;

    private StateDefinition(S pierwszy) { this.pierwszy = pierwszy; }

    public S any() { return pierwszy; }

    public static final class Builder<O, S> {
        private final O wlasciciel;
        private final Map<Property<?>, Comparable<?>> wartosci = new TreeMap<>();

        public Builder(O wlasciciel) { this.wlasciciel = wlasciciel; }

        public Builder<O, S> add(Property<?>... p) {
            for (Property<?> w : p) wartosci.put(w, w.getPossibleValues().get(0));
            return this;
        }

        @SuppressWarnings("unchecked")
        public StateDefinition<O, S> create() {
            // Only this one state is built, while Minecraft's definition builds a state for every
            // combination of values.
            return new StateDefinition<>((S) new BlockState((net.minecraft.world.level.block.Block) wlasciciel, wartosci));
        }
    }
}

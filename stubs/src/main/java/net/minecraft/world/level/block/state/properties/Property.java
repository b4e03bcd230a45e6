// Stand-in for Minecraft's block state Property (the game is not served): a name and its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> implements Comparable<Property<?>> {
    private final String nazwa;
    private final List<T> wartosci;

    protected Property(String nazwa, List<T> wartosci) { this.nazwa = nazwa; this.wartosci = wartosci; }

    public String getName() { return nazwa; }
    public List<T> getPossibleValues() { return wartosci; }

    @Override public int compareTo(Property<?> o) { return nazwa.compareTo(o.nazwa); }
    @Override public String toString() { return nazwa; }
}

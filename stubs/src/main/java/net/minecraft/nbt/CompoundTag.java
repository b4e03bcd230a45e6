// Stand-in for Minecraft's CompoundTag (the game is not served): named values; a missing key reads as 0, false, "" or empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> wartosci = new LinkedHashMap<>();

    @Override public int getId() { return TAG_COMPOUND; }

    @Override public CompoundTag copy() {
        CompoundTag t = new CompoundTag();
        wartosci.forEach((k, v) -> t.wartosci.put(k, v instanceof Tag tag ? tag.copy() : v));
        return t;
    }

    public boolean contains(String k) { return wartosci.containsKey(k); }
    public boolean isEmpty() { return wartosci.isEmpty(); }

    public void put(String k, Tag v) { wartosci.put(k, v); }
    public void putString(String k, String v) { wartosci.put(k, v); }
    public void putInt(String k, int v) { wartosci.put(k, v); }
    public void putLong(String k, long v) { wartosci.put(k, v); }
    public void putFloat(String k, float v) { wartosci.put(k, v); }
    public void putDouble(String k, double v) { wartosci.put(k, v); }
    public void putBoolean(String k, boolean v) { wartosci.put(k, (byte) (v ? 1 : 0)); }

    /**
     * Values stored by the typed putters give null here, since they are kept as plain Java values,
     * while the game returns their number or string tags.
     */
    public Tag get(String k) { return wartosci.get(k) instanceof Tag t ? t : null; }
    public String getString(String k) { return wartosci.get(k) instanceof String s ? s : ""; }
    public int getInt(String k) { return wartosci.get(k) instanceof Number n ? n.intValue() : 0; }
    public long getLong(String k) { return wartosci.get(k) instanceof Number n ? n.longValue() : 0L; }
    public float getFloat(String k) { return wartosci.get(k) instanceof Number n ? n.floatValue() : 0f; }
    public double getDouble(String k) { return wartosci.get(k) instanceof Number n ? n.doubleValue() : 0.0; }
    public boolean getBoolean(String k) { return getInt(k) != 0; }

    /** A missing key gives a new detached tag. */
    public CompoundTag getCompound(String k) { return wartosci.get(k) instanceof CompoundTag t ? t : new CompoundTag(); }

    /** A list of another element type reads as an empty list. */
    public ListTag getList(String k, int typ) {
        if (wartosci.get(k) instanceof ListTag l && (l.isEmpty() || l.get(0).getId() == typ)) return l;
        return new ListTag();
    }

    @Override public String toString() { return wartosci.toString(); }
}

/*
 * Holds one film's identifiers, duration and download state (POBIERA, GOTOWY, BLAD, with a percent
 * and an error text). It saves to and loads from NBT under short keys, and formats durations for
 * display.
 */
package pl.valnovo.pc.blok;

import net.minecraft.nbt.CompoundTag;

/** Jeden film: dane, stan pobierania i zapis do NBT. */
public final class Film {
    /* Stany pobierania. */
    public static final int POBIERA = 0, GOTOWY = 1, BLAD = 2;

    public final String id;
    public String tytul;
    public String kanal;
    public int czas;                 // sekundy
    public int stan;
    public int postep;               // % pobierania
    public String blad = "";

    public Film(String id, String tytul, String kanal, int czas, int stan) {
        this.id = id; this.tytul = tytul; this.kanal = kanal; this.czas = czas; this.stan = stan;
    }

    public CompoundTag zapisz() {
        CompoundTag t = new CompoundTag();
        t.putString("id", id); t.putString("t", tytul); t.putString("k", kanal);
        t.putInt("c", czas); t.putInt("s", stan); t.putInt("p", postep);
        // The error is saved only when non-empty; reading a missing "b" key gives an empty string
        // back.
        if (!blad.isEmpty()) t.putString("b", blad);
        return t;
    }
    public static Film wczytaj(CompoundTag t) {
        Film f = new Film(t.getString("id"), t.getString("t"), t.getString("k"),
            t.getInt("c"), t.getInt("s"));
        f.postep = t.getInt("p"); f.blad = t.getString("b");
        return f;
    }
    /** Czas jako 4:23 albo 1:02:15. */
    public static String czasTekst(double sekundy) {
        // Negative input becomes 0 and fractions are cut off.
        int s = (int) Math.max(0, sekundy);
        // E.g. 3735 s gives h=1, m=2, ss=15, so "1:02:15"; 263 s gives "4:23" without hours.
        int h = s / 3600, m = (s / 60) % 60, ss = s % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, ss) : String.format("%d:%02d", m, ss);
    }
}

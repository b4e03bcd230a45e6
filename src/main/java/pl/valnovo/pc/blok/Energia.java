package pl.valnovo.pc.blok;

import net.neoforged.neoforge.energy.EnergyStorage;

/** Bufor FE bez wyjścia, który po każdej zmianie woła podany hak (np. setChanged). */
public class Energia extends EnergyStorage {
    private final Runnable zmiana;
    public Energia(int pojemnosc, int maxWejscie, Runnable zmiana) {
        // maxExtract is 0, so energy cannot be pulled out through extractEnergy. Only zuzyj draws
        // energy, by writing the field directly.
        super(pojemnosc, maxWejscie, 0);
        this.zmiana = zmiana;
    }
    @Override
    public int receiveEnergy(int ile, boolean symulacja) {
        int r = super.receiveEnergy(ile, symulacja);
        if (r > 0 && !symulacja) zmiana.run();
        return r;
    }
    /** Pobiera energię z bufora; false, gdy jest jej za mało. */
    public boolean zuzyj(int ile) {
        if (energy < ile) return false;
        energy -= ile;
        if (ile > 0) zmiana.run();  // przy zerowym poborze stan się nie zmienia
        return true;
    }
    /**
     * The value is clamped to [0, capacity]. No hook runs here.
     */
    public void ustaw(int ile) { energy = Math.max(0, Math.min(capacity, ile)); }
}

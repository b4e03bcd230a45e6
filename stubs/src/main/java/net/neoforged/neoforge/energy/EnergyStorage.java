// Stand-in for NeoForge's EnergyStorage (NeoForge is not served): an FE buffer with input and output limits.
package net.neoforged.neoforge.energy;

public class EnergyStorage implements IEnergyStorage {
    protected int energy, capacity, maxReceive, maxExtract;

    public EnergyStorage(int pojemnosc, int maxWejscie, int maxWyjscie) {
        capacity = pojemnosc;
        maxReceive = maxWejscie;
        maxExtract = maxWyjscie;
    }

    @Override
    public int receiveEnergy(int ile, boolean symulacja) {
        if (maxReceive <= 0 || ile <= 0) return 0;
        int r = Math.min(capacity - energy, Math.min(maxReceive, ile));
        if (!symulacja) energy += r;
        return r;
    }

    @Override public int getEnergyStored() { return energy; }
}

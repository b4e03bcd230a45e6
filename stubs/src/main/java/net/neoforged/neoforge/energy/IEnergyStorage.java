// Stand-in for NeoForge's IEnergyStorage (NeoForge is not served).
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    int receiveEnergy(int ile, boolean symulacja);

    int getEnergyStored();
}

// Stand-in for NeoForge's ICapabilityProvider (NeoForge is not served).
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O obiekt, C kontekst);
}

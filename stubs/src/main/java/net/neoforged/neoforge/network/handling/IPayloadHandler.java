// Stand-in for NeoForge's IPayloadHandler (NeoForge is not served).
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T ladunek, IPayloadContext ctx);
}

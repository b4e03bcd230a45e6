// Stand-in for NeoForge's PacketDistributor (NeoForge is not served): hands payloads in memory to the other side's handler, as integrated single player does, or to a remote client's through their codec.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** The server player of this client's connection; the host sets it at login. */
    public static volatile ServerPlayer graczKlienta;
    /** The client's own player, the sender seen by client handlers. */
    public static volatile Player graczLokalny;
    /** Whether the client is remote; the host sets it at login. */
    public static volatile boolean zdalny;

    public static void sendToServer(CustomPacketPayload p) {
        ServerPlayer g = graczKlienta;
        if (g != null && !g.hasDisconnected()) dostarcz(PayloadRegistrar.DO_SERWERA.get(p.type().id()), p, g);
    }

    public static void sendToPlayer(ServerPlayer g, CustomPacketPayload p) {
        if (g == graczKlienta && !g.hasDisconnected()) dostarcz(PayloadRegistrar.DO_KLIENTA.get(p.type().id()), p, graczLokalny);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void dostarcz(IPayloadHandler<?> h, T p, Player nadawca) {
        if (h != null) ((IPayloadHandler<T>) h).handle(zdalny ? przezBufor(p) : p, () -> nadawca);
    }

    /** Written with the codec registered for its type into a buffer and read back from it, as the other end of a connection gets it. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T przezBufor(T p) {
        var kodek = (StreamCodec<RegistryFriendlyByteBuf, T>) PayloadRegistrar.KODEKI.get(p.type().id());
        RegistryFriendlyByteBuf b = new RegistryFriendlyByteBuf(Unpooled.buffer(), HolderLookup.Provider.PUSTY);
        kodek.encode(b, p);
        return kodek.decode(b);
    }
}

// Stand-in for NeoForge's PayloadRegistrar (NeoForge is not served): the codec of each channel and its handler, per receiving side.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** Handlers by channel, on the server and on the client. */
    public static final Map<ResourceLocation, IPayloadHandler<?>> DO_SERWERA = new ConcurrentHashMap<>(), DO_KLIENTA = new ConcurrentHashMap<>();
    /** Codecs by channel. */
    public static final Map<ResourceLocation, StreamCodec<? super RegistryFriendlyByteBuf, ?>> KODEKI = new ConcurrentHashMap<>();

    private final String wersja;

    public PayloadRegistrar(String wersja) { this.wersja = wersja; }

    public PayloadRegistrar optional() { return this; }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> typ, StreamCodec<? super RegistryFriendlyByteBuf, T> kodek, IPayloadHandler<T> h) {
        DO_SERWERA.put(typ.id(), h);
        KODEKI.put(typ.id(), kodek);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> typ, StreamCodec<? super RegistryFriendlyByteBuf, T> kodek, IPayloadHandler<T> h) {
        DO_KLIENTA.put(typ.id(), h);
        KODEKI.put(typ.id(), kodek);
        return this;
    }
}

/*
 * Registers three optional custom payload channels under version "1": a client-to-server action
 * packet, handled by Akcje.obsluz, and two server-to-client packets (search results and config),
 * handled by KlientPakiety. Each payload record has a type id from TacticalPC.id and a stream
 * codec. Each codec reads fields in the same order it writes them. Some string fields are cut in
 * the record constructors to the same limits the codecs pass to writeUtf and readUtf.
 */
package pl.valnovo.pc.siec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import pl.valnovo.pc.TacticalPC;
import pl.valnovo.pc.klient.KlientPakiety;
import pl.valnovo.pc.serwer.Akcje;

/** Rejestracja kanałów + kodeki + rekordy. */
public final class Pakiety {
    private Pakiety() {}

    public static void zarejestruj(RegisterPayloadHandlersEvent e) {
        if (Boolean.getBoolean("tacticalpc.testBezKanalow")) return; // właściwość systemowa wyłącza rejestrację kanałów
        PayloadRegistrar r = e.registrar("1").optional(); // optional: druga strona nie musi znać tych kanałów
        r.playToServer(AkcjaC2S.TYP, AkcjaC2S.KODEK, (p, ctx) -> {
            // The handler only runs the action when the sender is a ServerPlayer; otherwise the
            // packet is dropped without a reply.
            if (ctx.player() instanceof ServerPlayer g) Akcje.obsluz(g, p);
        });
        r.playToClient(WynikiS2C.TYP, WynikiS2C.KODEK, (p, ctx) -> KlientPakiety.wyniki(p));
        r.playToClient(KonfigS2C.TYP, KonfigS2C.KODEK, (p, ctx) -> KlientPakiety.konfig(p));
    }

    /**
     * Null becomes "", and longer strings keep their first n UTF-16 chars. For example,
     * przytnij("abcdef", 3) gives "abc".
     */
    static String przytnij(String s, int n) { return s == null ? "" : s.length() > n ? s.substring(0, n) : s; }

    public record Wynik(String id, String tytul, String kanal, int czas) {
        /**
         * The compact constructor also runs when czytaj decodes an entry, so decoded entries are
         * trimmed too. The limits of 200 and 100 match the ones zapisz writes with.
         */
        public Wynik { tytul = przytnij(tytul, 200); kanal = przytnij(kanal, 100); }
        /**
         * The field order id, tytul, kanal, czas is a wire format that czytaj must read in exactly
         * the same order.
         */
        static void zapisz(FriendlyByteBuf b, Wynik w) { b.writeUtf(w.id, 16); b.writeUtf(w.tytul, 200); b.writeUtf(w.kanal, 100); b.writeVarInt(w.czas); }
        static Wynik czytaj(FriendlyByteBuf b) { return new Wynik(b.readUtf(16), b.readUtf(200), b.readUtf(100), b.readVarInt()); }
    }

    public record AkcjaC2S(BlockPos pos, String akcja, String arg) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<AkcjaC2S> TYP = new CustomPacketPayload.Type<>(TacticalPC.id("akcja"));
        /**
         * Trimming arg to 300 matches the limit that KODEK uses for writeUtf and readUtf on this
         * field.
         */
        public AkcjaC2S { arg = przytnij(arg, 300); }
        /**
         * The codec works on a plain ByteBuf and wraps it in FriendlyByteBuf to reach the BlockPos
         * and UTF helpers.
         */
        public static final StreamCodec<ByteBuf, AkcjaC2S> KODEK = StreamCodec.of(
            (b, p) -> { var f = new FriendlyByteBuf(b); f.writeBlockPos(p.pos); f.writeUtf(p.akcja, 32); f.writeUtf(p.arg, 300); },
            b -> { var f = new FriendlyByteBuf(b); return new AkcjaC2S(f.readBlockPos(), f.readUtf(32), f.readUtf(300)); });
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYP; }
    }

    public record WynikiS2C(BlockPos pos, String zapytanie, List<Wynik> wyniki, String blad) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<WynikiS2C> TYP = new CustomPacketPayload.Type<>(TacticalPC.id("wyniki"));
        public static final StreamCodec<RegistryFriendlyByteBuf, WynikiS2C> KODEK = StreamCodec.of(
            (b, p) -> {
                // The entry count goes first as a VarInt so the reader knows how many Wynik
                // records follow before blad.
                b.writeBlockPos(p.pos); b.writeUtf(p.zapytanie, 300); b.writeVarInt(p.wyniki.size());
                for (Wynik w : p.wyniki) Wynik.zapisz(b, w);
                b.writeUtf(p.blad, 300);
            },
            b -> {
                BlockPos pos = b.readBlockPos(); String zapytanie = b.readUtf(300);
                // Every entry sent is read, so blad comes from its own place, but at most 50 are
                // kept, which bounds the list size on the client.
                int ile = b.readVarInt(); List<Wynik> lista = new ArrayList<>();
                // For example, if ile is 60, all 60 entries are read, and only i from 0 to 49 are
                // added to the list.
                for (int i = 0; i < ile; i++) { Wynik w = Wynik.czytaj(b); if (i < 50) lista.add(w); }
                return new WynikiS2C(pos, zapytanie, lista, b.readUtf(300));
            });
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYP; }
    }

    public record KonfigS2C(String mediaUrl, long teraz) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<KonfigS2C> TYP = new CustomPacketPayload.Type<>(TacticalPC.id("konfig"));
        public static final StreamCodec<ByteBuf, KonfigS2C> KODEK = StreamCodec.of(
            (b, p) -> { var f = new FriendlyByteBuf(b); f.writeUtf(p.mediaUrl, 300); f.writeLong(p.teraz); },
            b -> { var f = new FriendlyByteBuf(b); return new KonfigS2C(f.readUtf(300), f.readLong()); });
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYP; }
    }
}

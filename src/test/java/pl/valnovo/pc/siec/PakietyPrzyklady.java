/*
 * Round-trips the three network packets through their stream codecs and checks the length limits
 * their constructors apply. przez encodes into a buffer and decodes from the same buffer, so
 * equality with the original shows that every field survives. bufor wraps a Netty buffer as a
 * RegistryFriendlyByteBuf with null registry access, which the WynikiS2C codec takes as its buffer
 * type.
 */
package pl.valnovo.pc.siec;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import pl.valnovo.pc.siec.Pakiety.*;

/** Trzy pakiety i ich kodeki (zadanie 17). */
class PakietyPrzyklady {

    static <B, T> T przez(StreamCodec<B, T> kodek, B bufor, T p) {
        kodek.encode(bufor, p);
        return kodek.decode(bufor);
    }

    static RegistryFriendlyByteBuf bufor() { return new RegistryFriendlyByteBuf(Unpooled.buffer(), null); }

    @Test
    void kodekiIDlugosci() {
        // The constructor cuts 400 'ż' to 300 characters, and the multi-byte UTF-8 text still
        // round-trips intact.
        var a = new AkcjaC2S(new BlockPos(-5, 64, 7), "szukaj", "ż".repeat(400));
        assertEquals(300, a.arg().length());
        assertEquals(a, przez(AkcjaC2S.KODEK, Unpooled.buffer(), a));
        assertEquals("", new AkcjaC2S(a.pos(), "stop", null).arg());
        var k = new KonfigS2C("http://127.0.0.1:9/m/", 1_700_000_000_123L);
        assertEquals(k, przez(KonfigS2C.KODEK, Unpooled.buffer(), k));
        // The title is cut to 200 characters and the channel to 100.
        var w = new Wynik("abcdefghijk", "ó".repeat(250), "k".repeat(150), 61);
        assertEquals(List.of(200, 100), List.of(w.tytul().length(), w.kanal().length()));
        var wy = new WynikiS2C(new BlockPos(1, -2, 3), "kot", List.of(w, new Wynik("a_b-c", "", "", 0)), "");
        assertEquals(wy, przez(WynikiS2C.KODEK, bufor(), wy));
    }

    @Test
    void najwyzej50Wynikow() {
        var w = new Wynik("abcdefghijk", "Film", "Kanał", 5);
        var b = bufor();
        // 60 results go in, 50 come out of the round trip, and the error text survives.
        var p = przez(WynikiS2C.KODEK, b, new WynikiS2C(new BlockPos(0, 0, 0), "kot", Collections.nCopies(60, w), "błąd"));
        assertEquals(50, p.wyniki().size());
        assertEquals("błąd", p.blad());
    }
}

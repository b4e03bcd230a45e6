/*
 * Plays film audio through speakers wired to a computer, with a local HTTP Serwer serving
 * info.json and constant-sample ADPCM segments. The scenario test places seven speakers on a line
 * and links each one with an audio cable. It then watches GlosnikiKlient.ileGra, the membrane
 * level from membrana and the count of new "tacticalpc:strumien" lines. These show which streams
 * start or restart on rewind, channel change, volume change, distance, power off and a new world.
 * The second test reads StrumienGlosnika directly to check per-channel sample selection.
 */
package pl.valnovo.pc.klient.dzwiek;

import static org.junit.jupiter.api.Assertions.*;
import static pl.valnovo.pc.Serwer.czekaj;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.*;

import gospodarz.Gospodarz;
import pl.valnovo.pc.*;
import pl.valnovo.pc.blok.*;
import pl.valnovo.pc.klient.media.*;

class GlosnikiPrzyklady {
    /**
     * Seven speakers stand at x = 2 to 8, so BLISKI is the closest and DALEKI is the one left
     * silent when only six play.
     */
    static final BlockPos K = new BlockPos(0, 64, 3), BLISKI = new BlockPos(2, 64, 3), DALEKI = new BlockPos(8, 64, 3);
    static Serwer s;
    static String baza;

    /** Stałe próbki ADPCM (same zerowe nibble): stereo L 4500 / P -1800, mono 3000; segmenty po 9000 próbek. */
    @BeforeAll
    static void start() throws Exception {
        // The stereo buffer holds 1000 blocks of 16 bytes and the mono one 1000 blocks of 8,
        // matching blockAlign and blokowNaSeg in the served info.json.
        byte[] st = new byte[16000], mo = new byte[8000];
        for (int b = 0; b < 1000; b++) {
            st[16 * b] = (byte) 0x94; st[16 * b + 1] = 0x11; st[16 * b + 4] = st[16 * b + 5] = (byte) 0xF8;
            mo[8 * b] = (byte) 0xB8; mo[8 * b + 1] = 0x0B;
        }
        // Paths ending in info.json get metadata whose channel count and block size depend on
        // whether the path contains "stereo". Paths containing "/a/" get the matching sample
        // buffer for every segment number, and any other path answers null.
        s = new Serwer(p -> p.endsWith("info.json") ? ("{\"czas\":30,\"fps\":20,\"w\":16,\"h\":8,\"klatek\":600,\"segKlatek\":40,\"segmentow\":15,"
                + "\"audio\":{\"rate\":8000,\"kanaly\":" + (p.contains("stereo") ? "2,\"blockAlign\":16" : "1,\"blockAlign\":8")
                + ",\"probekNaBlok\":9,\"blokowNaSeg\":1000,\"segmentow\":30}}").getBytes(StandardCharsets.UTF_8)
                : p.contains("/a/") ? (p.contains("stereo") ? st : mo) : null);
        // Saved so stop() can put the media base back after the tests switch it to this server.
        baza = Media.baza();
    }

    @AfterAll
    static void stop() {
        Media.ustawBaze(baza);
        s.http.stop(0);
    }

    static int nowe() {
        // Splitting with limit -1 keeps trailing empty strings, so the part count minus one is the
        // exact number of stream-start lines, even when the output ends with one.
        return Gra.wyjscie().split("klienta\\] tacticalpc:strumien", -1).length - 1;
    }

    static void grajaWszystkie(Gospodarz g) {
        g.tiki(1);
        // One tick always runs, then up to 60 more until six speakers play; the assertion fails if
        // any other number plays at the end.
        for (int i = 0; i < 60 && GlosnikiKlient.ileGra() < 6; i++) g.tiki(1);
        assertEquals(6, GlosnikiKlient.ileGra());
    }

    static float membrana(Gospodarz g, BlockPos p, float dt) {
        return GlosnikiKlient.membrana((GlosnikBE) g.mc.level.getBlockEntity(p), dt);
    }

    @Test
    void szescNajblizszychGra() {
        Gospodarz g = Gra.nowySwiat();
        Media.ustawBaze(s.baza + "/m/");
        g.polecenie("postaw komputer 0 64 3");
        g.polecenie("prad 0 64 3 5000 3");
        g.polecenie("trzymaj kabel_audio 16");
        for (int x = 2; x <= 8; x++) {
            g.polecenie("postaw glosnik " + x + " 64 3");
            g.polecenie("prad " + x + " 64 3 1000");
            // Using the speaker and then the computer with the audio cable in hand links the pair.
            g.polecenie("uzyj " + x + " 64 3");
            g.polecenie("uzyj 0 64 3");
        }
        g.polecenie("trzymaj nic");
        KomputerBE k = (KomputerBE) g.swiat.getBlockEntity(K);
        // The id "stereo" puts "stereo" in the served paths, so the two-channel info and buffer
        // are used.
        Film f = new Film("stereo", "t", "k", 30, 1);
        k.pulpit.add(f);
        k.wlacz();
        k.graj(f);
        k.przewin(1);
        // Discards the output gathered so far; the nowe() counts below rely on each read covering
        // only output since the previous one.
        Gra.wyjscie();
        grajaWszystkie(g);
        assertEquals(6, nowe());
        assertEquals(0.8f * 0.5f, membrana(g, BLISKI, 100), 1e-4); // pierwszy lewy: 4500 / 9000
        assertEquals(0.8f * 0.15f, membrana(g, new BlockPos(4, 64, 3), 100), 1e-4); // miks (4500 - 1800) / 2
        assertEquals(0, membrana(g, DALEKI, 100)); // siódmy najdalszy milczy
        // przewinięcie przestawia wszystkie, zmiana kanału jeden
        k.przewin(5);
        grajaWszystkie(g);
        assertEquals(6, nowe());
        g.uzyj(BLISKI, false);
        grajaWszystkie(g);
        assertEquals(1, nowe());
        assertEquals(0.8f * 0.2f, membrana(g, BLISKI, 100), 1e-4); // prawy 1800
        // głośność: bez restartu; membrana opada wolno, narasta szybko
        for (float[] v : new float[][] {{0.5f, 0.16f - 0.06f * 0.25f}, {1, 0.1f + 0.1f * 0.9f}}) {
            k.glosnosc = v[0];
            k.synchronizuj();
            g.synchronizujKlienta();
            assertEquals(v[1], membrana(g, BLISKI, 1), 1e-4);
            // With dt = 100 the membrane settles at the volume times 0.2, the right-channel level
            // 1800 / 9000.
            assertEquals(0.2f * v[0], membrana(g, BLISKI, 100), 1e-4);
        }
        g.tiki(2);
        // No stream lines follow the volume changes, so volume applies without restarting
        // playback.
        assertEquals(0, nowe());
        // za daleko: cisza, strumienie nieczytane
        g.idz(0.5, 64, 50);
        g.tiki(1);
        assertEquals(0, GlosnikiKlient.ileGra());
        // odczytaneBajty is compared across two ticks to show that out-of-range speakers stop
        // reading their streams, not only go quiet.
        long b = g.mc.getSoundManager().odczytaneBajty;
        g.tiki(2);
        assertEquals(b, g.mc.getSoundManager().odczytaneBajty);
        g.idz(0.5, 64, 0.5);
        grajaWszystkie(g);
        assertTrue(g.mc.getSoundManager().odczytaneBajty > b);
        // wyłączenie komputera
        g.uzyj(K, true);
        g.tiki(1);
        assertEquals(0, GlosnikiKlient.ileGra());
        k.wlacz();
        k.graj(f);
        k.przewin(1);
        grajaWszystkie(g);
        // wylogowanie
        Gra.nowySwiat();
        assertEquals(0, GlosnikiKlient.ileGra());
    }

    static short[] czytaj(FilmDane d, long od, int kanal, int ile) {
        // Reads 2 × ile bytes of 16-bit samples from sample offset od for the chosen channel; the
        // array is sized from the remaining bytes, so a short read gives a shorter array.
        ByteBuffer b = new StrumienGlosnika(d, d.info().audio(), od, kanal).read(2 * ile);
        short[] w = new short[b.remaining() / 2];
        b.asShortBuffer().get(w);
        return w;
    }

    @Test
    void strumienWybieraKanal() throws Exception {
        Media.ustawBaze(s.baza + "/m/");
        // "stereo2" gets a FilmDane of its own while still matching the stereo routes; the waits
        // are needed because info and segment 0 arrive only after loading.
        FilmDane st = Media.film("stereo2"), mo = Media.film("mono");
        czekaj(st::info, 3000);
        czekaj(mo::info, 3000);
        czekaj(() -> st.audio(0), 3000);
        czekaj(() -> mo.audio(0), 3000);
        // Offset −2 yields two zero samples before the film starts, then the left level 4500.
        assertArrayEquals(new short[] {0, 0, 4500, 4500}, czytaj(st, -2, 0, 4));
        assertArrayEquals(new short[] {-1800, -1800}, czytaj(st, 0, 1, 2));
        // Channel 2 near the end of segment 0 mixes both channels: (4500 − 1800) / 2 = 1350.
        assertArrayEquals(new short[] {1350, 1350}, czytaj(st, 8998, 2, 2));
        assertArrayEquals(new short[] {3000, 3000}, czytaj(mo, 0, 1, 2)); // mono: kanał bez znaczenia
        assertArrayEquals(new short[] {0, 0}, czytaj(st, 9000 * 20, 0, 2)); // brak segmentu: cisza
    }
}

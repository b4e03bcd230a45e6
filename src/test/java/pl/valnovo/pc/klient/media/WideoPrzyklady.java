/*
 * Serves a small film from a local Serwer and checks the client media layer. The tests cover ADPCM
 * decoding rules, retrying a failed download, parsing PCV1 video segments in FilmDane and how many
 * video and audio segments it keeps. They also check that Odtwarzacz puts a decoded JPEG frame
 * into a texture. Video segment 1 is served truncated and segment 2 with a changed magic, so real
 * downloads reach the rejection paths. start() builds the bytes once and points Media at the
 * server, and stop() restores the saved base.
 */
package pl.valnovo.pc.klient.media;

import static org.junit.jupiter.api.Assertions.*;
import static pl.valnovo.pc.Serwer.czekaj;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.*;

import pl.valnovo.pc.*;
import pl.valnovo.pc.blok.KomputerBE;

class WideoPrzyklady {
    /**
     * The id carries the time of class loading, so it differs from film ids used elsewhere.
     */
    static final String ID = "w" + System.nanoTime();
    static byte[] jpg, seg;
    static Serwer s;
    static String baza;

    @BeforeAll
    static void start() throws Exception {
        // Reading Gra.G initializes the Gra class before any media setup runs.
        Gra.G.getClass();
        // A 16 × 8 image with its left 8 × 8 half red, encoded as JPEG, serves as every frame.
        BufferedImage b = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
        var g = b.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 8, 8);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(b, "jpg", o);
        jpg = o.toByteArray();
        seg = pcv1(jpg, jpg);
        // zla loses its last byte, and in nie byte 3, the '1' of "PCV1", becomes '2'.
        byte[] zla = Arrays.copyOf(seg, seg.length - 1), nie = seg.clone();
        nie[3] = '2';
        // 600 frames at 40 per segment give 15 video segments; audio has 20 segments of 2 blocks.
        String info = "{\"czas\":30,\"fps\":20,\"w\":16,\"h\":8,\"klatek\":600,\"segKlatek\":40,\"segmentow\":15,"
                + "\"audio\":{\"rate\":8000,\"kanaly\":1,\"blockAlign\":8,\"probekNaBlok\":9,\"blokowNaSeg\":2,\"segmentow\":20}}";
        // Only paths under /m/ answer, so a base of /x/ gets no info.json. Video segments 1 and 2
        // get the bad bytes, other video segments the good one, and every audio segment gets 16
        // zero bytes.
        s = new Serwer(p -> !p.startsWith("/m/") ? null
                : p.endsWith("info.json") ? info.getBytes(StandardCharsets.UTF_8)
                : p.endsWith("v/00001.bin") ? zla : p.endsWith("v/00002.bin") ? nie
                : p.contains("/v/") ? seg : p.contains("/a/") ? new byte[16] : null);
        baza = Media.baza();
        Media.ustawBaze(s.baza + "/m/");
    }

    @AfterAll
    static void stop() {
        Media.ustawBaze(baza);
        s.http.stop(0);
    }

    static byte[] pcv1(byte[]... klatki) {
        // The little-endian layout is "PCV1", a 16-bit frame count, a 32-bit length per frame,
        // then the frames back to back. The copy is cut at the write position, and everything must
        // fit in 99999 bytes.
        ByteBuffer b = ByteBuffer.allocate(99999).order(ByteOrder.LITTLE_ENDIAN);
        b.put("PCV1".getBytes(StandardCharsets.US_ASCII)).putShort((short) klatki.length);
        for (byte[] k : klatki) b.putInt(k.length);
        for (byte[] k : klatki) b.put(k);
        return Arrays.copyOf(b.array(), b.position());
    }

    @Test
    void adpcm() {
        // mono: nagłówek 1000 / indeks 10, potem nibble 3 (+16) i 12 (-19); drugi blok: -2, indeks 200 → 88
        byte[] d = {(byte) 0xE8, 3, 10, 0, (byte) 0xC3, 0, 0, 0, (byte) 0xFE, (byte) 0xFF, (byte) 200, 0, 7, 0, 0, 0, 1, 2, 3};
        // The 19 bytes hold two full 8-byte blocks of 9 samples, so 18 samples come out and the
        // last 3 bytes are not used.
        short[] m = Adpcm.dekoduj(d, 8, 1, 9)[0];
        assertEquals(18, m.length);
        assertArrayEquals(new short[] {1000, 1016, 997}, Arrays.copyOf(m, 3));
        // m[9] is the first sample of the second block.
        assertEquals(-2, m[9]);
        assertEquals(32767, m[10]); // krok 32767 przycięty do zakresu PCM16
        // stereo: po 4 bajty na kanał
        short[][] st = Adpcm.dekoduj(new byte[] {100, 0, 0, 0, -100, -1, 0, 0, 1, 0, 0, 0, 9, 0, 0, 0}, 16, 2, 9);
        assertEquals(102, st[0][1]);
        assertEquals(-102, st[1][1]);
        // Each case is rejected: zero channels, zero samples per block, zero block size, a 4-byte
        // block for two channels, and 10 samples where an 8-byte mono block holds 9.
        for (int[] z : new int[][] {{8, 0, 9}, {8, 1, 0}, {0, 1, 9}, {4, 2, 9}, {8, 1, 10}})
            assertThrows(IllegalArgumentException.class, () -> Adpcm.dekoduj(d, z[0], z[1], z[2]));
    }

    @Test
    void nieudanePobranieSiePonawia() throws Exception {
        // odmowa połączenia bywa szybsza niż powrót z pobierz; następne pobierz i tak zaczyna od nowa
        for (int i = 0; i < 100; i++) {
            // Port 9 on the local host is expected to refuse, and each round uses a new URL.
            String u = "http://127.0.0.1:9/" + i;
            var f = Siec.pobierz(u);
            assertThrows(Exception.class, f::join);
            // Waits up to 1 s for pobierz on the same URL to return a future other than the failed
            // one.
            assertNotNull(czekaj(() -> Siec.pobierz(u) != f ? 1 : null, 1000));
        }
    }

    @Test
    void segmentyILru() throws Exception {
        FilmDane f = Media.film(ID);
        // No segment is given before info.json arrives.
        assertNull(f.wideo(0, false)); // bez info nic
        assertEquals(600, czekaj(f::info, 3000).klatek());
        FilmDane.SegWideo v = czekaj(() -> f.wideo(0, false), 3000);
        assertEquals(2, v.ile());
        // Two frames make a 4 + 2 + 2 × 4 = 14-byte header, so the frames start at 14 and at 14 +
        // jpg.length.
        assertArrayEquals(new int[] {14, 14 + jpg.length}, v.od());
        assertArrayEquals(new int[] {jpg.length, jpg.length}, v.dl());
        // ucięty i nie-PCV1 odrzucone, bez ponawiania co klatkę
        f.wideo(1, false);
        f.wideo(2, false);
        // Waits until segment 2 was requested, then 200 ms more for parsing, before checking both
        // segments are rejected. Segment 1 must have been fetched once, not again on the repeated
        // call.
        czekaj(() -> s.pobrania.get("/m/" + ID + "/v/00002.bin"), 3000);
        Thread.sleep(200);
        assertNull(f.wideo(1, false));
        assertNull(f.wideo(2, false));
        assertEquals(1, s.pobrania.get("/m/" + ID + "/v/00001.bin"));
        // LRU: 10 segmentów SD, 14 audio
        int przed = s.pobrania.size();
        for (int n = 3; n < 15; n++) f.wideo(n, false);
        for (int n = 0; n < 20; n++) f.audio(n);
        czekaj(() -> s.pobrania.size() == przed + 32 ? 1 : null, 5000);
        Thread.sleep(300);
        int w = 0, a = 0;
        for (int n = 0; n < 20; n++) {
            if (f.wideoJesliJest(n, false) != null) w++;
            if (f.audioJesliJest(n) != null) a++;
        }
        assertEquals(10, w);
        assertEquals(14, a);
    }

    @Test
    void odtwarzaczPokazujeKlatke() throws Exception {
        // Built directly, without placing it in a world.
        KomputerBE k = new KomputerBE(new BlockPos(900, 1, 900), Rejestr.KOMPUTER.get().defaultBlockState());
        k.film = ID + "o";
        k.filmCzas = 30;
        // A base with no info.json keeps the player buffering, and aktualizuj returns false.
        Media.ustawBaze(s.baza + "/x/"); // brak info: buforuje
        Odtwarzacz o = Odtwarzacz.dla(k.getBlockPos());
        assertFalse(o.aktualizuj(k));
        assertTrue(o.buforuje);
        // Switching to a new id under /m/ lets info and segment 0 load; the wait ends once
        // aktualizuj reports a frame.
        k.film = ID + "b";
        Media.ustawBaze(s.baza + "/m/");
        assertNotNull(czekaj(() -> o.aktualizuj(k) ? 1 : null, 5000));
        assertFalse(o.buforuje);
        // The texture is looked up by the id behind o.loc and compared with the RGBA bytes of the
        // same JPEG decoded directly: 16 × 8 × 4 = 512 bytes.
        RenderSystem.Obraz t = RenderSystem.TEKSTURY.get(Minecraft.getInstance().getTextureManager().getTexture(o.loc).getId());
        try (Jpeg.Obraz j = Jpeg.dekoduj(jpg, 0, jpg.length)) {
            assertEquals(16, t.w());
            assertEquals(8, t.h());
            byte[] px = new byte[16 * 8 * 4];
            j.piksele().get(0, px);
            assertArrayEquals(px, t.rgba());
        }
        // segment 1 (klatki 40..79) się nie wczyta: stara klatka zostaje, odtwarzacz buforuje
        k.pozPauzy = 2.5;
        assertTrue(o.aktualizuj(k));
        assertTrue(o.buforuje);
    }
}

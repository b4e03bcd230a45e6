/*
 * End-to-end tests that start the helper HTTP server over a video made with ffmpeg and point the
 * mod's config and media base at it. start writes a 6-second 320x180 test pattern with a 440 Hz
 * stereo tone, starts the server on a free port and saves the previous URLs. stop restores those
 * URLs, replaces the world and stops the server and YtSerwis. One test checks search, download,
 * film info, the first video frame and the audio tone through the client classes; the other builds
 * a computer with a speaker and steps AutoTest tick by tick until it logs a result.
 */
package pl.valnovo.pc;

import static org.junit.jupiter.api.Assertions.*;
import static pl.valnovo.pc.Serwer.czekaj;

import com.mojang.blaze3d.systems.RenderSystem;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import gospodarz.Gospodarz;
import pl.valnovo.pc.dev.AutoTest;
import pl.valnovo.pc.klient.media.*;
import pl.valnovo.pc.serwer.YtSerwis;
import pl.valnovo.pc.siec.Pakiety;

/** Cały przebieg z zastępczym pomocnikiem na filmie zrobionym ffmpegiem. */
class PelnyPrzebieg {
    static HttpServer serwer;
    static String api, media, baza;

    @BeforeAll
    static void start() throws Exception {
        // Reading Gra.G forces Gra's static initialiser, so the game host is running before any
        // config value is read.
        Gra.G.getClass();
        // The test expects channel "Kanał" and title "Film testowy" from this folder and file
        // name.
        Path t = Files.createTempDirectory("pelny"), film = t.resolve("filmy/Kanał/Film testowy.mp4");
        Files.createDirectories(film.getParent());
        // 6 s: AutoTest sprawdza dźwięk dopiero po 5 s grania
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=320x180:rate=20", "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100",
                "-ac", "2", "-t", "6", "-pix_fmt", "yuv420p", film.toString()).inheritIO().start();
        // ffmpeg must be runnable; a non-zero exit code fails the setup.
        assertEquals(0, p.waitFor());
        // Port 0 lets the server pick a free port, which is then read back for the URL.
        serwer = pomocnik.Pomocnik.uruchom(t.resolve("filmy"), t.resolve("media"), 0);
        String u = "http://127.0.0.1:" + serwer.getAddress().getPort();
        // The previous values are kept so that stop can restore them.
        api = Konfig.API_URL.get();
        media = Konfig.MEDIA_URL.get();
        baza = Media.baza();
        Konfig.API_URL.set(u);
        Konfig.MEDIA_URL.set(u + "/m/");
        Media.ustawBaze(u + "/m/");
    }

    @AfterAll
    static void stop() {
        Gra.nowySwiat();
        Konfig.API_URL.set(api);
        Konfig.MEDIA_URL.set(media);
        Media.ustawBaze(baza);
        serwer.stop(0);
        YtSerwis.zatrzymaj();
    }

    @Test
    void pomocnikIKlient() throws Exception {
        List<Pakiety.Wynik> w = YtSerwis.szukaj("testowy").get(30, TimeUnit.SECONDS);
        assertEquals(1, w.size());
        assertEquals("Film testowy", w.get(0).tytul());
        assertEquals("Kanał", w.get(0).kanal());
        String id = w.get(0).id();
        YtSerwis.pobierz(id);
        // Waits through czekaj for the download to report gotowe; a null result fails the assert.
        assertNotNull(czekaj(() -> YtSerwis.stan(id) != null && YtSerwis.stan(id).gotowe() ? 1 : null, 60000));
        FilmDane d = Media.film(id);
        FilmDane.Info i = czekaj(d::info, 5000);
        // The reported size is 640x360 even though the source video is 320x180.
        assertEquals(640, i.w());
        assertEquals(360, i.h());
        FilmDane.SegWideo v = czekaj(() -> d.wideo(0, false), 5000);
        try (Jpeg.Obraz o = Jpeg.dekoduj(v.dane(), v.od()[0], v.dl()[0])) {
            assertEquals(640, o.w());
            assertEquals(360, o.h());
        }
        short[][] a = czekaj(() -> d.audio(0), 5000);
        assertEquals(2, a.length);
        // A 440 Hz sine changes sign twice per cycle, so one second of the left channel gives
        // about 880 sign changes, or 440 after halving, with a tolerance of 10.
        int zera = 0, n = i.audio().rate(); // pierwsza sekunda
        for (int j = 1; j < n; j++) if ((a[0][j - 1] < 0) != (a[0][j] < 0)) zera++;
        assertEquals(440, zera / 2, 10);
    }

    @Test
    void autoTest() {
        Gospodarz g = Gra.nowySwiat();
        // The commands run in order against the computer at 0 64 3 and the speaker at 2 64 3
        // before AutoTest is stepped.
        for (String c : new String[] {"postaw komputer 0 64 3", "postaw glosnik 2 64 3", "prad 0 64 3 5000 4",
                "prad 2 64 3 1000", "trzymaj kabel_audio", "uzyj 2 64 3", "uzyj 0 64 3", "trzymaj nic", "uzyj 0 64 3"})
            g.polecenie(c);
        // The query "testowy" makes the search find the single generated film.
        System.setProperty("tacticalpc.autotest.zapytanie", "testowy");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // The loop looks for the AutoTest outcome in text written to System.err, so stderr is
        // redirected into a buffer.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        String s = "";
        try {
            // At most 1200 iterations, each one game tick plus one AutoTest tick, which is 60 s at
            // 20 ticks per second.
            for (int i = 0; i < 1200 && !s.contains("AutoTest: OK") && !s.contains("AutoTest: BŁĄD"); i++) {
                g.tiki(1);
                AutoTest.tick();
                s = log.toString(StandardCharsets.UTF_8);
            }
        } finally {
            // Stderr and the query property are restored even if the loop throws.
            System.setErr(err);
            System.clearProperty("tacticalpc.autotest.zapytanie");
        }
        // The captured output is printed again so that it still appears in the test log.
        err.print(s);
        assertTrue(s.contains("AutoTest: OK"), s);
        // film gra też w obrazie: klatka 640×360 w teksturze odtwarzacza
        RenderSystem.Obraz o = RenderSystem.TEKSTURY.get(g.mc.getTextureManager().getTexture(Odtwarzacz.dla(new BlockPos(0, 64, 3)).loc).getId());
        assertEquals(640, o.w());
        assertEquals(360, o.h());
    }
}

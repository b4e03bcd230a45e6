package pl.valnovo.pc.serwer;

import static org.junit.jupiter.api.Assertions.*;
import static pl.valnovo.pc.Gra.G;
import static pl.valnovo.pc.serwer.AkcjePrzyklady.a;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import org.junit.jupiter.api.Test;

import pl.valnovo.pc.Konfig;
import pl.valnovo.pc.ZegarSerwera;
import pl.valnovo.pc.blok.Film;
import pl.valnovo.pc.blok.KomputerBE;
import pl.valnovo.pc.siec.Pakiety;

/** YtSerwis i pobieranie przez komputer, z własnym pomocnikiem na 127.0.0.1. */
class YtSerwisPrzyklady {
    /**
     * Four 11-character ids, each used for one download scenario below.
     */
    static final String A = "abcdefghij2", B = "bbbbbbbbbbb", C = "ccccccccccc", D = "ddddddddddd";
    /**
     * Written from the server's handler threads and read by the test thread, hence the concurrent
     * collections.
     */
    final List<String> zapytania = new CopyOnWriteArrayList<>();
    final Map<String, String> odp = new ConcurrentHashMap<>();
    /**
     * Holds the handler's answer for query id=D until released, keeping that download in flight.
     */
    final CountDownLatch pobieranieD = new CountDownLatch(1);

    /**
     * Checks the condition up to 50 times, 100 ms apart (about 5 s), then asserts it. A slow
     * background answer thus fails the test instead of hanging it.
     */
    static void czekaj(BooleanSupplier w) throws InterruptedException {
        for (int i = 0; i < 50 && !w.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(w.getAsBoolean());
    }

    @Test
    void pomocnik() throws Exception {
        KomputerBE k = AkcjePrzyklady.wlaczony(); // także pierwsze wczytanie konfigu
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            zapytania.add(x.getRequestURI().getPath() + "?" + x.getRequestURI().getRawQuery());
            try {
                if (("id=" + D).equals(x.getRequestURI().getRawQuery())) pobieranieD.await();
            } catch (InterruptedException e) {
            }
            // Turning single quotes into double quotes lets the JSON be written in Java strings
            // without escapes.
            byte[] b = odp.getOrDefault(x.getRequestURI().getPath(), "{}").replace('\'', '"').getBytes("UTF-8");
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        // A pool of threads, so a request held on the latch does not block the /stan requests that
        // arrive meanwhile.
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        String api = Konfig.API_URL.get();
        Konfig.API_URL.set("http://127.0.0.1:" + s.getAddress().getPort());
        try {
            // szukanie: obiekt, goła tablica, błąd
            odp.put("/szukaj", "{'wyniki':[{'id':'" + A + "','tytul':'Kot','kanal':'K','czas':61}]}");
            // The wyniki array becomes Wynik records, and the query is form-encoded, so spaces
            // become '+'.
            assertEquals(List.of(new Pakiety.Wynik(A, "Kot", "K", 61)), YtSerwis.szukaj("kot i pies").join());
            assertTrue(zapytania.contains("/szukaj?q=kot+i+pies"));
            // A bare array is also accepted. A null title, a missing channel and a missing length
            // become '', '' and 0.
            odp.put("/szukaj", "[{'id':'abcdefghij3','tytul':null}]");
            assertEquals(List.of(new Pakiety.Wynik("abcdefghij3", "", "", 0)), YtSerwis.szukaj("x").join());
            // A 'blad' field fails the future, with its text as the cause's message.
            odp.put("/szukaj", "{'blad':'limit'}");
            Exception e = assertThrows(CompletionException.class, () -> YtSerwis.szukaj("x").join());
            assertEquals("limit", e.getCause().getMessage());
            // pobieranie: stan z /pobierz, potem zbiorczo z /stan co sekundę
            odp.put("/pobierz", "{'stan':'pobiera','postep':30,'tytul':'Tytuł','kanal':'Kanał','czas':95.6}");
            a("pobierz", A); // tytuł z wyników szukania
            // A was returned earlier by the search as 'Kot', so that title is used before /pobierz
            // answers.
            assertEquals("Kot", k.znajdz(A).tytul);
            a("pobierz", B);
            czekaj(() -> YtSerwis.stan(A) != null && YtSerwis.stan(B) != null);
            // YtSerwis gets the states in the background, and the films take them over during
            // world ticks, so 20 ticks run before the check.
            for (int i = 0; i < 20; i++) G.swiat.tick();
            Film f = k.znajdz(A), b = k.znajdz(B);
            assertEquals(List.of("Tytuł", "Kanał", 95, 30, 0), List.of(f.tytul, f.kanal, f.czas, f.postep, f.stan));
            // Both pending ids go in one /stan request. Their order is not fixed, so either order
            // passes.
            czekaj(() -> zapytania.contains("/stan?ids=" + A + "," + B) || zapytania.contains("/stan?ids=" + B + "," + A));
            odp.put("/stan", "{'" + A + "':{'stan':'gotowe'},'" + B + "':{'stan':'blad','blad':'Za długi'}}");
            czekaj(() -> YtSerwis.stan(A).gotowe());
            // 'brak' from /pobierz marks C as failed with the generic message checked below.
            odp.put("/pobierz", "{'stan':'brak'}");
            a("pobierz", C);
            czekaj(() -> YtSerwis.stan(C) != null);
            for (int i = 0; i < 20; i++) G.swiat.tick();
            // State codes in this test: 0 downloading, 1 ready, 2 failed. A ready film shows
            // progress 100.
            assertEquals(List.of(1, 100, 2, "Za długi"), List.of(f.stan, f.postep, b.stan, b.blad));
            assertEquals("Nie udało się pobrać", k.znajdz(C).blad);
            // użycie zgłaszane pomocnikowi; film pauzuje się 0,3 s po końcu
            a("graj", A);
            czekaj(() -> zapytania.contains("/uzyto?id=" + A));
            // startMs 95.2 s back puts playback 0.2 s past the 95 s end, which is still within 0.3
            // s, so it keeps playing. Another 200 ms makes it 0.4 s, and the tick pauses it at 95.
            k.startMs = ZegarSerwera.teraz() - 95_200;
            G.swiat.tick();
            assertFalse(k.pauza);
            k.startMs -= 200;
            G.swiat.tick();
            assertTrue(k.pauza);
            assertEquals(95, k.pozPauzy);
            // póki /pobierz trwa, odpowiedź /stan nie rozstrzyga filmu; zatrzymanie serwera kończy odpytywanie
            odp.put("/stan", "{'" + D + "':{'stan':'brak'}}");
            a("pobierz", D);
            // While /pobierz for D is held, /stan keeps answering 'brak' for D. After more than
            // one such poll, YtSerwis still has no state for D.
            czekaj(() -> zapytania.stream().filter(("/stan?ids=" + D)::equals).count() > 1);
            assertNull(YtSerwis.stan(D));
            // Releasing the latch lets /pobierz answer ('brak' from odp), which gives D a state.
            pobieranieD.countDown();
            czekaj(() -> YtSerwis.stan(D) != null);
            // After the stop event and a 200 ms wait, no request arrives in the next 1.2 s, longer
            // than one polling period, and D's state is gone.
            NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
            Thread.sleep(200);
            zapytania.clear();
            Thread.sleep(1200);
            assertEquals(List.of(), zapytania);
            assertNull(YtSerwis.stan(D));
        } finally {
            // Runs even when an assertion fails, so the service stops, the URL is restored and the
            // local server shuts down.
            YtSerwis.zatrzymaj();
            Konfig.API_URL.set(api);
            s.stop(0);
        }
    }
}

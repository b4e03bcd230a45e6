/*
 * Talks to an external HTTP helper at Konfig.API_URL to search YouTube and track video downloads.
 * szukaj and pobierz send requests on a two-thread pool; search results are cached in ZNANE so a
 * later download can reuse titles. pobierz and stan add ids to SLEDZONE and start a single
 * scheduled poller, whose sprawdz asks /stan about all tracked ids each second and stores replies
 * in STANY through przyjmijStan. Ids with a /pobierz still in flight sit in ZLECANE, and the
 * poller leaves them to that request's own reply. zatrzymaj stops the poller and clears tracking
 * and states; a later pobierz or stan starts a fresh poller.
 */
package pl.valnovo.pc.serwer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import pl.valnovo.pc.Konfig;
import pl.valnovo.pc.TacticalPC;
import pl.valnovo.pc.siec.Pakiety;

/**
 * Komputer ↔ pomocnik YouTube. Wszystkie zapytania idą pod adres pomocnika z configu,
 * stany pobierań są odpytywane cyklicznie w tle.
 */
public final class YtSerwis {

    /** identyfikator filmu na YouTube (11 znaków) */
    public static final Pattern ID = Pattern.compile("[A-Za-z0-9_-]{11}");

    /**
     * Serves search, /pobierz and /uzyto requests; the threads are daemons, so they never keep the
     * JVM alive on shutdown.
     */
    private static final ExecutorService ZAPYTANIA = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "TacticalPC-YT");
        t.setDaemon(true);
        return t;
    });
    /**
     * Created lazily and reset to null by zatrzymaj; all reads and writes happen under the class
     * lock.
     */
    private static ScheduledExecutorService sprawdzacz;

    /** filmy, których stan jest jeszcze odpytywany */
    private static final Set<String> SLEDZONE = ConcurrentHashMap.newKeySet();
    /** filmy, których zapytanie /pobierz jeszcze trwa */
    private static final Set<String> ZLECANE = ConcurrentHashMap.newKeySet();
    /** ostatnie stany filmów (id → stan, postęp, błąd, tytuł, kanał, czas) */
    private static final Map<String, Stan> STANY = new ConcurrentHashMap<>();

    /** ostatnie wyniki wyszukiwania (do tytułu przy pobieraniu) */
    private static final Map<String, Pakiety.Wynik> ZNANE = new LinkedHashMap<>(256, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Pakiety.Wynik> e) {
            // The map uses access order, so when a put pushes it to 501 entries the least recently
            // read or written one is evicted. The map is not thread-safe itself, so znany and
            // szukaj touch it only under the class lock.
            return size() > 500;
        }
    };

    private YtSerwis() {
    }

    public synchronized static Pakiety.Wynik znany(String id) {
        return ZNANE.get(id);
    }

    /** szuka filmów w tle */
    public static CompletableFuture<List<Pakiety.Wynik>> szukaj(String zapytanie) {
        // Runs on ZAPYTANIA. A failed request or a reply with "blad" completes the future
        // exceptionally; each result needs an id, while a missing or null length becomes 0.
        return CompletableFuture.supplyAsync(() -> {
            // Searches get a 30-second read timeout, twice that of /pobierz.
            JsonObject o = json("/szukaj?q=" + URLEncoder.encode(zapytanie, StandardCharsets.UTF_8), 30000);
            if (o.has("blad")) throw new IllegalStateException(o.get("blad").getAsString());
            List<Pakiety.Wynik> lista = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray("wyniki")) {
                JsonObject w = e.getAsJsonObject();
                lista.add(new Pakiety.Wynik(w.get("id").getAsString(), tekst(w, "tytul"),
                        tekst(w, "kanal"), w.has("czas") && !w.get("czas").isJsonNull()
                                ? w.get("czas").getAsInt() : 0));
            }
            synchronized (YtSerwis.class) {
                for (Pakiety.Wynik w : lista) ZNANE.put(w.id(), w);
            }
            return lista;
        }, ZAPYTANIA);
    }

    /** wszczyna pobieranie filmu i zaczyna śledzić jego stan */
    public static void pobierz(String id) {
        // Removing the old state first keeps a previous "blad" from being reported during the
        // retry; the id enters ZLECANE before the request is queued, so the poller cannot
        // overwrite it meanwhile.
        if (!ID.matcher(id).matches()) return;
        STANY.remove(id);
        ZLECANE.add(id);
        SLEDZONE.add(id);
        ZAPYTANIA.execute(() -> {
            try {
                przyjmijStan(id, json("/pobierz?id=" + id, 15000));
            } catch (Exception e) {
                // A failed request records an error state directly, but the id stays in SLEDZONE,
                // so a later poll answer can still replace it.
                STANY.put(id, new Stan("blad", 0, "Pomocnik YT nie odpowiada", "", "", 0));
            } finally {
                // Clearing ZLECANE in finally, on success or failure, lets the poller resume
                // handling this id.
                ZLECANE.remove(id);
            }
        });
        uruchomSprawdzacz();
    }

    /** ostatni stan filmu (null = stan jeszcze nieznany; wtedy zaczyna go śledzić) */
    public static Stan stan(String id) {
        Stan s = STANY.get(id);
        // SLEDZONE.add is true only for an id not yet tracked, so an unknown id triggers tracking
        // once, and this call still returns null until a poll answers.
        if (s == null && ID.matcher(id).matches() && SLEDZONE.add(id)) uruchomSprawdzacz();
        return s;
    }

    /** zgłasza pomocnikowi, że film został użyty */
    public static void uzyto(String id) {
        // Fire-and-forget with a short timeout; any failure is dropped without affecting state.
        if (ID.matcher(id).matches()) ZAPYTANIA.execute(() -> {
            try {
                json("/uzyto?id=" + id, 5000);
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Synchronized so concurrent callers create only one poller; it first runs after one second,
     * then one second after each run ends.
     */
    private synchronized static void uruchomSprawdzacz() {
        if (sprawdzacz != null) return;
        sprawdzacz = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "TacticalPC-YT-stan");
            t.setDaemon(true);
            return t;
        });
        sprawdzacz.scheduleWithFixedDelay(YtSerwis::sprawdz, 1, 1, TimeUnit.SECONDS);
    }

    /** jedno odpytanie o wszystkie śledzone filmy naraz */
    private static void sprawdz() {
        // With nothing tracked the poll skips the HTTP request entirely.
        if (SLEDZONE.isEmpty()) return;
        try {
            Set<String> zlecane = Set.copyOf(ZLECANE);
            JsonObject o = json("/stan?ids=" + String.join(",", SLEDZONE), 10000);
            // Iterates over a snapshot because przyjmijStan removes ids from the live set. Ids
            // missing from the reply stay tracked for the next poll, and so do ids whose /pobierz
            // was under way when asked or still is: that request's own answer settles them.
            for (String id : List.copyOf(SLEDZONE)) {
                if (o.has(id) && !zlecane.contains(id) && !ZLECANE.contains(id))
                    przyjmijStan(id, o.getAsJsonObject(id));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A missing progress gives 0, and the length is read as a double and truncated, e.g. 212.7
     * becomes 212.
     */
    private static void przyjmijStan(String id, JsonObject o) {
        String s = tekst(o, "stan");
        Stan st = new Stan(s, o.has("postep") ? o.get("postep").getAsInt() : 0,
                tekst(o, "blad"), tekst(o, "tytul"), tekst(o, "kanal"),
                o.has("czas") && !o.get("czas").isJsonNull() ? (int) o.get("czas").getAsDouble() : 0);
        STANY.put(id, st);
        // Finished, failed and "brak" states end tracking; any other state keeps the id in the
        // next poll.
        if (st.gotowe() || st.bladPobierania() || "brak".equals(s)) SLEDZONE.remove(id);
    }

    /** zatrzymuje sprawdzacz i czyści stany */
    public static void zatrzymaj() {
        synchronized (YtSerwis.class) {
            // shutdownNow interrupts a poll in progress; setting null lets uruchomSprawdzacz build
            // a new poller later.
            if (sprawdzacz != null) sprawdzacz.shutdownNow();
            sprawdzacz = null;
        }
        SLEDZONE.clear();
        STANY.clear();
    }

    /**
     * Missing keys and JSON nulls both give an empty string.
     */
    private static String tekst(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /**
     * The connect timeout is fixed at 3 seconds while the read timeout varies per call. Error
     * statuses read the error stream, so a JSON error body can still be parsed. IO failures are
     * logged and rethrown as IllegalStateException for the callers' catch blocks.
     */
    private static JsonObject json(String sciezka, int limitMs) {
        try {
            HttpURLConnection c = (HttpURLConnection) URI.create(Konfig.API_URL.get() + sciezka)
                    .toURL().openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(limitMs);
            c.setRequestProperty("User-Agent", "TacticalPC");
            try (InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream()) {
                if (in == null) throw new IOException("HTTP " + c.getResponseCode());
                JsonElement e = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                // goła tablica = lista wyników
                if (e.isJsonArray()) {
                    JsonObject o = new JsonObject();
                    o.add("wyniki", e);
                    return o;
                }
                return e.getAsJsonObject();
            }
        } catch (IOException e) {
            TacticalPC.LOG.debug("Pomocnik YT: {} → {}", sciezka, e.toString());
            throw new IllegalStateException("Pomocnik YT nie odpowiada", e);
        }
    }

    /** stan pobierania filmu u pomocnika */
    public record Stan(String stan, int postep, String blad, String tytul, String kanal, int czas) {
        /**
         * States are compared exactly, so "brak" and every in-progress value are neither finished
         * nor failed.
         */
        public boolean gotowe() {
            return "gotowe".equals(stan);
        }

        public boolean bladPobierania() {
            return "blad".equals(stan);
        }
    }
}

/*
 * Client-side cache for one film: its info.json, its video segments (PCV1 containers, normal and
 * HD) and its ADPCM audio segments, all fetched through Siec. The getters never block; they return
 * null until the data arrives, and they start a download if one is needed. Video and audio can
 * only be requested once info is loaded, because segment bounds and audio parameters come from it.
 * Each request stamps uzycie under a key such as "v3", "h3" or "a3", and przytnij evicts by those
 * stamps after every successful load. Failures set a retry-after time, per key in bledy or in
 * bladInfoDo for info.
 */
package pl.valnovo.pc.klient.media;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import pl.valnovo.pc.TacticalPC;

/** Cała zawartość jednego filmu po stronie klienta: info, segmenty, LRU. */
public final class FilmDane {

    /**
     * audio and hd are null when info.json has no such object; segKlatek is frames per segment.
     */
    public record Info(double czas, int fps, int w, int h, int klatek, int segKlatek,
                       int segmentow, Audio audio, Hd hd) {}

    public record Hd(int w, int h) {}
    public record Audio(int rate, int kanaly, int blockAlign, int probekNaBlok,
                        int blokowNaSeg, int segmentow) {

        /**
         * Example: 10 blocks of 1017 samples gives 10170 samples per channel per segment.
         */
        public int probekNaSeg() { return blokowNaSeg * probekNaBlok; }
    }

    /** Kontener PCV1 rozłożony: surowe bajty + tabela ofset/długość. */
    public record SegWideo(byte[] dane, int[] od, int[] dl) {

        public int ile() { return od.length; }
    }

    private static final int MAX_WIDEO = 10;
    private static final int MAX_AUDIO = 14;

    public final String id;
    /** Czas ostatniego użycia; {@link Media#sprzataj()} usuwa dawno nieużywane. */
    volatile long dotkniety = System.currentTimeMillis();

    /**
     * infoLeci stops a second info request while one is in flight; bladInfoDo is the earliest time
     * for a retry.
     */
    private volatile Info info;
    private volatile boolean infoLeci;
    private volatile long bladInfoDo;

    private final Map<Integer, SegWideo> wideo = new ConcurrentHashMap<>();
    private final Map<Integer, SegWideo> wideoHd = new ConcurrentHashMap<>();
    private final Map<Integer, short[][]> audio = new ConcurrentHashMap<>();
    /**
     * Keys are the prefix "v", "h" or "a" plus the segment number, matching the prefix passed to
     * przytnij.
     */
    private final Map<String, Long> uzycie = new ConcurrentHashMap<>();
    /**
     * Per key, the time before which pobierz will not start another download.
     */
    private final Map<String, Long> bledy = new ConcurrentHashMap<>();

    FilmDane(String id) {
        this.id = id;
    }

    private String url(String sciezka) {

        return Media.baza() + id + "/" + sciezka;
    }

    /** Non-blokujące: {@code null} dopóki {@code info.json} nie wraca. */
    public Info info() {
        dotkniety = System.currentTimeMillis();
        // A network failure allows a retry after 5 s; a parse failure, after 15 s.
        if (info == null && !infoLeci && System.currentTimeMillis() > bladInfoDo) {
            infoLeci = true;
            Siec.pobierz(url("info.json")).whenComplete((d, e) -> {

                try {
                    if (e == null) {
                        info = parsuj(new String(d, StandardCharsets.UTF_8));
                    } else {
                        bladInfoDo = System.currentTimeMillis() + 5000;
                    }
                } catch (Exception ex) {

                    TacticalPC.LOG.warn(
                            "TacticalPC: zły info.json filmu {}: {}", id, ex.toString());
                    bladInfoDo = System.currentTimeMillis() + 15000;
                } finally {
                    // Cleared in every outcome, so a later call can issue a new request.
                    infoLeci = false;
                }
            });
        }

        // May still be null right after starting the request.
        return info;
    }

    private static Info parsuj(String json) {

        // Missing required keys make get return null, so getAs* throws; info then treats this as a
        // bad file.
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        Audio a = null;
        if (o.has("audio") && o.get("audio").isJsonObject()) {
            JsonObject x = o.getAsJsonObject("audio");
            a = new Audio(x.get("rate").getAsInt(), x.get("kanaly").getAsInt(),
                    x.get("blockAlign").getAsInt(), x.get("probekNaBlok").getAsInt(),
                    x.get("blokowNaSeg").getAsInt(), x.get("segmentow").getAsInt());
        }
        Hd hd = null;
        if (o.has("hd") && o.get("hd").isJsonObject()) {
            JsonObject x = o.getAsJsonObject("hd");
            hd = new Hd(x.get("w").getAsInt(), x.get("h").getAsInt());
        }

        return new Info(o.get("czas").getAsDouble(), o.get("fps").getAsInt(),
                o.get("w").getAsInt(), o.get("h").getAsInt(),
                o.get("klatek").getAsInt(), o.get("segKlatek").getAsInt(),
                o.get("segmentow").getAsInt(), a, hd);
    }

    /**
     * Segment wideo; {@code null} dopóki wraca z sieci (to wtedy wychodzi
     * «buforowanie»). {@code hd=false} = segmenty z {@code v/},
     * {@code hd=true} = segmenty z {@code hd/}.
     */
    public SegWideo wideo(int n, boolean hd) {

        Info i = info;
        if (i == null || n < 0 || n >= i.segmentow) {

            return null;
        }

        if (hd && i.hd == null) {
            return null;
        }

        String klucz = (hd ? "h" : "v") + n;
        // Stamped before the data exists, so a segment in flight already counts as recently used.
        uzycie.put(klucz, System.currentTimeMillis());
        Map<Integer, SegWideo> m = hd ? wideoHd : wideo;
        SegWideo s = m.get(n);
        if (s == null) {
            // Example: n = 7 gives "v/00007.bin" or "hd/00007.bin"; Siec merges repeated requests
            // for the same URL into one download.
            pobierz(klucz, String.format(hd ? "hd/%05d.bin" : "v/%05d.bin", n),
                    d -> m.put(n, parsujWideo(d)));
        }

        return s;
    }

    public SegWideo wideoJesliJest(int n, boolean hd) {

        // Does no network work and no LRU stamping.
        return (hd ? wideoHd : wideo).get(n);
    }

    /** Segment audio już zdekodowany do PCM16; {@code null} gdy jeszcze brak. */
    public short[][] audio(int n) {

        Info i = info;
        if (i == null || i.audio == null || n < 0 || n >= i.audio.segmentow) {

            return null;
        }

        String klucz = "a" + n;
        uzycie.put(klucz, System.currentTimeMillis());
        short[][] s = audio.get(n);
        if (s == null) {
            Audio a = i.audio;
            // Decoded with the audio parameters that are current when the request is made.
            pobierz(klucz, String.format("a/%05d.bin", n),
                    d -> audio.put(n, Adpcm.dekoduj(d, a.blockAlign, a.kanaly, a.probekNaBlok)));
        }

        return s;
    }

    /** Bez sieci: gotowe-albo-nic + licznik LRU. */
    public short[][] audioJesliJest(int n) {

        short[][] s = audio.get(n);
        if (s != null) {
            uzycie.put("a" + n, System.currentTimeMillis());
        }

        return s;
    }

    private void pobierz(String klucz, String sciezka, Consumer<byte[]> gotowe) {

        Long blad = bledy.get(klucz);
        // Skips a key that failed recently, until its time in bledy has passed.
        if (blad != null && System.currentTimeMillis() < blad) {

            return; // dopiero co padło: nie ponawiaj w kółko
        }

        Siec.pobierz(url(sciezka)).whenComplete((d, e) -> {

            if (e != null) {
                // Network failure: retry after 3 s.
                bledy.put(klucz, System.currentTimeMillis() + 3000);

                return;
            }

            try {
                gotowe.accept(d);
                // Trims after each successful store, so the caps hold from then on.
                sprzataj();
            } catch (Exception ex) {
                // Bad container or ADPCM parameters: retry after 10 s.
                bledy.put(klucz, System.currentTimeMillis() + 10000);
                TacticalPC.LOG.warn("TacticalPC: zły kawałek {} filmu {}: {}",
                        sciezka, id, ex.toString());
            }
        });
    }

    /** Wykrawa klatki w miejscu (bez kopiowania). */
    private static SegWideo parsujWideo(byte[] d) {

        // Layout: "PCV1", a 16-bit LE frame count, that many 32-bit LE lengths, then the frames
        // back to back.
        if (d.length < 6 || d[0] != 'P' || d[1] != 'C' || d[2] != 'V' || d[3] != '1') {

            throw new IllegalArgumentException("nie PCV1");
        }

        int n = (d[4] & 0xFF) | ((d[5] & 0xFF) << 8);
        int[] od = new int[n];
        int[] dl = new int[n];
        int p = 6 + 4 * n;
        for (int i = 0; i < n; i++) {
            int q = 6 + 4 * i;
            dl[i] = (d[q] & 0xFF) | ((d[q + 1] & 0xFF) << 8)
                    | ((d[q + 2] & 0xFF) << 16) | ((d[q + 3] & 0xFF) << 24);
            // Example: 2 frames of 100 and 200 bytes start at 14 and 114; the data must be at
            // least 314 bytes.
            od[i] = p;
            p += dl[i];
        }
        if (p > d.length) {

            throw new IllegalArgumentException("ucięty kawałek");
        }

        return new SegWideo(d, od, dl);
    }

    /** LRU po segmencie: nie trzymamy całego filmu w RAM. */
    private void sprzataj() {

        przytnij(wideo, "v", MAX_WIDEO);
        // The HD cache holds at most 7 segments.
        przytnij(wideoHd, "h", 7);
        przytnij(audio, "a", MAX_AUDIO);
    }

    private <T> void przytnij(Map<Integer, T> m, String p, int max) {

        // Evicts the least recently stamped key, one scan per removal; keys without a stamp count
        // as 0 and go first.
        while (m.size() > max) {
            Integer najstarszy = null;
            long t = Long.MAX_VALUE;
            for (Integer k : m.keySet()) {
                long u = uzycie.getOrDefault(p + k, 0L);
                if (u < t) {
                    t = u;
                    najstarszy = k;
                }
            }
            // Happens only if the map emptied during the scan.
            if (najstarszy == null) {

                return;
            }

            m.remove(najstarszy);
        }
    }
}

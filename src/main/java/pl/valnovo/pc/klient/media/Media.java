package pl.valnovo.pc.klient.media;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pl.valnovo.pc.Konfig;

/**
 * Adres bazowy mediów i cache filmów ({@link FilmDane}) po identyfikatorze.
 */
public final class Media {

    private Media() {}

    /** Gdy {@code null}, używany jest {@code Konfig.MEDIA_URL}. */
    private static volatile String baza;

    public static String baza() {

        String b = baza;
        if (b == null) {
            b = Konfig.MEDIA_URL.get();
        }

        return b.endsWith("/") ? b : b + "/";
    }

    public static void ustawBaze(String url) {

        if (url != null && (url.startsWith("https://") || url.startsWith("http://"))) {
            baza = url;
        }
    }

    private static final Map<String, FilmDane> FILMY = new ConcurrentHashMap<>();

    /** Idempotentne; odświeża czas użycia filmu. */
    public static FilmDane film(String id) {

        FilmDane f = FILMY.computeIfAbsent(id, FilmDane::new);
        f.dotkniety = System.currentTimeMillis();

        return f;
    }

    /** Usuwa filmy nieużywane dłużej niż 60 s. */
    public static void sprzataj() {

        long teraz = System.currentTimeMillis();
        FILMY.values().removeIf(f -> teraz - f.dotkniety > 60_000);
    }

    public static void wyczysc() {

        FILMY.clear();
    }
}

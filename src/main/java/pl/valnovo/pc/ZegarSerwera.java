package pl.valnovo.pc;

/**
 * Przybliżony zegar serwera po stronie klienta: zegar systemowy klienta
 * przesunięty o zmierzoną różnicę względem serwera.
 */
public final class ZegarSerwera {

    private ZegarSerwera() {}

    /** Różnica (zegar serwera - zegar klienta) w ms. Start: zaufaj klientowi. */
    private static volatile long roznica;

    /** Czas serwera (albo najlepsze dostępne przybliżenie). */
    public static long teraz() {
        return System.currentTimeMillis() + roznica;
    }

    /** Uwzględnia nowy odczyt zegara serwera. */
    public static void synchronizuj(long czasSerwera) {
        // For example, roznica 100 with a new r of 40 gives max(40, 95) = 95, while an r of 3000
        // replaces it outright.
        long r = czasSerwera - System.currentTimeMillis();
        // Zmiana o ponad 2 s jest przyjmowana od razu. Poniżej tego różnica
        // może od razu wzrosnąć, ale maleje najwyżej o 5 ms na odczyt.
        roznica = Math.abs(r - roznica) > 2000L ? r : Math.max(r, roznica - 5L);
    }
}

/*
 * Runs HTTP GET downloads on a pool of 4 daemon threads and returns futures that complete with the
 * whole response body. Concurrent requests for the same URL share one future through W_TOKU until
 * it completes. Any status other than 200 and any I/O error complete the future exceptionally.
 * wykonaj puts other work on the same pool.
 */
package pl.valnovo.pc.klient.media;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pobieranie HTTP na własnej puli wątków.
 */
public final class Siec {

    private static final ExecutorService WATKI =
            Executors.newFixedThreadPool(4, r -> {

                Thread t = new Thread(r, "TacticalPC-siec");
                t.setDaemon(true);
                t.setPriority(Thread.NORM_PRIORITY - 1);

                return t;
            });

    /** To samo URL = ten sam Future, dopóki pobieranie trwa. */
    private static final Map<String, CompletableFuture<byte[]>> W_TOKU =
            new ConcurrentHashMap<>();

    private Siec() {}

    public static CompletableFuture<byte[]> pobierz(String url) {

        // computeIfAbsent makes a second caller for the same URL get the running future.
        CompletableFuture<byte[]> wynik = W_TOKU.computeIfAbsent(url, u ->
            CompletableFuture.supplyAsync(() -> {
                try {
                    return pobierzTeraz(u);
                } catch (IOException e) {

                    // The supplier cannot throw a checked exception, so it wraps the IOException.
                    throw new RuntimeException(e);
                }
            }, WATKI));
        // The two-argument remove drops the entry only if it still maps to this future; if the
        // future is already done, this runs at once.
        wynik.whenComplete((d, e) -> W_TOKU.remove(url, wynik));

        return wynik;
    }

    /** Uruchamia zadanie na tej samej puli wątków. */
    public static void wykonaj(Runnable r) {
        WATKI.execute(r);
    }

    static byte[] pobierzTeraz(String url) throws IOException {

        HttpURLConnection c = (HttpURLConnection) URI.create(url).toURL().openConnection();
        // Connecting may take up to 8 s and each read up to 15 s before an exception.
        c.setConnectTimeout(8000);
        c.setReadTimeout(15000);
        c.setRequestProperty("User-Agent", "TacticalPC/1.0 (Minecraft)");
        int kod = c.getResponseCode();
        // Only 200 counts as success; the exception message holds the code and URL.
        if (kod != 200) {
            c.disconnect();
            throw new IOException("HTTP " + kod + " " + url);
        }

        try (InputStream in = c.getInputStream()) {

            // The whole body is read into memory.
            return in.readAllBytes();
        }
    }
}

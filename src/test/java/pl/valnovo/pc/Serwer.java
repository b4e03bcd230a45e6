/*
 * Serves files over HTTP on the loopback interface at a free port the system picks, counts
 * requests per path, and offers a polling helper for values produced on background threads. The
 * constructor starts the server before it returns, so baza and pobrania are ready to use at once.
 */
package pl.valnovo.pc;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

/** Mały serwer plików na 127.0.0.1 (port wolny) i czekanie na dane z tła. */
public final class Serwer {
    public final HttpServer http;
    public final String baza;
    /** Ile razy pobrano każdą ścieżkę. */
    public final Map<String, Integer> pobrania = new ConcurrentHashMap<>();

    public Serwer(Function<String, byte[]> pliki) throws IOException {
        // Port 0 makes the system choose a free port, and the backlog of 0 asks for the default
        // queue length.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            pobrania.merge(p, 1, Integer::sum);
            byte[] d = pliki.apply(p);
            // A null from pliki gives 404 and an empty array gives 200, both with length -1, which
            // tells HttpServer that no body follows.
            x.sendResponseHeaders(d == null ? 404 : 200, d == null || d.length == 0 ? -1 : d.length);
            if (d != null) x.getResponseBody().write(d);
            x.close();
        });
        http.start();
        // The real port is only known after binding, so the base URL is built from the server's
        // address.
        baza = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Wynik albo null po {@code ms} milisekundach. */
    public static <T> T czekaj(Supplier<T> s, long ms) throws InterruptedException {
        // The supplier is tried once before the deadline is checked, so a value that is already
        // there is returned even when ms is 0.
        long koniec = System.currentTimeMillis() + ms;
        T t;
        while ((t = s.get()) == null && System.currentTimeMillis() < koniec) Thread.sleep(20);
        return t;
    }
}

// Zastępstwo (stand-in) pomocnika YouTube i serwera mediów: szuka w folderze z filmami, przerabia je ffmpegiem i serwuje.
package pomocnik;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Pomocnik YouTube i serwer mediów w jednym, na lokalnym folderze z filmami. */
public final class Pomocnik {

    private static final Pattern ID = Pattern.compile("[A-Za-z0-9_-]{11}");
    private static final Set<String> ROZSZERZENIA = Set.of(
            "mp4", "mkv", "webm", "avi", "mov", "m4v", "flv", "mpg", "mpeg", "wmv", "ts", "ogv");
    private static final int FPS = 20;
    private static final int SEG_KLATEK = 40;
    private static final int SD_W = 640;
    private static final int HD_W = 1280;
    private static final int RATE = 44100;
    /** długość segmentu audio w sekundach (w przybliżeniu, całe bloki) */
    private static final double SEG_AUDIO = 2.0;

    private record Pozycja(String id, Path plik, String tytul, String kanal) {}

    /** stan przeróbki jednego filmu */
    private static final class Stan {
        volatile String stan = "pobiera";
        volatile int postep;
        volatile String blad = "";
    }

    private interface Obsluga {
        JsonObject odpowiedz(Map<String, String> parametry) throws Exception;
    }

    private final Path katalog;
    private final Path media;
    private final Map<String, Pozycja> pozycje = new ConcurrentHashMap<>();
    /** czasy z ffprobe (plik → sekundy) */
    private final Map<Path, Integer> czasy = new ConcurrentHashMap<>();
    private final Map<String, Stan> stany = new ConcurrentHashMap<>();
    /** ostatnie użycie filmu (id → ms) */
    private final Map<String, Long> uzycie = new ConcurrentHashMap<>();
    private final ExecutorService przerabiacz = Executors.newSingleThreadExecutor(Pomocnik::demon);

    private Pomocnik(Path katalog, Path media) {
        this.katalog = katalog.toAbsolutePath().normalize();
        this.media = media.toAbsolutePath().normalize();
    }

    public static void main(String[] a) throws IOException {
        if (a.length < 1) {
            System.err.println("użycie: java pomocnik.Pomocnik FILMY [MEDIA] [PORT]");
            System.exit(2);
        }
        HttpServer s = uruchom(Path.of(a[0]), Path.of(a.length > 1 ? a[1] : "media"),
                a.length > 2 ? Integer.parseInt(a[2]) : 8285);
        System.out.println("Pomocnik: http://127.0.0.1:" + s.getAddress().getPort()
                + "  media: http://127.0.0.1:" + s.getAddress().getPort() + "/m/");
    }

    /** Uruchamia pomocnika na 127.0.0.1 (port 0 = dowolny wolny); zatrzymanie: {@code stop(0)}. */
    public static HttpServer uruchom(Path katalog, Path media, int port) throws IOException {
        Pomocnik p = new Pomocnik(katalog, media);
        Files.createDirectories(p.media);
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.setExecutor(Executors.newCachedThreadPool(Pomocnik::demon));
        p.obsluz(s, "/szukaj", q -> p.szukaj(q.getOrDefault("q", "")));
        p.obsluz(s, "/pobierz", q -> p.pobierz(q.getOrDefault("id", "")));
        p.obsluz(s, "/stan", q -> {
            JsonObject o = new JsonObject();
            for (String id : q.getOrDefault("ids", "").split(",")) {
                if (!id.isEmpty()) o.add(id, p.stan(id));
            }
            return o;
        });
        p.obsluz(s, "/uzyto", q -> {
            String id = q.getOrDefault("id", "");
            if (ID.matcher(id).matches()) p.uzycie.put(id, System.currentTimeMillis());
            JsonObject o = new JsonObject();
            o.addProperty("ok", true);
            return o;
        });
        s.createContext("/m/", p::serwuj);
        s.start();
        return s;
    }

    private static Thread demon(Runnable r) {
        Thread t = new Thread(r, "Pomocnik");
        t.setDaemon(true);
        return t;
    }

    private void obsluz(HttpServer s, String sciezka, Obsluga o) {
        s.createContext(sciezka, x -> {
            Map<String, String> q = new HashMap<>();
            String zapytanie = x.getRequestURI().getRawQuery();
            if (zapytanie != null) {
                for (String para : zapytanie.split("&")) {
                    int r = para.indexOf('=');
                    if (r > 0) q.put(URLDecoder.decode(para.substring(0, r), StandardCharsets.UTF_8),
                            URLDecoder.decode(para.substring(r + 1), StandardCharsets.UTF_8));
                }
            }
            JsonObject wynik;
            try {
                wynik = o.odpowiedz(q);
            } catch (Exception e) {
                wynik = new JsonObject();
                wynik.addProperty("blad", String.valueOf(e.getMessage()));
            }
            wyslij(x, 200, "application/json; charset=utf-8", wynik.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static void wyslij(HttpExchange x, int kod, String typ, byte[] dane) throws IOException {
        x.getResponseHeaders().set("Content-Type", typ);
        x.sendResponseHeaders(kod, dane.length == 0 ? -1 : dane.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(dane);
        }
    }

    /** pliki pod /m/ (przerobione filmy) */
    private void serwuj(HttpExchange x) throws IOException {
        String rel = x.getRequestURI().getPath().substring("/m/".length());
        Path f = media.resolve(rel).normalize();
        if (!f.startsWith(media) || !Files.isRegularFile(f)) {
            wyslij(x, 404, "text/plain; charset=utf-8", "brak".getBytes(StandardCharsets.UTF_8));
            return;
        }
        x.getResponseHeaders().set("Content-Type",
                rel.endsWith(".json") ? "application/json" : "application/octet-stream");
        x.sendResponseHeaders(200, Files.size(f));
        try (OutputStream o = x.getResponseBody()) {
            Files.copy(f, o);
        }
    }

    // ── Katalog i wyszukiwanie ───────────────────────────

    /** przegląda folder z filmami i odświeża mapę id → pozycja */
    private List<Pozycja> indeksuj() throws IOException {
        if (!Files.isDirectory(katalog)) throw new IOException("Brak folderu z filmami: " + katalog);
        List<Pozycja> lista = new ArrayList<>();
        try (Stream<Path> pliki = Files.walk(katalog)) {
            for (Path p : pliki.filter(Files::isRegularFile).sorted().toList()) {
                String nazwa = p.getFileName().toString();
                int kropka = nazwa.lastIndexOf('.');
                if (kropka <= 0 || !ROZSZERZENIA.contains(nazwa.substring(kropka + 1).toLowerCase(Locale.ROOT))) continue;
                Path rodzic = katalog.relativize(p).getParent();
                Pozycja poz = new Pozycja(identyfikator(katalog.relativize(p)), p, nazwa.substring(0, kropka),
                        rodzic == null ? "" : rodzic.getFileName().toString());
                pozycje.put(poz.id(), poz);
                lista.add(poz);
            }
        }
        return lista;
    }

    /** 11 znaków base64url z SHA-256 ścieżki względnej (stałe między uruchomieniami) */
    private static String identyfikator(Path wzgledna) {
        try {
            byte[] skrot = MessageDigest.getInstance("SHA-256")
                    .digest(wzgledna.toString().replace('\\', '/').getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(skrot).substring(0, 11);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Pozycja znajdz(String id) throws IOException {
        Pozycja p = pozycje.get(id);
        if (p == null) {
            indeksuj();
            p = pozycje.get(id);
        }
        return p;
    }

    private int czas(Path plik) {
        return czasy.computeIfAbsent(plik, f -> {
            try {
                return (int) sonduj(f).getAsJsonObject("format").get("duration").getAsDouble();
            } catch (Exception e) {
                return 0;
            }
        });
    }

    /**
     * Unlike a YouTube helper, this stub never queries YouTube: each search re-walks the local
     * video folder and keeps only the files whose lowercased title contains every query word.
     */
    private JsonObject szukaj(String zapytanie) throws IOException {
        List<String> slowa = Stream.of(zapytanie.toLowerCase(Locale.ROOT).split("\\s+"))
                .filter(s -> !s.isEmpty()).toList();
        JsonArray wyniki = new JsonArray();
        for (Pozycja p : indeksuj()) {
            String tytul = p.tytul().toLowerCase(Locale.ROOT);
            if (!slowa.stream().allMatch(tytul::contains)) continue;
            JsonObject w = new JsonObject();
            w.addProperty("id", p.id());
            w.addProperty("tytul", p.tytul());
            w.addProperty("kanal", p.kanal());
            w.addProperty("czas", czas(p.plik()));
            wyniki.add(w);
        }
        JsonObject o = new JsonObject();
        o.add("wyniki", wyniki);
        return o;
    }

    // ── Stany i pobieranie ───────────────────────────

    private boolean gotowy(String id) {
        return Files.isRegularFile(media.resolve(id).resolve("info.json"));
    }

    private JsonObject stan(String id) throws IOException {
        boolean poprawne = ID.matcher(id).matches();
        Pozycja p = poprawne ? znajdz(id) : null;
        Stan s = stany.get(id);
        String stan = poprawne && gotowy(id) ? "gotowe" : s != null ? s.stan : "brak";
        JsonObject o = new JsonObject();
        o.addProperty("stan", stan);
        o.addProperty("postep", "gotowe".equals(stan) ? 100 : s != null ? s.postep : 0);
        o.addProperty("blad", "blad".equals(stan) ? s.blad : "brak".equals(stan)
                ? (p == null ? "Nie ma takiego filmu" : "Film nie jest przerabiany") : "");
        o.addProperty("tytul", p != null ? p.tytul() : "");
        o.addProperty("kanal", p != null ? p.kanal() : "");
        o.addProperty("czas", p != null ? czas(p.plik()) : 0);
        return o;
    }

    /** wszczyna przeróbkę raz (ponownie tylko po błędzie) */
    private JsonObject pobierz(String id) throws IOException {
        if (!ID.matcher(id).matches() || gotowy(id)) return stan(id);
        Pozycja p = znajdz(id);
        if (p == null) return stan(id);
        Stan nowy = new Stan();
        Stan s = stany.compute(id, (k, st) -> st == null || "blad".equals(st.stan) ? nowy : st);
        if (s == nowy) przerabiacz.execute(() -> przerob(p, nowy));
        return stan(id);
    }

    // ── Przeróbka ffmpegiem ───────────────────────────

    private static JsonObject sonduj(Path plik) throws IOException, InterruptedException {
        Process pr = new ProcessBuilder("ffprobe", "-v", "error", "-print_format", "json",
                "-show_format", "-show_streams", plik.toString())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String wyjscie = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (pr.waitFor() != 0) throw new IOException("ffprobe nie rozpoznał pliku");
        return JsonParser.parseString(wyjscie).getAsJsonObject();
    }

    private static int parzysta(double x) {
        return Math.max(2, (int) Math.round(x / 2) * 2);
    }

    private void przerob(Pozycja p, Stan s) {
        Path tmp = null;
        Path cel = media.resolve(p.id());
        try {
            JsonObject sonda = sonduj(p.plik());
            double czas = sonda.getAsJsonObject("format").has("duration")
                    ? sonda.getAsJsonObject("format").get("duration").getAsDouble() : 0;
            JsonObject obraz = null, dzwiek = null;
            for (JsonElement e : sonda.getAsJsonArray("streams")) {
                JsonObject st = e.getAsJsonObject();
                boolean okladka = st.has("disposition")
                        && st.getAsJsonObject("disposition").has("attached_pic")
                        && st.getAsJsonObject("disposition").get("attached_pic").getAsInt() == 1;
                String typ = st.has("codec_type") ? st.get("codec_type").getAsString() : "";
                if (obraz == null && "video".equals(typ) && !okladka) obraz = st;
                if (dzwiek == null && "audio".equals(typ)) dzwiek = st;
            }
            if (obraz == null) throw new IOException("Plik nie ma obrazu");

            // proporcje wyświetlania (z uwzględnieniem niekwadratowych pikseli)
            double proporcje = obraz.get("width").getAsDouble() / obraz.get("height").getAsDouble();
            String sar = obraz.has("sample_aspect_ratio") ? obraz.get("sample_aspect_ratio").getAsString() : "";
            if (sar.matches("[1-9]\\d*:[1-9]\\d*")) {
                String[] c = sar.split(":");
                proporcje *= Double.parseDouble(c[0]) / Double.parseDouble(c[1]);
            }
            int sdW = SD_W, sdH = parzysta(SD_W / proporcje);
            int hdW = parzysta(Math.max(SD_W, Math.min(HD_W, obraz.get("height").getAsDouble() * proporcje)));
            int hdH = parzysta(hdW / proporcje);
            int kanaly = dzwiek != null && dzwiek.has("channels") && dzwiek.get("channels").getAsInt() == 1 ? 1 : 2;

            tmp = Files.createTempDirectory("pomocnik-");
            Files.createDirectories(tmp.resolve("v"));
            Files.createDirectories(tmp.resolve("hd"));
            String mapa = "0:" + obraz.get("index").getAsInt();
            List<String> kom = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-hide_banner", "-loglevel", "error",
                    "-y", "-i", p.plik().toString(), "-progress", "pipe:1", "-nostats"));
            for (String[] w : new String[][] {{"v", sdW + ":" + sdH}, {"hd", hdW + ":" + hdH}}) {
                kom.addAll(List.of("-map", mapa, "-vf", "fps=" + FPS + ",scale=" + w[1] + ",setsar=1",
                        "-pix_fmt", "yuvj420p", "-q:v", "5", "-f", "image2",
                        tmp.resolve(w[0]).resolve("%06d.jpg").toString()));
            }
            if (dzwiek != null) {
                kom.addAll(List.of("-map", "0:" + dzwiek.get("index").getAsInt(), "-ac", String.valueOf(kanaly),
                        "-ar", String.valueOf(RATE), "-c:a", "adpcm_ima_wav", tmp.resolve("a.wav").toString()));
            }
            Path bledy = tmp.resolve("bledy.txt");
            Process pr = new ProcessBuilder(kom).redirectError(bledy.toFile()).start();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(pr.getInputStream(), StandardCharsets.UTF_8))) {
                for (String l; (l = r.readLine()) != null; ) {
                    if (l.startsWith("out_time_us=") && czas > 0) {
                        try {
                            s.postep = (int) Math.max(0, Math.min(90, Long.parseLong(l.substring(12)) / (czas * 1e6) * 90));
                        } catch (NumberFormatException ignored) {
                            // "N/A" na początku
                        }
                    }
                }
            }
            int kod = pr.waitFor();
            if (kod != 0) {
                List<String> linie = Files.readAllLines(bledy).stream().filter(l -> !l.isBlank()).toList();
                throw new IOException(linie.isEmpty() ? "ffmpeg zakończył się kodem " + kod : linie.get(linie.size() - 1));
            }

            int klatek;
            try (Stream<Path> v = Files.list(tmp.resolve("v")); Stream<Path> h = Files.list(tmp.resolve("hd"))) {
                klatek = (int) Math.min(v.count(), h.count());
            }
            if (klatek == 0) throw new IOException("ffmpeg nie dał żadnej klatki");
            usun(cel);
            int segmentow = pakujWideo(tmp.resolve("v"), cel.resolve("v"), klatek);
            s.postep = 93;
            pakujWideo(tmp.resolve("hd"), cel.resolve("hd"), klatek);
            s.postep = 96;

            JsonObject info = new JsonObject();
            info.addProperty("czas", czas > 0 ? czas : (double) klatek / FPS);
            info.addProperty("fps", FPS);
            info.addProperty("w", sdW);
            info.addProperty("h", sdH);
            info.addProperty("klatek", klatek);
            info.addProperty("segKlatek", SEG_KLATEK);
            info.addProperty("segmentow", segmentow);
            if (dzwiek != null) {
                JsonObject a = pakujAudio(tmp.resolve("a.wav"), cel.resolve("a"));
                if (a != null) info.add("audio", a);
            }
            JsonObject hd = new JsonObject();
            hd.addProperty("w", hdW);
            hd.addProperty("h", hdH);
            info.add("hd", hd);
            // info.json na końcu: jego obecność znaczy "gotowe"
            Path roboczy = cel.resolve("info.json.tmp");
            Files.writeString(roboczy, info.toString());
            Files.move(roboczy, cel.resolve("info.json"), StandardCopyOption.ATOMIC_MOVE);
            s.postep = 100;
            s.stan = "gotowe";
        } catch (Exception e) {
            try {
                usun(cel);
            } catch (IOException ignored) {
            }
            s.blad = e.getMessage() == null ? e.toString() : e.getMessage();
            s.stan = "blad";
        } finally {
            try {
                usun(tmp);
            } catch (IOException ignored) {
            }
        }
    }

    /** klatki 000001.jpg… → segmenty PCV1 po SEG_KLATEK klatek; zwraca liczbę segmentów */
    private static int pakujWideo(Path zrodlo, Path cel, int klatek) throws IOException {
        Files.createDirectories(cel);
        int segmentow = (klatek + SEG_KLATEK - 1) / SEG_KLATEK;
        for (int n = 0; n < segmentow; n++) {
            int od = n * SEG_KLATEK, ile = Math.min(SEG_KLATEK, klatek - od);
            ByteBuffer naglowek = ByteBuffer.allocate(6 + 4 * ile).order(ByteOrder.LITTLE_ENDIAN);
            naglowek.put("PCV1".getBytes(StandardCharsets.US_ASCII)).putShort((short) ile);
            ByteArrayOutputStream klatki = new ByteArrayOutputStream();
            for (int i = 0; i < ile; i++) {
                byte[] jpg = Files.readAllBytes(zrodlo.resolve(String.format("%06d.jpg", od + i + 1)));
                naglowek.putInt(jpg.length);
                klatki.write(jpg);
            }
            try (OutputStream o = Files.newOutputStream(cel.resolve(String.format("%05d.bin", n)))) {
                o.write(naglowek.array());
                klatki.writeTo(o);
            }
        }
        return segmentow;
    }

    /** tnie blok danych WAV (IMA ADPCM) na segmenty z całych bloków; null gdy nie ma próbek */
    private static JsonObject pakujAudio(Path wav, Path cel) throws IOException {
        try (FileChannel k = FileChannel.open(wav)) {
            ByteBuffer riff = czytaj(k, 0, 12);
            if (!"RIFF".equals(ascii(riff, 0)) || !"WAVE".equals(ascii(riff, 8))) throw new IOException("zły plik WAV");
            int kanaly = 0, rate = 0, blockAlign = 0, probekNaBlok = 0;
            long poz = 12;
            while (poz + 8 <= k.size()) {
                ByteBuffer kawalek = czytaj(k, poz, 8);
                long dl = kawalek.getInt(4) & 0xFFFFFFFFL;
                if ("fmt ".equals(ascii(kawalek, 0))) {
                    ByteBuffer f = czytaj(k, poz + 8, 20);
                    kanaly = f.getShort(2);
                    rate = f.getInt(4);
                    blockAlign = f.getShort(12) & 0xFFFF;
                    probekNaBlok = f.getShort(18) & 0xFFFF;
                } else if ("data".equals(ascii(kawalek, 0))) {
                    if (blockAlign == 0 || probekNaBlok == 0) throw new IOException("WAV bez nagłówka fmt");
                    long blokow = Math.min(dl, k.size() - poz - 8) / blockAlign;
                    if (blokow == 0) return null;
                    int blokowNaSeg = (int) Math.max(1, Math.round(SEG_AUDIO * rate / probekNaBlok));
                    int segmentow = (int) ((blokow + blokowNaSeg - 1) / blokowNaSeg);
                    Files.createDirectories(cel);
                    for (int n = 0; n < segmentow; n++) {
                        long od = (long) n * blokowNaSeg;
                        ByteBuffer seg = czytaj(k, poz + 8 + od * blockAlign,
                                (int) (Math.min(blokowNaSeg, blokow - od) * blockAlign));
                        Files.write(cel.resolve(String.format("%05d.bin", n)), seg.array());
                    }
                    JsonObject a = new JsonObject();
                    a.addProperty("rate", rate);
                    a.addProperty("kanaly", kanaly);
                    a.addProperty("blockAlign", blockAlign);
                    a.addProperty("probekNaBlok", probekNaBlok);
                    a.addProperty("blokowNaSeg", blokowNaSeg);
                    a.addProperty("segmentow", segmentow);
                    return a;
                }
                poz += 8 + dl + (dl & 1);
            }
        }
        throw new IOException("WAV bez danych");
    }

    private static ByteBuffer czytaj(FileChannel k, long poz, int ile) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(ile).order(ByteOrder.LITTLE_ENDIAN);
        while (b.hasRemaining()) {
            if (k.read(b, poz + b.position()) < 0) throw new IOException("ucięty plik WAV");
        }
        return b;
    }

    private static String ascii(ByteBuffer b, int od) {
        return new String(b.array(), od, 4, StandardCharsets.US_ASCII);
    }

    private static void usun(Path p) throws IOException {
        if (p == null || !Files.exists(p)) return;
        try (Stream<Path> w = Files.walk(p)) {
            w.sorted(Comparator.reverseOrder()).forEach(f -> {
                try {
                    Files.delete(f);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
    }
}

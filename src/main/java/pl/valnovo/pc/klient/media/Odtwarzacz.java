package pl.valnovo.pc.klient.media;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

import pl.valnovo.pc.TacticalPC;
import pl.valnovo.pc.blok.KomputerBE;

/**
 * Odtwarzacz wideo jednej obudowy. Dekodowanie JPEG -> RGBA siedzi na
 * puli wątków ({@code DEKODER}); na głównym wątku zostaje wgranie klatki
 * do tekstury.
 */
public final class Odtwarzacz {

    private static final Map<BlockPos, Odtwarzacz> WSZYSTKIE = new HashMap<>();

    /** Dwa wątki dekodujące klatki JPEG, wspólne dla wszystkich obudów. */
    private static final ExecutorService DEKODER =
            Executors.newFixedThreadPool(2, r -> {

                Thread t = new Thread(r, "TacticalPC-jpeg");
                t.setDaemon(true);
                t.setPriority(Thread.NORM_PRIORITY - 1);

                return t;
            });

    public final ResourceLocation loc;
    private final TeksturaStrumienia tekstura = new TeksturaStrumienia();
    private final Map<Integer, Jpeg.Obraz> gotowe = new ConcurrentHashMap<>();
    private final AtomicBoolean pracuje = new AtomicBoolean();

    private String film = "";
    /** Czytane też przez wątek dekodera. */
    private volatile boolean hd;
    /** Do kiedy chcemy HD; bez odnawiania przez {@link #chceHd()} wraca zwykła jakość. */
    private long hdDo;
    private volatile int pokazana = -1;
    /** Klatka do pokazania; czyta ją wątek dekodera (patrz {@code zlecDekodowanie}). */
    private volatile int chce;
    private volatile boolean zamkniety;

    /** Czy na teksturze jest już jakakolwiek klatka. */
    private boolean ma;

    private long uzyty;

    /** Odtwarzanie czeka na dane - «buforowanie». */
    public boolean buforuje;
    public float proporcje = 16 / 9f;

    private Odtwarzacz(BlockPos pos) {

        this.loc = TacticalPC.id("film/" + pos.getX() + "_" + pos.getY() + "_" + pos.getZ());
        Minecraft.getInstance().getTextureManager().register(loc, tekstura);
    }

    /** Odtwarzacz dla pozycji bloku; tworzony przy pierwszym użyciu. */
    public static Odtwarzacz dla(BlockPos pos) {

        return WSZYSTKIE.computeIfAbsent(pos.immutable(), Odtwarzacz::new);
    }

    /** Prosi o HD przez najbliższe 1,5 s. */
    public void chceHd() {

        hdDo = System.currentTimeMillis() + 1500;
    }

    /**
     * Dopasowuje teksturę do bieżącej pozycji filmu.
     * @return czy na teksturze jest co pokazać
     */
    public boolean aktualizuj(KomputerBE k) {
        long teraz = System.currentTimeMillis();
        uzyty = teraz;
        if (!k.film.equals(film)) {

            film = k.film;
            pokazana = -1;
            ma = false;
            wyczyscGotowe();
        }

        if (film.isEmpty()) {

            return false;
        }

        FilmDane d = Media.film(film);
        FilmDane.Info i = d.info();
        if (i == null) {
            buforuje = true;

            return ma;
        }

        boolean chcialbym = hdDo > teraz && i.hd() != null;
        if (chcialbym != hd) {

            hd = chcialbym;
            pokazana = -1;
            wyczyscGotowe();
        }
        proporcje = hd ? (float) i.hd().w() / i.hd().h()
                : (float) i.w() / i.h();

        double cel = k.pozycja();

        int klatka = (int) Math.max(0, Math.min(i.klatek() - 1,
                Math.floor(cel * i.fps())));
        int seg = klatka / i.segKlatek();
        FilmDane.SegWideo s = d.wideo(seg, hd);
        // kolejne segmenty pobierane z wyprzedzeniem
        int naprzod = k.pauza ? 1 : hd ? 2 : 3;
        for (int n = seg + 1; n <= seg + naprzod; n++) {

            d.wideo(n, hd);
        }

        if (s == null) {
            buforuje = true;

            return ma;
        }

        buforuje = k.pozycjaSurowa() < 0;

        chce = klatka;
        // zdekodowane klatki spoza okna [klatka, klatka + 40] idą precz
        for (Iterator<Map.Entry<Integer, Jpeg.Obraz>> it = gotowe.entrySet().iterator();
                it.hasNext();) {

            Map.Entry<Integer, Jpeg.Obraz> e = it.next();
            if (e.getKey() >= klatka && e.getKey() <= klatka + 40) {

                continue;
            }

            it.remove();
            e.getValue().close();
        }

        // gotową klatkę wgrywamy do tekstury i zwalniamy
        if (klatka != pokazana) {

            Jpeg.Obraz o = gotowe.remove(klatka);
            if (o != null) {
                try {
                    tekstura.wgraj(o.piksele(), o.w(), o.h());
                    ma = true;
                    pokazana = klatka;
                } finally {
                    o.close();
                }
            }
        }
        zlecDekodowanie(d, i);
        return ma;
    }

    /** Dekoduje w tle do 3 klatek od {@code chce}; naraz najwyżej jedno zadanie. */
    private void zlecDekodowanie(FilmDane d, FilmDane.Info i) {

        if (!pracuje.compareAndSet(false, true)) {

            return;
        }

        boolean jakosc = hd;
        String ten = film;
        int od = chce;
        try {
            DEKODER.execute(() -> {
                try {
                    for (int n = 0; n < 3 && !zamkniety; n++) {

                        int kl = od + n;
                        if (kl >= i.klatek() || kl == pokazana || gotowe.containsKey(kl)) {

                            continue;
                        }

                        FilmDane.SegWideo s = d.wideoJesliJest(
                                kl / i.segKlatek(), jakosc);
                        int j = kl % i.segKlatek();
                        if (s == null || j >= s.ile()) {

                            return;
                        }

                        Jpeg.Obraz o = Jpeg.dekoduj(
                                s.dane(), s.od()[j], s.dl()[j]);
                        if (o == null) {

                            continue;
                        }

                        // pod zamkiem wyczyscGotowe: klatka nie wpada do już wyczyszczonej mapy
                        synchronized (this) {
                            if (zamkniety || jakosc != hd || !ten.equals(film)) {
                                o.close();

                                return; // odtwarzacz zamknięty, zmieniła się jakość albo film
                            }

                            Jpeg.Obraz stary = gotowe.put(kl, o);
                            if (stary != null) {

                                stary.close();
                            }
                        }
                    }
                } finally {
                    pracuje.set(false);
                }
            });
        } catch (RuntimeException e) {

            pracuje.set(false); // pula odrzuciła zadanie
        }
    }

    private synchronized void wyczyscGotowe() {

        for (Iterator<Jpeg.Obraz> it = gotowe.values().iterator(); it.hasNext();) {
            Jpeg.Obraz o = it.next();
            it.remove();
            o.close();
        }
    }

    /** Zwalnia zdekodowane klatki i teksturę. */
    private void zamknij() {
        zamkniety = true;
        wyczyscGotowe();
        Minecraft.getInstance().getTextureManager().release(loc);
    }

    /** Zamyka odtwarzacze nieużywane dłużej niż 15 s. */
    public static void sprzataj() {
        long teraz = System.currentTimeMillis();
        for (Iterator<Odtwarzacz> it = WSZYSTKIE.values().iterator(); it.hasNext();) {
            Odtwarzacz o = it.next();
            if (teraz - o.uzyty > 15_000) {
                o.zamknij();
                it.remove();
            }
        }
    }

    public static void wyczysc() {

        for (Odtwarzacz o : WSZYSTKIE.values()) {
            o.zamknij();
        }
        WSZYSTKIE.clear();
    }
}

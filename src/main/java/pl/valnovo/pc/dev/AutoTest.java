/*
 * Drives a four-step self check inside a running client, one call to tick per client tick. It
 * waits until the player has the screen of a running computer open, then searches using a query
 * taken from a system property, downloads the first result and plays it. Finally it confirms that
 * the playback position is advancing and that any powered speaker is reading audio. Progress is
 * kept in static fields that persist between ticks: the step index, the ticks spent in the step,
 * what the step is waiting for, the chosen film id and a playback baseline. dalej moves to the
 * next step, while blad or success stops all further work.
 */
package pl.valnovo.pc.dev;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import pl.valnovo.pc.TacticalPC;
import pl.valnovo.pc.blok.Film;
import pl.valnovo.pc.blok.GlosnikBE;
import pl.valnovo.pc.blok.KomputerBE;
import pl.valnovo.pc.klient.dzwiek.GlosnikiKlient;
import pl.valnovo.pc.klient.dzwiek.StrumienGlosnika;
import pl.valnovo.pc.klient.ekran.EkranKomputera;
import pl.valnovo.pc.klient.ekran.Ui;
import pl.valnovo.pc.klient.media.FilmDane;
import pl.valnovo.pc.klient.media.Media;

/**
 * Samosprawdzenie w dzialajacej grze (-Dtacticalpc.autotest=true): szuka, pobiera i odtwarza
 * pierwszy wynik na komputerze, przy ktorym siedzi gracz.
 */
public final class AutoTest {

    /**
     * Indexed by krok, as is LIMITY, so both arrays must keep four entries in the same order; step
     * 3 is handled by the default branch of the switch.
     */
    private static final String[] KROKI = {"otwarcie komputera", "szukanie", "pobieranie", "odtwarzanie"};
    // Limity krokow w tickach klienta (20 na sekunde)
    private static final int[] LIMITY = {20 * 600, 20 * 45, 20 * 300, 20 * 30};

    /**
     * ticki counts ticks since the current step began and is reset only in dalej.
     */
    private static int krok, ticki;
    /**
     * Set once, on success or on failure, and nothing clears it, so the check runs at most once
     * while the class stays loaded.
     */
    private static boolean koniec;
    /** Na co czeka biezacy krok -- trafia do komunikatu po przekroczeniu limitu. */
    private static String czeka = "gracz otworzy włączony komputer";
    /**
     * Id of the first search result, chosen in step 1 and then used to look up the film on the
     * computer and in Media.
     */
    private static String id = "";
    /**
     * A value below zero means no baseline yet; step 3 records the position and the speaker read
     * count on the first tick the computer plays the film.
     */
    private static double pozycja0 = -1;
    private static int odczyty0;

    private AutoTest() {}

    public static void tick() {
        if (koniec) return;
        // The limit is checked before anything else, so it also runs out while the screen is
        // closed; for example, step 1 allows 20*45 = 900 ticks and fails on tick 901 with "minął
        // limit 45 s".
        if (++ticki > LIMITY[krok]) {
            blad("minął limit " + LIMITY[krok] / 20 + " s, " + czeka);
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Proceeds only if the current screen is a computer screen whose block position still
        // holds a KomputerBE; in step 0 this case just waits, but later it counts as a failure.
        if (!(mc.screen instanceof EkranKomputera e) || mc.level == null
                || !(mc.level.getBlockEntity(e.ui().komputer) instanceof KomputerBE k)) {
            if (krok > 0) blad("ekran komputera został zamknięty");
            return;
        }
        Ui ui = e.ui();
        switch (krok) {
            case 0 -> {
                // Czeka tik dłużej: czas klienta może wyprzedzać serwer o tik, a serwer odrzuca akcje w trakcie startu
                if (!k.wlaczony || mc.level.getGameTime() <= k.bootDo) return;
                String q = System.getProperty("tacticalpc.autotest.zapytanie", "minecraft");
                TacticalPC.LOG.info("AutoTest: komputer {} gotowy, szukam „{}”", k.getBlockPos(), q);
                ui.otworz("youtube");
                ui.szukaj = q;
                EkranKomputera.szukajTest(ui);
                dalej("wyniki wyszukiwania");
            }
            case 1 -> {
                // With neither an error nor any results, the step keeps waiting until its limit
                // runs out.
                if (!ui.blad.isEmpty()) blad(ui.blad);
                else if (!ui.wyniki.isEmpty()) {
                    var w = ui.wyniki.get(0);
                    id = w.id();
                    TacticalPC.LOG.info("AutoTest: {} wyników, pobieram {} „{}”", ui.wyniki.size(), id, w.tytul());
                    ui.akcja("pobierz", id);
                    dalej("film " + id + " pojawi się na pulpicie");
                }
            }
            case 2 -> {
                Film f = k.znajdz(id);
                // Right after the download request the film may not be on the computer yet, so a
                // null result just waits.
                if (f == null) return;
                // Refreshed every tick so that a timeout message reports the last known progress.
                czeka = "pobieranie filmu " + id + " stoi na " + f.postep + "%";
                // A failed download ends the check with the film's own error; a ready film is
                // opened and played; otherwise progress is logged every 200 ticks, which is 10 s.
                if (f.stan == Film.BLAD) blad(f.blad);
                else if (f.stan == Film.GOTOWY) {
                    TacticalPC.LOG.info("AutoTest: film {} pobrany, odtwarzam", id);
                    ui.otworz("film");
                    ui.akcja("graj", id);
                    dalej("film " + id + " ruszy na komputerze");
                } else if (ticki % 200 == 0) TacticalPC.LOG.info("AutoTest: pobieranie {}%", f.postep);
            }
            default -> {
                // Waits until the computer reports this film as the one playing.
                if (!k.film.equals(id)) return;
                // Punkt odniesienia z chwili, gdy komputer zaczal grac ten film
                if (pozycja0 < 0) {
                    pozycja0 = k.pozycja();
                    odczyty0 = StrumienGlosnika.odczytow;
                }
                boolean glosniki = false;
                // true if at least one linked speaker is powered.
                for (BlockPos p : k.glosniki)
                    if (mc.level.getBlockEntity(p) instanceof GlosnikBE g && g.zasilony) glosniki = true;
                int odczyty = StrumienGlosnika.odczytow - odczyty0;
                // Film bez ścieżki dźwięku głośniki pomijają (GlosnikiKlient), więc wtedy milczą słusznie
                FilmDane.Info info = Media.film(id).info();
                // A null info, meaning the data is not loaded yet, is treated as a film that has
                // sound.
                boolean bezDzwieku = info != null && info.audio() == null;
                boolean gra = k.pozycja() > pozycja0 + 2;
                // Sound counts as heard when no speaker is powered, when the film has no audio
                // track, or when at least one speaker stream is playing and reads have happened
                // since the baseline.
                boolean slychac = !glosniki || bezDzwieku || GlosnikiKlient.ileGra() > 0 && odczyty > 0;
                czeka = !gra ? "pozycja filmu stoi na " + Film.czasTekst(k.pozycja())
                        : "głośniki milczą (grają: " + GlosnikiKlient.ileGra() + ", odczytów: " + odczyty + ")";
                // Sprawdzenie dopiero po kilku sekundach grania
                if (ticki < 100 || !gra || !slychac) return;
                TacticalPC.LOG.info("AutoTest: OK — film {} gra ({}), {}", id, Film.czasTekst(k.pozycja()),
                        bezDzwieku ? "film bez dźwięku"
                                : glosniki ? "grające głośniki: " + GlosnikiKlient.ileGra() + ", odczytów: " + odczyty
                                : "bez zasilonych głośników");
                koniec = true;
            }
        }
    }

    private static void dalej(String naCo) {
        krok++;
        ticki = 0;
        czeka = naCo;
    }

    private static void blad(String powod) {
        // The step is reported 1-based, together with its name from KROKI.
        TacticalPC.LOG.error("AutoTest: BŁĄD w kroku {} ({}): {}", krok + 1, KROKI[krok], powod);
        koniec = true;
    }
}

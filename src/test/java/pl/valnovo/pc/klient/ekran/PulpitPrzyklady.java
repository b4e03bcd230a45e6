/*
 * Clicks through the desktop zones with the helpers from EkranKomputeraPrzyklady. Each click is
 * checked against the server KomputerBE and, after synchronizing, against the rendered frame. The
 * tests cover the Start menu power entries, the four desktop icons and their windows, YouTube
 * search and download, the downloads list and the player controls.
 */
package pl.valnovo.pc.klient.ekran;

import static org.junit.jupiter.api.Assertions.*;
import static pl.valnovo.pc.Gra.G;
import static pl.valnovo.pc.klient.ekran.EkranKomputeraPrzyklady.*;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import pl.valnovo.pc.blok.Film;
import pl.valnovo.pc.blok.KomputerBE;
import pl.valnovo.pc.klient.KlientPakiety;
import pl.valnovo.pc.serwer.YtSerwis;
import pl.valnovo.pc.siec.Pakiety;

/** Pulpit w interfejsie: strefy każdego okna i akcja, która dochodzi do serwera. */
class PulpitPrzyklady {

    /**
     * Calls YtSerwis.zatrzymaj once after all tests, since the youtube test sends a search through
     * the server.
     */
    @AfterAll
    static void koniec() { YtSerwis.zatrzymaj(); }

    /**
     * Renders one client frame and looks for a text exactly equal to t.
     */
    static boolean napis(String t) { return G.klatka().napisy.stream().anyMatch(n -> n.tekst().equals(t)); }

    @Test
    void zasilanie() {
        KomputerBE k = otworz();
        mysz("klik", 36, 348); // Start otwiera i zamyka menu
        // Two clicks on Start open and then close the menu; the third leaves it open for Wyłącz.
        mysz("klik", 36, 348);
        assertFalse(ui().start);
        mysz("klik", 36, 348);
        assertTrue(ui().start);
        mysz("klik", 88, 320); // Wyłącz
        assertFalse(k.wlaczony);
        G.synchronizujKlienta();
        // The stopped computer's power button text shows only after synchronizing.
        assertTrue(napis("Włącz komputer"));
        mysz("klik", 320, 180); // przycisk zasilania
        assertTrue(k.bootuje());
        G.synchronizujKlienta();
        var b = G.klatka();
        assertTrue(b.napisy.stream().anyMatch(n -> n.tekst().equals("Uruchamianie…")));
        assertTrue(b.czworokaty.stream().anyMatch(c -> Rysownik.LOGO.equals(c.tekstura())));
        // Clears the boot timer so the restart entry below starts from a running computer.
        k.bootDo = 0;
        k.synchronizuj();
        G.synchronizujKlienta();
        mysz("klik", 36, 348);
        mysz("klik", 88, 296); // Uruchom ponownie
        assertTrue(k.bootuje());
    }

    @Test
    void ikonyIOkna() {
        KomputerBE k = otworz();
        String[] aplikacje = {"youtube", "pobrane", "film", "komputer"};
        for (int i = 0; i < 4; i++) {
            // Icons are 72 canvas pixels apart at x = 40: y = 40, 112, 184 and 256.
            mysz("klik", 40, 40 + 72 * i);
            assertEquals(aplikacje[i], k.aplikacja);
            // The close button at (597, 23) returns the first three apps to the desktop; the
            // fourth window stays open so its energy text can be checked.
            if (i < 3) mysz("klik", 597, 23); // zamknij okno
            assertEquals(i < 3 ? "pulpit" : "komputer", k.aplikacja);
        }
        G.synchronizujKlienta();
        KomputerBE kk = (KomputerBE) G.mc.level.getBlockEntity(P);
        // The expected energy text comes from the client copy, which is what the frame is drawn
        // from.
        assertTrue(napis(kk.energia.getEnergyStored() + " / 100000 FE"));
        assertTrue(napis("0 / 4"));
    }

    @Test
    void youtube() throws InterruptedException {
        KomputerBE k = otworz();
        mysz("klik", 40, 40);
        Ui ui = ui();
        mysz("klik", 300, 300); // okno poza polem zdejmuje fokus
        assertFalse(ui.fokus);
        mysz("klik", 272, 53); // pole szukania
        assertTrue(ui.fokus);
        G.polecenie("pisz kot");
        Thread.sleep(1600); // serwer szuka najwyżej raz na 1,5 s
        mysz("klik", 556, 53); // Szukaj
        assertEquals("kot", k.zapytanie);
        // Waits at most 100 ticks for szukam to drop before results are injected directly through
        // KlientPakiety.
        for (int i = 0; i < 100 && ui.szukam; i++) G.tiki(1); // odpowiedź z zamkniętego portu
        KlientPakiety.wyniki(new Pakiety.WynikiS2C(P, "kot", List.of(new Pakiety.Wynik("kotfilm0001", "Kot", "K", 60)), ""));
        // Pobierz on the first result adds it to the server desktop, shown as downloading from 0%.
        mysz("klik", 532, 110); // Pobierz
        assertEquals("kotfilm0001", k.pulpit.get(0).id);
        G.synchronizujKlienta();
        assertTrue(napis("Pobieranie 0%"));
    }

    @Test
    void pobrane() {
        KomputerBE k = otworz();
        film(k, "a", Film.GOTOWY);
        film(k, "b", Film.GOTOWY);
        Film f = film(k, "bladfilm001", Film.BLAD);
        mysz("klik", 40, 112); // Pobrane
        // Ponów on the failed third film puts it back to downloading.
        mysz("klik", 500, 184); // Ponów (trzeci wiersz)
        assertEquals(Film.POBIERA, f.stan);
        mysz("klik", 572, 138); // usuń drugi
        assertNull(k.znajdz("b"));
        mysz("klik", 500, 86); // Odtwórz pierwszy
        assertEquals("a", k.film);
        assertEquals("film", k.aplikacja);
    }

    @Test
    void odtwarzacz() {
        KomputerBE k = otworz();
        film(k, "f", Film.GOTOWY);
        mysz("klik", 112, 40);
        G.synchronizujKlienta();
        mysz("klik", 52, 304); // pauza
        assertTrue(k.pauza);
        // The client must see the pause before the same button is clicked again to resume.
        G.synchronizujKlienta();
        mysz("klik", 52, 304); // wznów
        assertFalse(k.pauza);
        mysz("klik", 588, 304); // pełny ekran
        assertTrue(ui().pelnyEkran);
        // The stop button in the full-screen bar clears the film on the server.
        mysz("klik", 56, 342); // stop w pasku pełnego ekranu
        assertEquals("", k.film);
    }
}

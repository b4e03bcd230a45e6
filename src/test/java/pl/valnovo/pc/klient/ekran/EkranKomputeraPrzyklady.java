/*
 * Drives the computer interface as a player would, through G.polecenie commands for clicks, drags,
 * typing, keys and the clipboard. It checks both the client Ui state and the server KomputerBE.
 * Canvas coordinates are turned into window pixels with the same scale and offsets as render(), so
 * positions here match what is drawn. otworz, mysz, ui, film and klawisz are helpers, also
 * imported by PulpitPrzyklady. Every test begins from Gra.nowySwiat, directly or through otworz.
 */
package pl.valnovo.pc.klient.ekran;

import static org.junit.jupiter.api.Assertions.*;
import static pl.valnovo.pc.Gra.G;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;

import pl.valnovo.pc.Gra;
import pl.valnovo.pc.blok.Film;
import pl.valnovo.pc.blok.KomputerBE;
import pl.valnovo.pc.klient.KlientPakiety;
import pl.valnovo.pc.siec.Pakiety;

/** Interfejs komputera (EkranKomputera): otwieranie, mysz, klawisze, wyniki, limity. */
class EkranKomputeraPrzyklady {
    static final BlockPos P = new BlockPos(0, 64, 3);
    // kanwa 640x360 w oknie 854x480, jak w render()
    static final double S = Math.min(838 / 664.0, 458 / 384.0), OX = (854 - 640 * S) / 2, OY = (480 - 360 * S) / 2 - 4;

    /** Mysz (klik, ciagnij, pusc) w punkcie kanwy. */
    static void mysz(String co, double x, double y) { G.polecenie(co + " " + (OX + x * S) + " " + (OY + y * S)); }

    /** Uruchomiony komputer z otwartym interfejsem; zwraca komputer serwera. */
    static KomputerBE otworz() {
        Gra.nowySwiat();
        G.polecenie("postaw komputer 0 64 3");
        G.polecenie("prad 0 64 3 5000");
        // The first plain use only starts the server computer, since the client does not yet know
        // its energy. The second use, after the boot timer is cleared and synchronized, opens
        // EkranKomputera.
        G.uzyj(P, false);
        KomputerBE k = (KomputerBE) G.swiat.getBlockEntity(P);
        k.bootDo = 0; // bez czekania 70 tików na start
        k.synchronizuj();
        G.uzyj(P, false);
        return k;
    }

    /**
     * Casts the open screen, so this works only while EkranKomputera is shown; with no screen the
     * ui() call throws NullPointerException.
     */
    static Ui ui() { return ((EkranKomputera) G.mc.screen).ui(); }

    /** Film na pulpicie serwera, przesłany klientowi. */
    static Film film(KomputerBE k, String id, int stan) {
        Film f = new Film(id, "Film " + id, "", 100, stan);
        k.pulpit.add(f);
        // Synchronizes the server and delivers the result to the client, so the film is in the
        // client interface before any click.
        k.synchronizuj();
        G.synchronizujKlienta();
        return f;
    }

    /**
     * Synchronizes after each key, so effects the key had on the server reach the client before
     * the next step.
     */
    static void klawisz(String k) { G.polecenie("klawisz " + k); G.synchronizujKlienta(); }

    @Test
    void otwieranie() {
        Gra.nowySwiat();
        G.polecenie("postaw komputer 0 64 3");
        G.polecenie("prad 0 64 3 5000");
        G.uzyj(P, false); // klient nie zna jeszcze energii: serwer startuje, ekranu brak
        assertNull(G.mc.screen);
        assertTrue(((KomputerBE) G.swiat.getBlockEntity(P)).wlaczony);
        G.uzyj(P, false); // włączony: otwiera
        assertInstanceOf(EkranKomputera.class, G.mc.screen);
        klawisz("esc");
        G.uzyj(P, true); // Shift wyłącza i nie otwiera
        assertNull(G.mc.screen);
        assertFalse(((KomputerBE) G.mc.level.getBlockEntity(P)).wlaczony);
        G.uzyj(P, false); // wyłączony, ale zsynchronizowana energia >= 2000
        assertInstanceOf(EkranKomputera.class, G.mc.screen);
    }

    @Test
    void suwaki() {
        KomputerBE k = otworz();
        film(k, "s", Film.GOTOWY);
        // Canvas (112, 40) becomes window (OX + 112 × S, OY + 40 × S). With S = min(838 / 664, 458
        // / 384) ≈ 1.193, OX ≈ 45.3 and OY ≈ 21.3, that is about (178.9, 69.0).
        mysz("klik", 112, 40); // ikona filmu: graj
        // Pausing first makes pozPauzy hold the position, so the seek done on release can be read
        // from it.
        k.pauzuj();
        G.synchronizujKlienta();
        mysz("klik", 489, 300); // głośność na 1/4
        assertEquals(0.25f, k.glosnosc, 0.001f);
        mysz("klik", 180, 282); // suwak filmu na 1/4: tylko podgląd
        mysz("ciagnij", 320, 282);
        // Dragging from 180 to 320 moves the preview from one quarter to one half, while the
        // server position stays 0 until release.
        assertEquals(0.5f, ui().suwakFilmu, 0.01f);
        assertEquals(0, k.pozPauzy);
        mysz("pusc", 320, 282); // przewin dopiero po puszczeniu
        // Release seeks to half of the length 100 given to Film, which is 50, and −1 in suwakFilmu
        // marks that no preview is in progress.
        assertEquals(50, k.pozPauzy, 0.1);
        assertEquals(-1f, ui().suwakFilmu);
    }

    @Test
    void poleSzukania() {
        otworz();
        mysz("klik", 40, 40); // YouTube: pole od razu aktywne
        Ui ui = ui();
        assertTrue(ui.fokus);
        // Input stops at 80 characters, so typing 85 leaves 80.
        G.polecenie("pisz " + "a".repeat(85));
        assertEquals(80, ui.szukaj.length());
        // Ctrl+A empties the field outright.
        klawisz("ctrl+a");
        assertEquals("", ui.szukaj);
        G.polecenie("pisz abc def ");
        // Ctrl+Backspace removes the last word with its trailing space, "def ", which leaves "abc
        // ".
        klawisz("ctrl+backspace");
        assertEquals("abc ", ui.szukaj);
        klawisz("backspace");
        assertEquals("abc", ui.szukaj);
        G.polecenie("schowek x\r\n\ty");
        klawisz("ctrl+v");
        // The carriage return, line feed and tab between x and y come out as one space.
        assertEquals("abcx y", ui.szukaj);
        // Enter starts the search, drops focus and records the query as zapytanieWynikow.
        klawisz("enter");
        assertTrue(ui.szukam);
        assertFalse(ui.fokus);
        assertEquals("abcx y", ui.zapytanieWynikow);
        ui.fokus = true;
        ui.szukaj = "a".repeat(70);
        G.polecenie("schowek " + "b".repeat(20));
        klawisz("ctrl+v");
        // A paste is cut at the same 80-character limit: 70 + 20 keeps 80.
        assertEquals(80, ui.szukaj.length());
    }

    @Test
    void klawiszeFilmuIEsc() {
        KomputerBE k = otworz();
        film(k, "f", Film.GOTOWY);
        mysz("klik", 112, 40);
        G.synchronizujKlienta();
        // Space pauses, l seeks 5 forward, j seeks 5 back to 0 and k here ends the pause; each
        // effect is read on the server.
        klawisz("spacja");
        assertTrue(k.pauza);
        klawisz("l");
        assertEquals(5, k.pozPauzy, 0.01);
        klawisz("j");
        assertEquals(0, k.pozPauzy, 0.01);
        klawisz("k");
        assertFalse(k.pauza);
        klawisz("f");
        Ui ui = ui();
        assertTrue(ui.pelnyEkran);
        // Sets the start menu and focus by hand, so every layer is active for the Esc sequence.
        ui.start = ui.fokus = true;
        // Esc zdejmuje po jednej warstwie: pełny ekran, menu start, fokus, dopiero potem wyjście
        klawisz("esc");
        assertFalse(ui.pelnyEkran);
        assertTrue(ui.start);
        klawisz("esc");
        assertFalse(ui.start);
        assertTrue(ui.fokus);
        klawisz("esc");
        assertFalse(ui.fokus);
        assertNotNull(G.mc.screen);
        klawisz("esc");
        assertNull(G.mc.screen);
    }

    @Test
    void wynikiIPrzewijanie() {
        otworz();
        mysz("klik", 40, 40);
        Ui ui = ui();
        var lista = IntStream.range(0, 10).mapToObj(i -> new Pakiety.Wynik("w" + i, "T" + i, "K", 60)).toList();
        // Results addressed to another computer's position leave the list empty.
        KlientPakiety.wyniki(new Pakiety.WynikiS2C(new BlockPos(9, 64, 9), "q", lista, "")); // inny komputer
        assertTrue(ui.wyniki.isEmpty());
        KlientPakiety.wyniki(new Pakiety.WynikiS2C(P, "q", List.of(), ""));
        // An empty list with no error text shows the fallback message. A non-empty error text is
        // shown as given, and a non-empty list clears it.
        assertEquals("Nic nie znaleziono", ui.blad);
        KlientPakiety.wyniki(new Pakiety.WynikiS2C(P, "q", List.of(), "Zły"));
        assertEquals("Zły", ui.blad);
        KlientPakiety.wyniki(new Pakiety.WynikiS2C(P, "q", lista, ""));
        assertEquals("", ui.blad);
        G.polecenie("kolko -1");
        // One wheel notch scrolls 34.
        assertEquals(34, ui.przewinYt);
        G.polecenie("kolko -20");
        G.klatka();
        // Twenty more notches would pass the end. After a rendered frame the value is held at 10
        // rows × 52 − (322 − 86) = 520 − 236 = 284.
        assertEquals(10 * 52 - (322 - 86), ui.przewinYt); // do końca listy
        G.polecenie("kolko 20");
        G.klatka();
        // Scrolling back twenty notches stops at 0.
        assertEquals(0, ui.przewinYt);
    }

    @Test
    void limitCzasuSzukania() {
        otworz();
        mysz("klik", 40, 40);
        G.polecenie("pisz kot");
        G.polecenie("klawisz enter");
        G.mc.screen.tick(); // bez zadań serwera odpowiedź nie dochodzi; świeże szukanie trwa
        assertTrue(ui().szukam);
        klawisz("esc");
        G.uzyj(P, false);
        // nowy ekran: szukanie bez znanego początku jest starsze niż 40 s
        Ui ui = ui();
        assertEquals("youtube", ui.okno); // wraca do aplikacji otwartej na komputerze
        ui.szukam = true;
        ui.blad = "";
        // A single tick is enough to end the search and show the timeout message.
        G.mc.screen.tick();
        assertFalse(ui.szukam);
        assertEquals("YouTube nie odpowiada, spróbuj jeszcze raz", ui.blad);
    }

    @Test
    void powiadomienie() {
        KomputerBE k = otworz();
        film(k, "a", Film.GOTOWY); // pierwszy raz widziany jako gotowy: bez powiadomienia
        Film f = film(k, "b", Film.POBIERA);
        // One tick with the film still downloading records it without a notification.
        G.tiki(1);
        assertEquals("", ui().powiadomienie);
        f.stan = Film.GOTOWY;
        k.synchronizuj();
        G.tiki(1);
        // The change from downloading to ready raises the notification with the film title and
        // draws "Film pobrany".
        assertEquals("Film b", ui().powiadomienie);
        assertTrue(G.klatka().napisy.stream().anyMatch(n -> n.tekst().equals("Film pobrany")));
    }

    @Test
    void odejscie() {
        otworz();
        klawisz("esc");
        G.polecenie("postaw monitor 0 64 20");
        G.polecenie("trzymaj kabel_hdmi");
        G.polecenie("uzyj 0 64 3");
        G.polecenie("uzyj 0 64 20");
        G.polecenie("trzymaj nic");
        G.uzyj(P, false);
        // At z = 30 the player is about 27 blocks from the computer and 10 from the connected
        // monitor, and the screen stays open; at (40, 64, 40) it closes.
        G.polecenie("idz 0 64 30"); // daleko od komputera, blisko monitora
        G.tiki(1);
        assertNotNull(G.mc.screen);
        G.polecenie("idz 40 64 40");
        G.tiki(1);
        assertNull(G.mc.screen);
    }
}

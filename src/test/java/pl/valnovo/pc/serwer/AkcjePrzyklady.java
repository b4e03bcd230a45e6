/*
 * Puts a switched-on computer block through the AkcjaC2S actions its screen sends, and checks
 * after each action how the block entity's fields changed. Every test starts from wlaczony, which
 * creates a fresh world, places the computer at POS, gives it energy, switches it on and moves
 * game time to bootDo. The helper a sends one action for POS. akcje follows the normal path: apps,
 * download, play, pause, seek, volume, stop, delete, restart and switch-off. granice checks the
 * limits: reach distance, a switched-off computer, search input and spacing, and a full desktop.
 */
package pl.valnovo.pc.serwer;

import static org.junit.jupiter.api.Assertions.*;
import static pl.valnovo.pc.Gra.G;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import pl.valnovo.pc.Gra;
import pl.valnovo.pc.blok.Film;
import pl.valnovo.pc.blok.KomputerBE;
import pl.valnovo.pc.siec.Pakiety;

/** Akcje komputera wysyłane z ekranu pakietem AkcjaC2S. */
class AkcjePrzyklady {
    /**
     * Must match the coordinates in wlaczony's postaw command, because a() addresses every action
     * to POS.
     */
    static final BlockPos POS = new BlockPos(0, 64, 3);

    /**
     * The assertions right after each call expect the action to have taken effect by the time this
     * returns.
     */
    static void a(String akcja, String arg) {
        PacketDistributor.sendToServer(new Pakiety.AkcjaC2S(POS, akcja, arg));
    }

    /** Włączony, uruchomiony komputer w nowym świecie. */
    static KomputerBE wlaczony() {
        Gra.nowySwiat();
        G.polecenie("postaw komputer 0 64 3");
        KomputerBE k = (KomputerBE) G.swiat.getBlockEntity(POS);
        k.energia.ustaw(100_000);
        a("wlacz", "");
        // Actions sent during booting are ignored, as akcje checks after 'restart'. Moving the
        // clock to bootDo makes the computer count as started, so the next action is accepted.
        G.swiat.setGameTime(k.bootDo);
        return k;
    }

    @AfterEach
    void koniec() {
        // YtSerwis is static and is fed by the 'pobierz' actions, so it is stopped here to keep
        // one test's downloads out of the next.
        YtSerwis.zatrzymaj();
    }

    @Test
    void akcje() {
        KomputerBE k = wlaczony();
        a("app", "pobrane");
        assertEquals("pobrane", k.aplikacja);
        assertEquals("Gracz", k.uzytkownik);
        // 'gry' is expected to be rejected, so the open app stays 'pobrane'.
        a("app", "gry");
        assertEquals("pobrane", k.aplikacja);
        // An 11-character id. 'zly id' has a space and a different length, and it is expected to
        // add nothing: only one film ends up on the desktop.
        String id = "abcdefghij1";
        a("pobierz", "zly id");
        a("pobierz", id);
        assertEquals(1, k.pulpit.size());
        // No search has run, so the new film's title is 'Film ' followed by its id.
        Film f = k.znajdz(id);
        assertEquals("Film " + id, f.tytul);
        a("graj", id);
        assertEquals("", k.film); // jeszcze się pobiera
        // Marking the film ready with a 100-second length lets 'graj' start it.
        f.stan = Film.GOTOWY;
        f.czas = 100;
        a("graj", id);
        assertTrue(k.grajacy());
        assertEquals("film", k.aplikacja);
        a("pauza", "");
        assertTrue(k.pauza);
        // Seeking past the end is clamped. 500 becomes 99.5, half a second short of the 100-second
        // length.
        a("przewin", "500");
        assertEquals(99.5, k.pozPauzy);
        // After a non-number and a negative value, the paused position is 0, the lower bound.
        a("przewin", "x");
        a("przewin", "-5");
        assertEquals(0, k.pozPauzy);
        // pozycjaSurowa is computed from the clock and startMs (YtSerwisPrzyklady moves startMs to
        // set it), so after resuming at 30 it is compared with a tolerance.
        a("przewin", "30");
        a("wznow", "");
        assertEquals(29.6, k.pozycjaSurowa(), 0.3);
        a("pauza", "");
        a("przewin", "99.9");
        a("wznow", ""); // od końca zaczyna od nowa
        assertTrue(k.pozycjaSurowa() < 0);
        // Volume is kept within 0..1. 1.5 gives 1, -3 gives 0, and the non-number 'x' leaves it at
        // 0.
        a("glosnosc", "1.5");
        assertEquals(1f, k.glosnosc);
        a("glosnosc", "-3");
        a("glosnosc", "x");
        assertEquals(0f, k.glosnosc);
        a("stop", "");
        assertEquals("", k.film);
        // Deleting the film that is playing also stops it and removes it from the desktop.
        a("graj", id);
        a("usun", id);
        assertEquals("", k.film);
        assertTrue(k.pulpit.isEmpty());
        // 'restart' puts the computer back into booting, during which app changes are ignored.
        a("restart", "");
        assertTrue(k.bootuje());
        a("app", "youtube"); // w trakcie startu bez skutku
        assertEquals("pulpit", k.aplikacja);
        G.swiat.setGameTime(k.bootDo);
        a("wylacz", "");
        assertFalse(k.wlaczony);
    }

    @Test
    void granice() throws Exception {
        KomputerBE k = wlaczony();
        // odległość: 10 bloków od komputera, 36 od monitora
        G.polecenie("idz 0.5 64.5 13.6");
        // The computer's centre is at z 3.5. At z 13.6 the player is 10.1 away, so the action is
        // refused. At 13.4 the distance is 9.9, so it is accepted.
        a("app", "youtube");
        assertEquals("pulpit", k.aplikacja);
        G.polecenie("idz 0.5 64.5 13.4");
        a("app", "pobrane");
        assertEquals("pobrane", k.aplikacja);
        // An HDMI cable used on the computer and then on the monitor at z 27 links them, and reach
        // is then also measured from the monitor. z 63.6 is 36.1 from its centre (27.5) and is
        // refused; 63.4 is 35.9 and is accepted.
        for (String s : new String[]{"postaw monitor 0 64 27", "tryb kreatywny", "trzymaj kabel_hdmi", "uzyj 0 64 3",
                "uzyj 0 64 27", "idz 0.5 64.5 63.6"}) G.polecenie(s);
        a("app", "youtube");
        assertEquals("pobrane", k.aplikacja);
        G.polecenie("idz 0.5 64.5 63.4");
        a("app", "film");
        assertEquals("film", k.aplikacja);
        // wyłączony: tylko wlacz działa
        a("wylacz", "");
        // The app was 'film' and now reads 'pulpit' while the 'app' action is ignored, so
        // switching off resets it.
        a("app", "youtube");
        assertEquals("pulpit", k.aplikacja);
        a("wlacz", "");
        assertTrue(k.wlaczony);
        G.swiat.setGameTime(k.bootDo);
        // szukanie: puste, za długie, najwyżej co 1,5 s
        Thread.sleep(1500);
        // A blank query and a 101-character query are both rejected and leave the desktop open.
        a("szukaj", "  ");
        a("szukaj", "x".repeat(101));
        assertEquals("pulpit", k.aplikacja);
        // The query is trimmed (' kot ' becomes 'kot') and opens the youtube app.
        a("szukaj", " kot ");
        assertEquals("kot", k.zapytanie);
        assertEquals("youtube", k.aplikacja);
        // 'pies' is sent within 1.5 s of 'kot', so it is dropped and the query stays 'kot'.
        a("szukaj", "pies");
        assertEquals("kot", k.zapytanie);
        // 48 filmów; ponawia tylko nieudane, także przy pełnym pulpicie
        for (int i = 0; i < 48; i++) k.pulpit.add(new Film(String.format("film%07d", i), "", "", 0, Film.GOTOWY));
        k.pulpit.get(0).stan = Film.BLAD;
        k.pulpit.get(0).blad = "x";
        a("pobierz", "nowyfilm000");
        G.wypisz();
        assertTrue(Gra.wyjscie().contains("Pulpit pełny"));
        assertNull(k.znajdz("nowyfilm000"));
        // Asking again for the failed film restarts it, setting POBIERA and clearing the error,
        // even with a full desktop. Asking again for a ready film leaves it GOTOWY.
        a("pobierz", "film0000000");
        a("pobierz", "film0000001");
        assertEquals(Film.POBIERA, k.pulpit.get(0).stan);
        assertEquals("", k.pulpit.get(0).blad);
        assertEquals(Film.GOTOWY, k.pulpit.get(1).stan);
    }
}

/*
 * Renders monitor, screen, speaker and computer block entities through G.rysuj into a recording
 * BufferSource, then checks the quads (colour, texture) and texts it collects. Scenarios wire
 * devices to a computer with kabel, start it with uruchom and move the player with G.idz to check
 * the detail levels: full desktop, then wallpaper only. The speaker case also checks that logging
 * out empties GlosnikBE.KLIENT.
 */
package pl.valnovo.pc.klient.render;

import static org.junit.jupiter.api.Assertions.*;
import static pl.valnovo.pc.Gra.G;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import org.junit.jupiter.api.Test;

import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.core.BlockPos;

import pl.valnovo.pc.Gra;
import pl.valnovo.pc.blok.GlosnikBE;
import pl.valnovo.pc.blok.KomputerBE;
import pl.valnovo.pc.blok.TypKabla;
import pl.valnovo.pc.klient.ekran.Pulpit;
import pl.valnovo.pc.klient.ekran.Rysownik;
import pl.valnovo.pc.klient.ekran.Ui;

/** Renderery monitora, ekranów, głośnika i kabli; wylogowanie czyści stan klienta. */
class RenderyPrzyklady {
    static final BlockPos K = new BlockPos(0, 64, 3), M = new BlockPos(2, 64, 3), GL = new BlockPos(4, 64, 3);

    /**
     * Draws the client block entity at p and returns the buffer holding what was drawn.
     */
    static BufferSource rysuj(BlockPos p) { return G.rysuj(G.mc.level.getBlockEntity(p)); }
    static boolean kolor(BufferSource b, int c) { return b.czworokaty.stream().anyMatch(q -> q.kolor() == c); }
    static boolean napis(BufferSource b, String t) { return b.napisy.stream().anyMatch(n -> n.tekst().equals(t)); }
    /**
     * Wallpaper only means no text at all and at least one quad with the TAPETA texture.
     */
    static boolean tylkoTapeta(BufferSource b) {
        return b.napisy.isEmpty() && b.czworokaty.stream().anyMatch(q -> Rysownik.TAPETA.equals(q.tekstura()));
    }

    static void kabel(String typ, BlockPos p) {
        G.polecenie("trzymaj kabel_" + typ);
        // Using the computer and then the target with the cable in hand joins them.
        G.uzyj(K, false);
        G.uzyj(p, false);
        G.polecenie("trzymaj nic");
    }

    /** Uruchomiony komputer (bez czekania na start) z aplikacją app. */
    static KomputerBE uruchom(String app) {
        G.polecenie("prad 0 64 3 5000");
        // The first plain use starts the server computer. The app is then set directly on the
        // server, and both synchronize calls are needed before a client render sees it.
        G.uzyj(K, false);
        KomputerBE k = (KomputerBE) G.swiat.getBlockEntity(K);
        k.bootDo = 0;
        k.aplikacja = app;
        k.synchronizuj();
        G.synchronizujKlienta();
        return k;
    }

    @Test
    void monitor() {
        Gra.nowySwiat();
        G.polecenie("postaw komputer 0 64 3");
        G.polecenie("postaw monitor 2 64 3");
        // An unconnected monitor draws only its no-signal text.
        assertTrue(napis(rysuj(M), "Brak sygnału"));
        kabel("hdmi", M);
        assertTrue(kolor(rysuj(M), 0xFFE08A1E)); // dioda: wyłączony
        uruchom("komputer");
        G.idz(0.5, 64, 38); // ~35 bloków: cały pulpit
        var b = rysuj(M);
        assertTrue(napis(b, "Energia"));
        assertTrue(kolor(b, 0xFF36C8FF)); // dioda: włączony
        G.idz(0.5, 64, 50); // ~47 bloków: sama tapeta
        b = rysuj(M);
        assertTrue(tylkoTapeta(b));
        // The LED keeps the on colour even at wallpaper-only distance.
        assertTrue(kolor(b, 0xFF36C8FF));
        // monitor nie jest interaktywny: żadnych stref
        KomputerBE k = (KomputerBE) G.mc.level.getBlockEntity(K);
        // A Ui built from the client computer follows its app, and drawing it registers no click
        // zones.
        Ui ui = Pulpit.zKomputera(k);
        Pulpit.rysuj(new Rysownik(new PoseStack(), new BufferSource(), G.mc.font, 0, false, 1), k, ui, 0);
        assertEquals("komputer", ui.okno);
        assertTrue(ui.strefy.isEmpty());
        ((KomputerBE) G.swiat.getBlockEntity(K)).aplikacja = "film"; // odtwarzacz: kino na cały ekran
        ((KomputerBE) G.swiat.getBlockEntity(K)).synchronizuj();
        G.synchronizujKlienta();
        G.idz(0.5, 64, 0.5);
        b = rysuj(M);
        // With the film app the player fills the screen: its empty-state text is drawn and the
        // desktop's YouTube label is not.
        assertTrue(napis(b, "Nic teraz nie gra"));
        assertFalse(napis(b, "YouTube"));
    }

    @Test
    void ekrany() {
        Gra.nowySwiat();
        G.polecenie("postaw komputer 0 64 3");
        // A 2 × 2 wall at x = −3 to −2 and y = 64 to 65; only the first block is placed with a
        // facing.
        List<BlockPos> ekrany = List.of(new BlockPos(-2, 64, 3), new BlockPos(-3, 64, 3), new BlockPos(-2, 65, 3), new BlockPos(-3, 65, 3));
        G.polecenie("postaw ekran -2 64 3 north");
        for (BlockPos p : ekrany.subList(1, 4)) G.polecenie("postaw ekran " + p.getX() + " " + p.getY() + " " + p.getZ());
        kabel("hdmi", ekrany.get(0));
        uruchom("pulpit");
        // jeden obraz: rysuje tylko blok początkowy
        List<BufferSource> b = ekrany.stream().map(RenderyPrzyklady::rysuj).filter(x -> !x.czworokaty.isEmpty()).toList();
        assertEquals(1, b.size());
        assertTrue(napis(b.get(0), "YouTube"));
        G.idz(0.5, 64, 53); // ~50 bloków: w zasięgu 40 + 8 * 2
        assertEquals(1, ekrany.stream().map(RenderyPrzyklady::rysuj).filter(x -> napis(x, "YouTube")).count());
        G.idz(0.5, 64, 63);
        // At about 60 blocks, past the 40 + 8 × 2 = 56 range, one block still draws, but wallpaper
        // only.
        assertEquals(1, ekrany.stream().map(RenderyPrzyklady::rysuj).filter(RenderyPrzyklady::tylkoTapeta).count());
        G.polecenie("zniszcz -3 65 3"); // kształt L
        // Each of the three remaining blocks draws the layout message.
        for (BlockPos p : ekrany.subList(0, 3)) assertTrue(napis(rysuj(p), "Ekrany muszą"));
    }

    @Test
    void glosnikIWylogowanie() {
        Gra.nowySwiat();
        G.polecenie("postaw komputer 0 64 3");
        G.polecenie("postaw glosnik 4 64 3");
        var b = rysuj(GL);
        assertTrue(kolor(b, 0xFF202020)); // bez kabla: ciemna, bez litery
        assertTrue(b.napisy.isEmpty());
        kabel("audio", GL);
        b = rysuj(GL);
        assertTrue(kolor(b, 0xFFFF3B3B)); // bez prądu: czerwona
        assertTrue(napis(b, "L"));
        // Using the speaker switches its label from L to P, and the tick after adding power lets
        // the green LED show.
        G.polecenie("uzyj 4 64 3");
        G.polecenie("prad 4 64 3 1000");
        G.tiki(1);
        b = rysuj(GL);
        assertTrue(kolor(b, 0xFF3DDC84));
        assertTrue(napis(b, "P"));
        // cisza: bez membrany
        assertTrue(b.czworokaty.stream().noneMatch(q -> q.tekstura() != null && q.tekstura().getPath().endsWith("membrana.png")));
        assertTrue(GlosnikBE.KLIENT.contains(GL));
        // Logging out empties the client speaker set; zaloguj restores the session for later
        // tests.
        G.wyloguj();
        assertTrue(GlosnikBE.KLIENT.isEmpty());
        G.zaloguj();
    }

    @Test
    void kable() {
        Gra.nowySwiat();
        G.polecenie("postaw komputer 0 64 3");
        // A computer with no cables draws nothing.
        assertTrue(rysuj(K).czworokaty.isEmpty());
        G.polecenie("postaw monitor 2 64 3");
        G.polecenie("postaw glosnik 4 64 3");
        kabel("hdmi", M);
        kabel("audio", GL);
        var b = rysuj(K);
        // Every quad uses the cable texture, in both the HDMI and the audio colour from TypKabla.
        assertTrue(b.czworokaty.stream().allMatch(q -> q.tekstura().getPath().equals("textures/misc/kabel.png")));
        assertTrue(kolor(b, TypKabla.HDMI.kolor));
        assertTrue(kolor(b, TypKabla.AUDIO.kolor));
    }
}

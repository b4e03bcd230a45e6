/*
 * Tests cables that link a computer to monitors, screens and speakers by clicking one end and then
 * the other. Covered are link errors and limits, cancelling and expiry of a half-made link,
 * unplugging with shift, cables dropped when devices are broken, and periodic repair of links the
 * two ends disagree on. Each test starts with Gra.nowySwiat() and checks both ends of a link: the
 * komputer field on the device and the monitory or glosniki list on the computer.
 * UrzadzeniaPrzyklady reuses the helpers p, ma and be.
 */
package pl.valnovo.pc.blok;

import static org.junit.jupiter.api.Assertions.*;
import static pl.valnovo.pc.Gra.G;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

import pl.valnovo.pc.Gra;
import pl.valnovo.pc.Konfig;

/** Kable: łączenie, błędy, anulowanie, wygasanie, odpinanie i sprzątanie. */
class KablePrzyklady {

    /**
     * Runs the commands in order and then returns the output they produced.
     */
    static String p(String... polecenia) {
        for (String s : polecenia) G.polecenie(s);
        return Gra.wyjscie();
    }

    /** Polecenia, po których gracz widzi tekst. */
    static void ma(String tekst, String... polecenia) {
        String s = p(polecenia);
        assertTrue(s.contains(tekst), s);
    }

    /**
     * The unchecked cast takes the type the caller assigns to, so a wrong block entity type throws
     * ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    static <T> T be(int x, int y, int z) {
        return (T) G.swiat.getBlockEntity(new BlockPos(x, y, z));
    }

    /**
     * Sums every stack in the inventory, not only cables, so it counts cables only while the
     * player holds nothing else.
     */
    static int kabli() {
        return G.gracz.getInventory().items.stream().mapToInt(s -> s.getCount()).sum();
    }

    @Test
    void laczenie() {
        Gra.nowySwiat();
        // The player holds two HDMI cables, and in survival a successful link uses one, which
        // leaves 1.
        p("postaw komputer 0 64 3", "postaw monitor 2 64 3", "trzymaj kabel_hdmi 2");
        ma("wpięty. Teraz kliknij monitor albo ekran", "uzyj 0 64 3");
        ma("Podłączono kablem HDMI!", "uzyj 2 64 3");
        KomputerBE k = be(0, 64, 3);
        MonitorBE m = be(2, 64, 3);
        assertEquals(k.getBlockPos(), m.komputer);
        assertEquals(List.of(m.getBlockPos()), k.monitory);
        assertEquals(1, kabli());
        // The client-side block entity must show the same link as the server one.
        assertEquals(k.getBlockPos(), ((MonitorBE) G.mc.level.getBlockEntity(m.getBlockPos())).komputer);
        // audio od strony głośnika; w kreatywnym kabel zostaje; lewy, prawy, potem bez zmian
        p("tryb kreatywny", "trzymaj kabel_audio", "postaw glosnik 4 64 3", "postaw glosnik 5 64 3", "postaw glosnik 6 64 3");
        ma("Teraz kliknij komputer", "uzyj 4 64 3");
        // The speaker at 4 was clicked first, so the computer click links it. Then 5 and the
        // computer give a second link, and the computer followed by 6 gives a third. The check
        // below expects channels 0, 1 and 2 in link order.
        p("uzyj 0 64 3", "uzyj 5 64 3", "uzyj 0 64 3", "uzyj 0 64 3", "uzyj 6 64 3");
        assertEquals(1, kabli());
        assertEquals(3, k.glosniki.size());
        for (int i = 0; i < 3; i++) assertEquals(i, ((GlosnikBE) be(4 + i, 64, 3)).kanal);
    }

    @Test
    void bledy() {
        Gra.nowySwiat();
        // Saves the configured length so finally restores it, even after a failed assertion.
        int max = Konfig.MAX_KABEL.get();
        try {
            p("tryb kreatywny", "postaw komputer 0 64 3", "postaw komputer 10 64 3", "postaw monitor 2 64 3",
                    "postaw monitor 3 64 3", "postaw glosnik 4 64 3", "postaw glosnik 5 64 3",
                    "postaw ekran 0 64 8 north", "postaw ekran 1 64 8", "trzymaj kabel_hdmi");
            String hdmi = "Kabel HDMI łączy komputer z monitorem albo ekranem.";
            // Two monitors in a row, or two computers, are rejected with the same HDMI message.
            ma(hdmi, "uzyj 2 64 3", "uzyj 3 64 3");
            ma(hdmi, "uzyj 0 64 3", "uzyj 10 64 3");
            ma("klient: PASS, serwer: PASS", "trzymaj kabel_audio", "uzyj 2 64 3");
            ma("Kabel audio łączy komputer z głośnikiem.", "uzyj 4 64 3", "uzyj 5 64 3");
            // Speaker 4 links to computer 0 first, so the later attempt with computer 10 is
            // refused.
            ma("Ten głośnik już ma kabel", "uzyj 4 64 3", "uzyj 0 64 3", "uzyj 4 64 3", "uzyj 10 64 3");
            p("trzymaj kabel_hdmi");
            Konfig.MAX_KABEL.set(2);
            // With the limit set to 2, monitor 3 is three blocks from the computer and is refused,
            // while monitor 2 is two blocks away and links.
            ma("Za daleko — kabel ma najwyżej 2 bloków.", "uzyj 0 64 3", "uzyj 3 64 3");
            ma("Podłączono", "uzyj 0 64 3", "uzyj 2 64 3");
            Konfig.MAX_KABEL.set(max);
            ma("Ten monitor już ma kabel", "uzyj 10 64 3", "uzyj 2 64 3");
            ma("Ten ekran już ma kabel HDMI", "uzyj 0 64 8", "uzyj 0 64 3", "uzyj 1 64 8", "uzyj 10 64 3");
            ((MonitorBE) be(2, 64, 3)).komputer = null; // lista komputera jeszcze go ma
            // The computer's list still holds the monitor, so linking reports it as already
            // connected instead of adding it twice.
            ma("Już podłączone.", "uzyj 2 64 3", "uzyj 0 64 3");
            KomputerBE b = be(10, 64, 3);
            // Five monitors at y 64 to 68 link to computer 10 in turn, and only the fifth, at y
            // 68, hits the four-output limit.
            for (int y = 64; y < 69; y++) {
                String s = p("postaw monitor 12 " + y + " 3", "uzyj 12 " + y + " 3", "uzyj 10 64 3");
                assertEquals(y == 68, s.contains("Komputer ma już 4 wyjścia HDMI zajęte."), s);
            }
            assertEquals(4, b.monitory.size());
            p("trzymaj kabel_audio");
            // Nine speakers at y 64 to 72 link in turn, and only the ninth, at y 72, hits the
            // eight-speaker limit.
            for (int y = 64; y < 73; y++) {
                String s = p("postaw glosnik 14 " + y + " 3", "uzyj 10 64 3", "uzyj 14 " + y + " 3");
                assertEquals(y == 72, s.contains("Komputer ma już 8 głośników."), s);
            }
            assertEquals(8, b.glosniki.size());
        } finally {
            Konfig.MAX_KABEL.set(max);
        }
    }

    @Test
    void anulowanieIWygasanie() {
        Gra.nowySwiat();
        p("tryb kreatywny", "postaw komputer 0 64 3", "postaw monitor 2 64 3", "postaw monitor 3 64 3", "trzymaj kabel_hdmi");
        // The first click starts a link, and a second click on the same computer cancels it, so
        // the monitor click then starts a new link.
        p("uzyj 0 64 3");
        ma("Kabel HDMI: anulowano", "uzyj 0 64 3");
        ma("wpięty", "uzyj 2 64 3");
        // 2401 ticks after the monitor click the pending link has expired, so the computer click
        // starts a fresh one. The next link survives exactly 2400 ticks and still completes.
        G.swiat.setGameTime(G.swiat.getGameTime() + 2401);
        ma("wpięty. Teraz kliknij monitor", "uzyj 0 64 3");
        G.swiat.setGameTime(G.swiat.getGameTime() + 2400);
        ma("Podłączono", "uzyj 2 64 3");
        // inny typ kabla zaczyna od nowa
        p("uzyj 0 64 3", "trzymaj kabel_audio");
        ma("wpięty. Teraz kliknij głośnik", "uzyj 0 64 3");
        // Cancels the audio link and then starts an HDMI link in the overworld, which is left
        // pending for the dimension check below.
        p("uzyj 0 64 3", "trzymaj kabel_hdmi", "uzyj 0 64 3");
        // inny wymiar: ten sam punkt w Netherze nie kończy kabla
        G.wyloguj();
        G.swiat = new ServerLevel(G.serwer, Level.NETHER);
        G.zaloguj();
        p("tryb kreatywny", "postaw komputer 0 64 3", "postaw monitor 3 64 3", "trzymaj kabel_hdmi");
        ma("wpięty. Teraz kliknij komputer", "uzyj 3 64 3");
        assertNull(((MonitorBE) be(3, 64, 3)).komputer);
        // Cancels the link started in the Nether.
        p("uzyj 3 64 3");
    }

    @Test
    void odpinanie() {
        Gra.nowySwiat();
        p("postaw komputer 0 64 3", "postaw monitor 2 64 3", "postaw ekran -2 64 3 north", "postaw glosnik 4 64 3",
                "tryb kreatywny", "trzymaj kabel_hdmi", "uzyj 0 64 3", "uzyj 2 64 3", "uzyj 0 64 3", "uzyj -2 64 3",
                "trzymaj kabel_audio", "uzyj 0 64 3", "uzyj 4 64 3", "tryb przetrwanie", "trzymaj nic");
        KomputerBE k = be(0, 64, 3);
        MonitorBE m = be(2, 64, 3);
        GlosnikBE g = be(4, 64, 3);
        // In survival with an empty hand, shift-use unplugs the cable and gives it back to the
        // player.
        ma("Odpięto kabel HDMI", "uzyj 2 64 3 shift");
        assertNull(m.komputer);
        assertNull(((MonitorBE) G.mc.level.getBlockEntity(m.getBlockPos())).komputer); // klient też
        assertEquals(1, kabli()); // kabel wraca do ręki
        ma("Odpięto kabel audio", "trzymaj nic", "uzyj 4 64 3 shift");
        assertNull(g.komputer);
        assertEquals(List.of(new BlockPos(-2, 64, 3)), k.monitory);
        assertTrue(k.glosniki.isEmpty());
        assertEquals(1, kabli());
        // In creative, unplugging does not give the cable back, so the inventory stays empty.
        ma("Odpięto kabel HDMI od ekranu", "trzymaj nic", "tryb kreatywny", "uzyj -2 64 3 shift");
        assertTrue(k.monitory.isEmpty());
        assertEquals(0, kabli());
        // zniszczony monitor upuszcza kabel; zniszczony komputer wszystkie i zwalnia urządzenia
        p("trzymaj kabel_hdmi", "uzyj 0 64 3", "uzyj 2 64 3", "uzyj 0 64 3", "uzyj -2 64 3",
                "trzymaj kabel_audio", "uzyj 0 64 3", "uzyj 4 64 3");
        // Breaking a monitor drops its cable and removes it from the computer's list. Breaking the
        // computer drops one cable per remaining link, HDMI before audio.
        ma("[upuszczono] 1× tacticalpc:kabel_hdmi", "zniszcz 2 64 3");
        assertEquals(List.of(new BlockPos(-2, 64, 3)), k.monitory);
        ma("[upuszczono] 1× tacticalpc:kabel_hdmi\n[upuszczono] 1× tacticalpc:kabel_audio", "zniszcz 0 64 3");
        assertNull(g.komputer);
        assertNull(((EkranBE) be(-2, 64, 3)).komputer);
    }

    @Test
    void sprzatanie() {
        Gra.nowySwiat();
        p("tryb kreatywny", "postaw komputer 0 64 3", "postaw monitor 2 64 3", "postaw monitor 2 65 3",
                "postaw glosnik 4 64 3", "trzymaj kabel_hdmi", "uzyj 0 64 3", "uzyj 2 64 3", "uzyj 0 64 3",
                "uzyj 2 65 3", "trzymaj kabel_audio", "uzyj 0 64 3", "uzyj 4 64 3");
        KomputerBE k = be(0, 64, 3);
        GlosnikBE g = be(4, 64, 3);
        ((MonitorBE) be(2, 64, 3)).komputer = new BlockPos(9, 64, 9); // monitor wskazuje inny komputer
        k.glosniki.clear();                                           // komputer zapomniał głośnik
        // Nothing changes during the first 99 ticks. The check on the 100th tick removes the
        // monitor that points at another computer and clears the speaker that the computer no
        // longer lists.
        for (int i = 0; i < 99; i++) G.swiat.tick();
        assertEquals(2, k.monitory.size());
        assertNotNull(g.komputer);
        G.swiat.tick();
        assertEquals(List.of(new BlockPos(2, 65, 3)), k.monitory);
        assertNull(g.komputer);
    }
}

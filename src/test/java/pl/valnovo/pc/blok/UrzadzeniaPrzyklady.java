/*
 * Tests the messages and behaviour of the devices. A monitor reports its signal, and screens join
 * into rectangles with size limits and pick one source when several cables meet. A speaker cycles
 * its channels and uses energy only while its computer plays. The seat entity is created when a
 * player sits at a computer and removed when the player leaves or it goes stale. It uses the
 * helpers from KablePrzyklady and the shared game G.
 */
package pl.valnovo.pc.blok;

import static org.junit.jupiter.api.Assertions.*;
import static pl.valnovo.pc.Gra.G;
import static pl.valnovo.pc.blok.KablePrzyklady.be;
import static pl.valnovo.pc.blok.KablePrzyklady.ma;
import static pl.valnovo.pc.blok.KablePrzyklady.p;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;

import pl.valnovo.pc.Gra;
import pl.valnovo.pc.Rejestr;
import pl.valnovo.pc.klient.ekran.EkranKomputera;

/** Monitor, ekrany, głośnik i siedzisko. */
class UrzadzeniaPrzyklady {

    @Test
    void monitor() {
        Gra.nowySwiat();
        p("postaw komputer 0 64 3", "postaw monitor 2 64 3", "trzymaj nic");
        // A monitor without a cable reports no signal, and once linked the unpowered computer
        // answers for it.
        ma("Brak sygnału", "uzyj 2 64 3");
        p("tryb kreatywny", "trzymaj kabel_hdmi", "uzyj 0 64 3", "uzyj 2 64 3", "trzymaj nic");
        ma("Brak zasilania!", "uzyj 2 64 3"); // odpowiada komputer
    }

    @Test
    void ekrany() {
        Gra.nowySwiat();
        p("postaw komputer 0 64 3", "postaw ekran -2 64 3 north", "postaw ekran -3 64 3", "postaw ekran -2 65 3",
                "postaw ekran -3 65 3", "trzymaj nic");
        EkranBE e = be(-3, 65, 3);
        // The four screens form a 2×2 group, and the record compares field by field against the
        // expected anchor (-2, 64, 3), size and facing.
        assertEquals(new EkranBE.Formacja(new BlockPos(-2, 64, 3), 2, 2, true, Direction.NORTH, null, 0), e.formacja());
        ma("Ekran 2×2 — brak sygnału", "uzyj -3 65 3");
        // ekran zwrócony gdzie indziej nie dołącza; wystający ekran psuje prostokąt
        G.swiat.setBlock(new BlockPos(-4, 64, 3), Rejestr.EKRAN.get().defaultBlockState().setValue(Urzadzenie.PRZOD, Direction.EAST), 3);
        assertTrue(e.formacja().dobra());
        // A screen above one column makes the group non-rectangular.
        p("postaw ekran -2 66 3");
        assertFalse(e.formacja().dobra());
        ma("Ekrany muszą tworzyć pełny prostokąt", "uzyj -3 64 3");
        // dwa ekrany z kablem złączone trzecim: źródło o najmniejszym asLong
        p("tryb kreatywny", "postaw komputer 4 64 3", "postaw ekran 0 70 3 north", "postaw ekran 2 70 3 north",
                "trzymaj kabel_hdmi", "uzyj 0 64 3", "uzyj 0 70 3", "uzyj 4 64 3", "uzyj 2 70 3", "postaw ekran 1 70 3");
        EkranBE e3 = be(2, 70, 3);
        EkranBE.Formacja f = e3.formacja();
        assertEquals(new BlockPos(0, 70, 3), f.zrodlo());
        assertEquals(2, f.kabli());
        assertEquals(be(0, 64, 3), e3.komputerBE());
        ma("Brak zasilania!", "trzymaj nic", "uzyj 1 70 3");
        ma("Odpięto kabel HDMI od ekranu", "uzyj 2 70 3 shift");
        assertNull(((EkranBE) be(0, 70, 3)).komputer);
        // Once the source cable is unplugged, the group falls back to the remaining cable from
        // computer 4.
        assertEquals(be(4, 64, 3), e3.komputerBE());
        // granice 32×18
        for (int x = 0; x < 33; x++) {
            p("postaw ekran " + x + " 80 3 north");
            assertEquals(x < 32, ((EkranBE) be(0, 80, 3)).formacja().dobra());
        }
        for (int y = 90; y < 109; y++) {
            p("postaw ekran 40 " + y + " 3 north");
            assertEquals(y < 108, ((EkranBE) be(40, 90, 3)).formacja().dobra());
        }
    }

    @Test
    void glosnik() {
        Gra.nowySwiat();
        p("postaw komputer 0 64 3", "postaw glosnik 4 64 3", "trzymaj nic");
        // Each use with an empty hand moves the speaker to the next channel and reports the
        // channel, cable and energy state.
        ma("Głośnik: kanał lewy · brak kabla audio · 0 FE", "uzyj 4 64 3");
        ma("kanał prawy", "uzyj 4 64 3");
        ma("kanał mono", "uzyj 4 64 3");
        p("tryb kreatywny", "trzymaj kabel_audio", "uzyj 0 64 3", "uzyj 4 64 3", "trzymaj nic", "prad 4 64 3 1000");
        GlosnikBE g = be(4, 64, 3);
        ma("kanał prawy · zasilony · 1000 FE", "uzyj 4 64 3");
        // prąd schodzi tylko, gdy komputer gra
        KomputerBE k = be(0, 64, 3);
        // The powered, switched-on but idle computer takes nothing from the speaker. Once it plays
        // a ready film, the speaker loses 4 FE per tick, so 10 ticks cost 40.
        k.energia.ustaw(100_000);
        k.wlacz();
        for (int i = 0; i < 10; i++) G.swiat.tick();
        assertEquals(1000, g.energia.getEnergyStored());
        k.graj(new Film("abcdefghijk", "T", "K", 100, Film.GOTOWY));
        for (int i = 0; i < 10; i++) G.swiat.tick();
        assertEquals(1000 - 10 * 4, g.energia.getEnergyStored());
        // zasilony: włącza się od razu, gaśnie na dziesiątym tiku
        p("postaw glosnik 6 64 3", "prad 6 64 3 100");
        GlosnikBE n = be(6, 64, 3);
        G.swiat.tick();
        assertTrue(n.zasilony);
        n.energia.ustaw(0);
        for (int i = 2; i < 10; i++) G.swiat.tick();
        assertTrue(n.zasilony);
        G.swiat.tick();
        assertFalse(n.zasilony);
    }

    @Test
    void siedzenie() {
        Gra.nowySwiat();
        p("postaw komputer 0 64 3", "prad 0 64 3 5000", "trzymaj nic", "uzyj 0 64 3");
        KomputerBE k = be(0, 64, 3);
        assertTrue(k.wlaczony);
        // Moving game time to bootDo ends the boot, so the next use opens the computer screen and
        // seats the player.
        G.swiat.setGameTime(k.bootDo);
        p("uzyj 0 64 3");
        assertInstanceOf(EkranKomputera.class, G.mc.screen);
        Siedzisko s = assertInstanceOf(Siedzisko.class, G.gracz.getVehicle());
        assertEquals("Gracz", k.uzytkownik);
        // Saves while the player is seated, so the reload below can show that the seat was not
        // stored.
        G.zapisz();
        p("klawisz esc");
        assertNull(G.mc.screen);
        assertNull(G.gracz.getVehicle());
        // Pressing Esc closes the screen, dismounts the player, removes the seat and clears the
        // computer's user.
        assertTrue(s.isRemoved());
        assertEquals("", k.uzytkownik);
        // w locie nie siada
        G.gracz.getAbilities().flying = true;
        p("uzyj 0 64 3");
        assertNull(G.gracz.getVehicle());
        p("klawisz esc");
        // siedzisko nie jest zapisywane
        G.wczytaj();
        assertTrue(G.swiat.byty.stream().noneMatch(b -> b instanceof Siedzisko));
        // puste znika, zajęte po 432 000 tikach
        Siedzisko puste = new Siedzisko(G.swiat, 0, 64, 0, 0);
        Siedzisko zajete = new Siedzisko(G.swiat, 0, 64, 0, 0);
        G.swiat.addFreshEntity(puste);
        G.swiat.addFreshEntity(zajete);
        G.gracz.startRiding(zajete, true);
        zajete.tickCount = 431_999;
        G.swiat.tick();
        assertTrue(puste.isRemoved());
        assertFalse(zajete.isRemoved());
        G.swiat.tick();
        assertTrue(zajete.isRemoved());
    }
}

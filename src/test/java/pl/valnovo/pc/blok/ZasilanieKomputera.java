/*
 * Checks the computer's power handling from end to end. Energy goes in through the block's energy
 * capability, and using the block, plainly or with Shift, reports, starts or stops the computer.
 * While running, each tick drains energy at the configured rate. be reads the server block entity
 * from G.swiat and klient reads the client one from G.mc.level at the same position, so the two
 * sides can be compared after G.synchronizujKlienta. pasek() consumes the action bar, so each
 * check sees only the newest message.
 */
package pl.valnovo.pc.blok;

import static org.junit.jupiter.api.Assertions.*;
import static pl.valnovo.pc.Gra.G;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import pl.valnovo.pc.Gra;
import pl.valnovo.pc.Konfig;
import pl.valnovo.pc.serwer.YtSerwis;

/** Zasilanie komputera (zadanie 6). */
class ZasilanieKomputera {

    static KomputerBE be(int x) { return (KomputerBE) G.swiat.getBlockEntity(new BlockPos(x, 64, 3)); }
    static KomputerBE klient(int x) { return (KomputerBE) G.mc.level.getBlockEntity(new BlockPos(x, 64, 3)); }

    /** Ostatnia linia paska akcji; pasek jest czyszczony. */
    static Component pasek() {
        // Throws IndexOutOfBoundsException if nothing was shown since the last clear, so each call
        // must follow an action that writes to the bar.
        Component c = G.gracz.pasek.get(G.gracz.pasek.size() - 1);
        G.gracz.pasek.clear();
        return c;
    }

    @Test
    void wlaczanieIWylaczanie() {
        Gra.nowySwiat();
        G.polecenie("postaw komputer 0 64 3");
        BlockPos p = new BlockPos(0, 64, 3);
        KomputerBE k = be(0);
        IEnergyStorage e = G.swiat.getCapability(Capabilities.EnergyStorage.BLOCK, p, Direction.DOWN);
        // With 1999 FE stored the computer is one FE short of the 2000 needed to start, so the
        // plain use below only reports the shortage, in red.
        assertEquals(1999, e.receiveEnergy(1999, false));
        G.uzyj(p, false);
        Component c = pasek();
        assertEquals("Brak zasilania! Podłącz prąd (np. Universal Cable z Mekanism) — 1999 / 2000 FE do startu", c.getString());
        assertTrue(c.styl().contains(ChatFormatting.RED));
        assertEquals(5000, e.receiveEnergy(9000, false)); // 5000 FE na raz
        G.uzyj(p, true);
        // Shift on a stopped computer shows the stored amount, 1999 + 5000 = 6999, out of the
        // 100000 FE capacity, and leaves it off.
        assertEquals("Zasilanie: 6999 / 100000 FE", pasek().getString());
        assertFalse(k.wlaczony);
        G.uzyj(p, false);
        assertTrue(k.wlaczony && k.bootuje() && G.swiat.getBlockState(p).getValue(KomputerBlock.WLACZONY));
        // A start leaves the computer booting for 70 game ticks counted from the current game
        // time.
        assertEquals(70, k.bootDo - G.swiat.getGameTime());
        assertTrue(G.swiat.dzwieki.toString().contains("tacticalpc:start"));
        G.uzyj(p, true);
        assertEquals("Komputer wyłączony", pasek().getString());
        assertFalse(k.wlaczony || G.swiat.getBlockState(p).getValue(KomputerBlock.WLACZONY));
        assertTrue(G.swiat.dzwieki.toString().contains("tacticalpc:wylacz"));
        // Twenty more inserts of 5000 FE would reach 106999, but storage stops at the 100000
        // capacity.
        for (int i = 0; i < 20; i++) e.receiveEnergy(5000, false);
        assertEquals(100_000, e.getEnergyStored());
        G.mc.setScreen(null);
    }

    @Test
    void pobor() {
        Gra.nowySwiat();
        int fe = Konfig.FE_KOMPUTER.get();
        // At 30 FE per tick plus 10 for a playing film, computer 0 loses 40 FE per tick and
        // computer 2 loses 30.
        Konfig.FE_KOMPUTER.set(30); // feFilm zostaje 10
        try {
            for (int x : new int[]{0, 2, 4}) {
                G.polecenie("postaw komputer " + x + " 64 3");
                be(x).energia.ustaw(x == 0 ? 5000 : 2000);
                be(x).wlacz();
            }
            be(0).graj(new Film("abcdefghijk", "Film", "Kanał", 100, Film.GOTOWY));
            // 50 FE covers one 30 FE tick and leaves 20, less than the next draw; the assertion
            // below expects computer 4 off on the server, on the client and in the block state.
            be(4).energia.ustaw(50); // starczy na jeden tik
            G.synchronizujKlienta();
            G.tiki(40);
            // After 40 ticks: 5000 − 40 × 40 = 3400 and 2000 − 40 × 30 = 800.
            assertEquals(5000 - 40 * 40, be(0).energia.getEnergyStored());
            assertEquals(2000 - 40 * 30, be(2).energia.getEnergyStored());
            assertFalse(be(4).wlaczony || klient(4).wlaczony || G.swiat.getBlockState(new BlockPos(4, 64, 3)).getValue(KomputerBlock.WLACZONY));
            // co 40 tików do klienta idzie tylko zmiana o ponad 1000 FE
            assertEquals(3400, klient(0).energia.getEnergyStored());
            // The idle computer's client copy still shows the 2000 FE it had when synchronized
            // before the ticks.
            assertEquals(2000, klient(2).energia.getEnergyStored());
        } finally {
            // Restores the saved rate in finally, so a failed assertion does not leave 30 FE per
            // tick for later tests.
            Konfig.FE_KOMPUTER.set(fe);
            YtSerwis.zatrzymaj();
        }
    }
}

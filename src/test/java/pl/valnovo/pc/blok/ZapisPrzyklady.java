/*
 * Saves and reloads block entities and checks the data that reaches the client through block
 * updates. The first test sets every stored field to a value other than its default and then
 * compares both the reloaded server world and the client world. The second test loads partial or
 * malformed tags into fresh block entities to show which fields fall back to defaults and which
 * keep their value.
 */
package pl.valnovo.pc.blok;

import static org.junit.jupiter.api.Assertions.*;
import static pl.valnovo.pc.Gra.G;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;
import pl.valnovo.pc.Gra;
import pl.valnovo.pc.Rejestr;

/** Zapis i wczytanie encji blokowych oraz dane dla klienta (zadanie 16). */
class ZapisPrzyklady {

    @Test
    void zapisIWczytanie() {
        Gra.nowySwiat();
        BlockPos kp = new BlockPos(0, 64, 3), mp = new BlockPos(2, 64, 3), ep = new BlockPos(4, 64, 3), gp = new BlockPos(6, 64, 3);
        for (String s : List.of("komputer 0", "monitor 2", "ekran 4", "glosnik 6")) G.polecenie("postaw " + s + " 64 3");
        KomputerBE k = (KomputerBE) G.swiat.getBlockEntity(kp);
        // Every stored field gets a value other than its default, so a field that is not saved
        // would come back changed after reload.
        k.energia.ustaw(12_345);
        Film f = new Film("abcdefghijk", "Tytuł", "Kanał", 125, Film.BLAD);
        f.postep = 40;
        f.blad = "Nie ma";
        k.pulpit.add(f);
        k.film = f.id;
        k.pozPauzy = 12.5;
        k.glosnosc = 0.3f;
        k.zapytanie = "kot";
        k.monitory.addAll(List.of(mp, ep));
        k.glosniki.add(gp);
        ((MonitorBE) G.swiat.getBlockEntity(mp)).komputer = kp;
        ((EkranBE) G.swiat.getBlockEntity(ep)).komputer = kp;
        GlosnikBE g = (GlosnikBE) G.swiat.getBlockEntity(gp);
        g.komputer = kp;
        g.kanal = GlosnikBE.PRAWY;
        g.energia.ustaw(777);
        G.zapisz();
        G.wczytaj();
        // Both worlds must hold new block entity objects with the same data, and the monitor list
        // must keep its order.
        for (Level l : List.of(G.swiat, G.mc.level)) { // serwer po wczytaniu, klient z danych aktualizacji
            KomputerBE k2 = (KomputerBE) l.getBlockEntity(kp);
            assertNotSame(k, k2);
            Film f2 = k2.pulpit.get(0);
            assertEquals(List.of(f.id, "Tytuł", "Kanał", 125, Film.BLAD, 40, "Nie ma"),
                    List.of(f2.id, f2.tytul, f2.kanal, f2.czas, f2.stan, f2.postep, f2.blad));
            assertEquals(List.of(12_345, f.id, 12.5, 0.3f, "kot", List.of(mp, ep), List.of(gp)), List.of(k2.energia.getEnergyStored(),
                    k2.film, k2.pozPauzy, k2.glosnosc, k2.zapytanie, k2.monitory, k2.glosniki));
            assertEquals(kp, ((MonitorBE) l.getBlockEntity(mp)).komputer);
            assertEquals(kp, ((EkranBE) l.getBlockEntity(ep)).komputer);
            GlosnikBE g2 = (GlosnikBE) l.getBlockEntity(gp);
            assertEquals(List.of(kp, GlosnikBE.PRAWY, l.isClientSide ? 0 : 777),
                    List.of(g2.komputer, g2.kanal, g2.energia.getEnergyStored())); // energia głośnika nie idzie do klienta
        }
    }

    @Test
    void brakujaceKlucze() {
        assertNotNull(G); // mod załadowany, rejestry gotowe
        // Of the two int arrays, the one with 2 ints is skipped and the one with 3 ints becomes
        // BlockPos (1, 2, 3).
        ListTag mon = new ListTag();
        mon.add(new IntArrayTag(new int[]{1, 2}));
        mon.add(new IntArrayTag(new int[]{1, 2, 3}));
        CompoundTag t = new CompoundTag();
        t.put("mon", mon);
        KomputerBE k = new KomputerBE(new BlockPos(0, 0, 0), Rejestr.KOMPUTER.get().defaultBlockState());
        // The fields start from values other than their defaults, so the check shows that a
        // missing key resets pauza to true and glosnosc to 0.8.
        k.pauza = false;
        k.glosnosc = 0.1f;
        k.loadWithComponents(t, HolderLookup.Provider.PUSTY);
        assertTrue(k.pauza);
        assertEquals(0.8f, k.glosnosc);
        assertEquals(List.of(new BlockPos(1, 2, 3)), k.monitory);
        GlosnikBE g = new GlosnikBE(new BlockPos(0, 0, 0), Rejestr.GLOSNIK.get().defaultBlockState());
        g.kanal = GlosnikBE.LEWY;
        g.energia.ustaw(500);
        // An empty tag resets the channel to MONO but leaves the stored 500 FE untouched.
        g.loadWithComponents(new CompoundTag(), HolderLookup.Provider.PUSTY);
        assertEquals(List.of(GlosnikBE.MONO, 500), List.of(g.kanal, g.energia.getEnergyStored()));
    }
}

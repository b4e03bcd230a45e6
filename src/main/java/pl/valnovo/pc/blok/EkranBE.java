package pl.valnovo.pc.blok;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import pl.valnovo.pc.Rejestr;

/**
 * Blok-encja ekranu. Działa jak MonitorBE, ale skleja się z sąsiednimi ekranami
 * o tym samym kierunku PRZOD w prostokąt (do 32×18). Komputer formacji to komputer
 * podpięty kablem HDMI do ekranu-źródła.
 */
public class EkranBE extends MonitorBE {
    /** Maksymalny rozmiar formacji ekranów. */
    public static final int MAX_SZER = 32, MAX_WYS = 18;

    /** Globalny licznik zmian ekranów; po jego zmianie każda formacja liczona jest od nowa. */
    public static final AtomicInteger WERSJA = new AtomicInteger();
    /**
     * Cached formation; it is valid only while wersjaFormacji equals the current WERSJA.
     */
    private Formacja formacja;

    /** Opis prostokąta ekranów.
     *  @param dobra true, gdy ekrany tworzą pełny prostokąt nie większy niż 32×18.
     *  @param zrodlo ekran z kablem HDMI o najmniejszej pozycji (asLong) albo null.
     *  @param kabli liczba ekranów formacji z podpiętym kablem. */
    public record Formacja(BlockPos poczatek, int w, int h, boolean dobra, Direction przod, BlockPos zrodlo, int kabli) {
        /** Kierunek osi poziomej formacji. */
        public Direction prawo() { return przod.getCounterClockWise(); }
        /** Czy dana pozycja leży w prostokącie formacji. */
        public boolean zawiera(BlockPos p) {
            Direction r = prawo();
            // i is the offset along prawo(). prawo() is horizontal, so only one of stepX and stepZ
            // is non-zero. For example, with EAST, i = p.x - poczatek.x.
            int i = (p.getX() - poczatek.getX()) * r.getStepX()
                  + (p.getZ() - poczatek.getZ()) * r.getStepZ();
            int j = p.getY() - poczatek.getY();
            // pozycja musi leżeć dokładnie na płaszczyźnie formacji, nie tylko mieć pasujące (i, j)
            BlockPos naPlaszczyznie = poczatek.relative(r, i).above(j);
            // (i, j) ignores the axis across the screen. A block one step in front of the plane
            // gets the same (i, j), so the equals check is what rejects it.
            return naPlaszczyznie.equals(p) && i >= 0 && i < w && j >= 0 && j < h;
        }
    }
    /** Wersja, dla której liczono formację; -1: jeszcze nie liczono. */
    private int wersjaFormacji = -1;

    public EkranBE(BlockPos pos, BlockState stan) { super(Rejestr.EKRAN_BE.get(), pos, stan); }

    /** Formacja tego ekranu (przeliczana tylko po zmianie WERSJA). */
    public Formacja formacja() {
        int v = WERSJA.get();
        // Any increment of WERSJA, by any screen, invalidates every cached formation. The next
        // call then runs a full BFS again.
        if (formacja == null || wersjaFormacji != v) {
            formacja = oblicz(level, worldPosition, getBlockState().getValue(Urzadzenie.PRZOD));
            wersjaFormacji = v;
        }
        return formacja;
    }

    /** Komputer widoczny przez ten ekran: komputer ekranu-źródła formacji,
     *  albo null, gdy formacja nie ma kabla HDMI. */
    @Override
    public KomputerBE komputerBE() {
        Formacja f = formacja();
        if (f.zrodlo() == null || level == null) return null;
        // The source's own computer is read directly, so the source's formacja() is not needed
        // here.
        return level.getBlockEntity(f.zrodlo()) instanceof EkranBE e ? e.wlasnyKomputer() : null;
    }

    /** Komputer podpięty bezpośrednio do tego ekranu, bez delegacji do formacji. */
    KomputerBE wlasnyKomputer() { return super.komputerBE(); }

    /**
     * BFS po płaszczyźnie ekranu od pozycji start: sąsiad liczy się, gdy stoi
     * w lewo/prawo/w górę/w dół i ma ten sam kierunek PRZOD. Po przekroczeniu
     * 32×18 bloków rozrost jest przerywany — wynik i tak wychodzi niedobry.
     */
    static Formacja oblicz(Level poziom, BlockPos start, Direction przod) {
        Direction prawo = przod.getCounterClockWise();
        Set<BlockPos> byly = new HashSet<>();
        ArrayDeque<BlockPos> kolejka = new ArrayDeque<>();
        kolejka.add(start); byly.add(start);
        int minI = 0, maxI = 0, minJ = 0, maxJ = 0;
        BlockPos zrodlo = null; int kabli = 0;
        Direction[] sasiedzi = {prawo, prawo.getOpposite(), Direction.UP, Direction.DOWN};
        // The limit is 32*18+1 = 577. After more than 576 screens are found, byly.size() == w*h
        // would need w > 32 or h > 18, so dobra always comes out false.
        while (!kolejka.isEmpty() && byly.size() <= MAX_SZER * MAX_WYS + 1) {
            BlockPos p = kolejka.poll();
            int i = (p.getX() - start.getX()) * prawo.getStepX()
                  + (p.getZ() - start.getZ()) * prawo.getStepZ();
            int j = p.getY() - start.getY();
            minI = Math.min(minI, i); maxI = Math.max(maxI, i);
            minJ = Math.min(minJ, j); maxJ = Math.max(maxJ, j);
            if (poziom != null && poziom.getBlockEntity(p) instanceof EkranBE e && e.komputer != null) {
                kabli++;
                // zrodlo = ekran z kablem o najmniejszej pozycji, żeby wszystkie ekrany
                // formacji wybrały to samo źródło
                if (zrodlo == null || p.asLong() < zrodlo.asLong()) zrodlo = p;
            }
            for (Direction d : sasiedzi) {
                BlockPos n = p.relative(d);
                // Neighbours in unloaded chunks are skipped, so a formation crossing an unloaded
                // edge is measured only in part.
                if (byly.contains(n) || poziom == null || !poziom.isLoaded(n)) continue;
                BlockState s = poziom.getBlockState(n);
                if (s.is(Rejestr.EKRAN.get()) && s.getValue(Urzadzenie.PRZOD) == przod) {
                    byly.add(n); kolejka.add(n);
                }
            }
        }
        // Example: i from -2 to 1 and j from 0 to 2 gives w = 4 and h = 3.
        int w = maxI - minI + 1, h = maxJ - minJ + 1;
        // prostokąt jest pełny, gdy liczba znalezionych ekranów równa się polu obwiedni
        boolean dobra = byly.size() == w * h && w <= MAX_SZER && h <= MAX_WYS;
        // róg formacji (najmniejsze i, j) względem pozycji start
        BlockPos poczatek = start.relative(prawo, minI).above(minJ);
        return new Formacja(poczatek, w, h, dobra, przod, zrodlo, kabli);
    }

    /**
     * Every event that can change which screens exist, or their cables, bumps WERSJA so that all
     * formations are recomputed.
     */
    @Override public void synchronizuj() { WERSJA.incrementAndGet(); super.synchronizuj(); }
    @Override public void onLoad() { super.onLoad(); WERSJA.incrementAndGet(); }
    @Override public void setRemoved() { super.setRemoved(); WERSJA.incrementAndGet(); }
    @Override public void onChunkUnloaded() { super.onChunkUnloaded(); WERSJA.incrementAndGet(); }
    @Override
    protected void loadAdditional(CompoundTag t, HolderLookup.Provider rej) { super.loadAdditional(t, rej); WERSJA.incrementAndGet(); }
}

package pl.valnovo.pc.blok;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import pl.valnovo.pc.Rejestr;

/**
 * Odpinanie kabli po obu stronach: sprzęt pamięta komputer (monitor → komputer,
 * głośnik → komputer), a komputer — co podłączono (monitory, głośniki).
 */
public final class Polaczenia {
    private Polaczenia() {}

    /** Kabel: HDMI do monitora, audio do głośnika. */
    public static ItemStack kabel(TypKabla typ, int ile) {
        // A count of zero or less gives an empty stack, which upusc does not drop.
        if (ile <= 0) return ItemStack.EMPTY;
        return new ItemStack(typ == TypKabla.HDMI ? Rejestr.KABEL_HDMI.get() : Rejestr.KABEL_AUDIO.get(), ile);
    }

    /** Wypina urządzenie z list komputera. Synchronizuje komputer tylko wtedy, gdy coś usunięto. */
    public static void wypnijZKomputera(Level poziom, BlockPos urzadzenie, BlockPos komputer) {
        // If the computer is not loaded, its lists are left untouched.
        if (komputer == null || !poziom.isLoaded(komputer)) return;
        // Nieskracające "|": urządzenie usuwane jest z obu list.
        if (poziom.getBlockEntity(komputer) instanceof KomputerBE k
                && (k.monitory.remove(urzadzenie) | k.glosniki.remove(urzadzenie))) {
            k.synchronizuj();
        }
    }

    /**
     * Odpina od komputera wszystkie kable. Zwraca liczby odpiętych kabli {HDMI, audio}.
     */
    public static int[] odepnijWszystko(Level poziom, KomputerBE k) {
        // Counts are taken before clearing. They include entries whose device is unloaded or
        // linked elsewhere, so they match the list sizes, not the devices reset.
        int[] kable = {k.monitory.size(), k.glosniki.size()};
        for (BlockPos p : k.monitory) {
            if (poziom.isLoaded(p) && poziom.getBlockEntity(p) instanceof MonitorBE m
                    && k.getBlockPos().equals(m.komputer)) {
                m.komputer = null;
                m.synchronizuj();
            }
        }
        for (BlockPos p : k.glosniki) {
            if (poziom.isLoaded(p) && poziom.getBlockEntity(p) instanceof GlosnikBE g
                    && k.getBlockPos().equals(g.komputer)) {
                g.komputer = null;
                g.synchronizuj();
            }
        }
        // The lists are cleared after both loops, but this method does not call k.synchronizuj.
        k.monitory.clear();
        k.glosniki.clear();
        return kable;
    }
}

/*
 * Holds a computer's power state, its desktop film list, player state and the positions of its
 * linked monitors and speakers. A server ticker charges energy every tick while it is on, pauses
 * the film at its end, polls download status every 20 ticks, resends energy every 40 ticks and
 * prunes dead links every 100 ticks. Playback position is not stored per tick: it is derived from
 * startMs and the shared clock ZegarSerwera. The update tag sends the server's clock value so
 * clients can align with it. Saved data and the update tag are built by the same method, and every
 * state change goes through synchronizuj.
 */
package pl.valnovo.pc.blok;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import pl.valnovo.pc.Konfig;
import pl.valnovo.pc.Rejestr;
import pl.valnovo.pc.ZegarSerwera;
import pl.valnovo.pc.serwer.YtSerwis;

/**
 * Stan komputera: zasilanie, pulpit z filmami, odtwarzacz oraz podłączone monitory i głośniki.
 */
public class KomputerBE extends BlockEntity {

    /**
     * POJEMNOSC is the energy cap and MIN_START is the charge needed to power on; KomputerBlock
     * shows both in its power messages.
     */
    public static final int POJEMNOSC = 100_000;
    public static final int MIN_START = 2_000;
    public static final int MAX_FILMOW = 48;
    public static final int MAX_MONITOROW = 4;
    public static final int MAX_GLOSNIKOW = 8;
    public static final int CZAS_STARTU = 70; // ~3.5 s

    /**
     * The store has capacity POJEMNOSC and is given setChanged as its callback.
     */
    public final Energia energia = new Energia(POJEMNOSC, 5_000, this::setChanged);
    public boolean wlaczony;
    /**
     * Game time at which booting ends; bootuje compares the current game time against it.
     */
    public long bootDo;

    public final List<Film> pulpit = new ArrayList<>();
    public String film = "";      // puste = nic nie gra
    public String filmTytul = "";
    public int filmCzas;
    public boolean pauza = true;
    public long startMs;          // gdy gra: znacznik wirtualny = teraz - miejsce*1000 + laczenie
    public double pozPauzy;
    public float glosnosc = 0.8f;

    public String aplikacja = "pulpit";
    public String uzytkownik = "";
    public String zapytanie = "";

    /**
     * Positions of linked devices. KabelItem writes them, capped at MAX_MONITOROW and
     * MAX_GLOSNIKOW, and sprawdzPolaczenia prunes them.
     */
    public final List<BlockPos> monitory = new ArrayList<>();
    public final List<BlockPos> glosniki = new ArrayList<>();

    /**
     * Tick counter that drives the periodic checks. It is not saved, so it restarts at zero after
     * loading.
     */
    private int licznik;
    /**
     * -1 means nothing has been sent yet. The first energy check therefore always syncs, even at 0
     * FE, because -1 is not zero.
     */
    private int wyslanaEnergia = -1;

    public KomputerBE(BlockPos pos, BlockState stan) {
        super(Rejestr.KOMPUTER_BE.get(), pos, stan);
    }

    public boolean grajacy() { return wlaczony && !film.isEmpty() && !pauza; }
    public boolean bootuje() { return level != null && wlaczony && level.getGameTime() < bootDo; }

    /** Pozycja w filmie w sekundach, bez ograniczenia do czasu filmu. */
    public double pozycjaSurowa() {
        if (film.isEmpty()) return 0;
        if (pauza) return pozPauzy;
        // Derived from the shared clock, so no per-tick update is needed. For example, 5000 ms
        // after startMs it returns 5.0, and before startMs it is negative.
        return (ZegarSerwera.teraz() - startMs) / 1000.0;
    }

    /** Pozycja w filmie, ograniczona do jego czasu. */
    public double pozycja() { return Math.max(0, Math.min(filmCzas, pozycjaSurowa())); }

    public Film znajdz(String id) {
        for (Film f : pulpit) if (f.id.equals(id)) return f;
        return null;
    }

    // ── Sterowanie zasilaniem ────────────────────────────────────────

    public void wlacz() {
        // Ignored when already on or below MIN_START; this method spends no energy, the tick does.
        if (wlaczony || energia.getEnergyStored() < MIN_START) return;
        wlaczony = true;
        bootDo = level.getGameTime() + CZAS_STARTU;
        aplikacja = "pulpit";
        // Flag 3 notifies neighbours and clients, so the WLACZONY block state updates everywhere.
        level.setBlock(worldPosition, getBlockState().setValue(KomputerBlock.WLACZONY, true), 3);
        level.playSound(null, worldPosition, Rejestr.START.get(), SoundSource.BLOCKS, 0.7f, 1.0f);
        synchronizuj();
    }

    public void wylacz() {
        if (!wlaczony) return;
        wlaczony = false;
        // zatrzymajFilm does not sync by itself; the synchronizuj call at the end of this method
        // covers it.
        zatrzymajFilm();
        aplikacja = "pulpit";
        uzytkownik = "";
        // The block is updated only if its state still says on, which avoids a redundant block
        // update.
        if (getBlockState().getValue(KomputerBlock.WLACZONY)) {
            level.setBlock(worldPosition, getBlockState().setValue(KomputerBlock.WLACZONY, false), 3);
        }
        level.playSound(null, worldPosition, Rejestr.WYLACZ.get(), SoundSource.BLOCKS, 0.6f, 1.0f);
        synchronizuj();
    }

    // ── Sterowanie odtwarzaczem (serwer, autorytatywnie) ─────────────

    public void graj(Film f) {
        film = f.id;
        filmTytul = f.tytul;
        filmCzas = f.czas;
        pauza = false;
        pozPauzy = 0;
        // Sets startMs one second ahead, so the position reads 0 for a second and then counts up
        // from 0.
        startMs = ZegarSerwera.teraz() + 1000; // start za 1 s
        YtSerwis.uzyto(f.id);
        synchronizuj();
    }

    public void pauzuj() {
        if (film.isEmpty() || pauza) return;
        // Freezes the clamped position; reads return pozPauzy until the film resumes.
        pozPauzy = pozycja();
        pauza = true;
        synchronizuj();
    }

    public void wznow() {
        if (film.isEmpty() || !pauza) return;
        // For example, a 120 s film that ended at 120, or was paused at 119.6, restarts from 0.
        if (pozPauzy >= filmCzas - 0.5) pozPauzy = 0; // po końcu zacznij od nowa
        // Backdates startMs so the position reaches pozPauzy 400 ms from now. Paused at 30 s, it
        // reads 29.6 at once.
        startMs = ZegarSerwera.teraz() - (long) (pozPauzy * 1000) + 400;
        pauza = false;
        synchronizuj();
    }

    public void przewin(double sekundy) {
        if (film.isEmpty()) return;
        // Clamped to [0, filmCzas - 0.5]: for a 60 s film, 75 becomes 59.5 and -3 becomes 0. While
        // playing, the same 400 ms lag as in wznow applies.
        double s = Math.max(0, Math.min(filmCzas - 0.5, sekundy));
        if (pauza) pozPauzy = s;
        else startMs = ZegarSerwera.teraz() - (long) (s * 1000) + 400;
        synchronizuj();
    }

    public void zatrzymajFilm() {
        film = "";
        filmTytul = "";
        filmCzas = 0;
        pauza = true;
        pozPauzy = 0;
    }

    public void synchronizuj() {
        // setChanged marks the data for saving. On the server, sendBlockUpdated makes the game
        // send getUpdatePacket, built from getUpdateTag, to watching clients.
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    // ── Ticker serwera ───────────────────────────────────────────────

    public static void tickSerwer(Level poziom, BlockPos pos, BlockState stan, KomputerBE be) {
        be.licznik++;
        if (be.wlaczony) {
            // Energy is charged every tick while the computer is on, plus the film surcharge while
            // playing. When zuzyj returns false, the computer powers off and the rest of this tick
            // is skipped, including the periodic checks.
            int koszt = Konfig.FE_KOMPUTER.get() + (be.grajacy() ? Konfig.FE_FILM.get() : 0);
            if (!be.energia.zuzyj(koszt)) {
                be.wylacz();
                return;
            }
            // The 0.3 s margin lets the position pass the end before pausing. Setting pozPauzy to
            // filmCzas makes the next wznow restart from 0.
            if (be.grajacy() && be.pozycjaSurowa() >= be.filmCzas + 0.3) {
                // Koniec filmu — sam wpada w pauzę.
                be.pozPauzy = be.filmCzas;
                be.pauza = true;
                be.synchronizuj();
            }
        }
        // licznik is incremented first, so these checks run on ticks 20, 40, 100 and so on, never
        // on the first tick. They run whether or not the computer is on.
        if (be.licznik % 20 == 0) be.sprawdzPobierane();
        if (be.licznik % 40 == 0) {
            int e = be.energia.getEnergyStored();
            // Resends only on a change of more than 1000 FE since the last send, or on reaching or
            // leaving zero. For example, after sending 5000, a reading of 4200 waits and 3900
            // syncs.
            if (Math.abs(e - be.wyslanaEnergia) > 1000 || (e == 0) != (be.wyslanaEnergia == 0)) {
                be.wyslanaEnergia = e;
                be.synchronizuj();
            }
        }
        if (be.licznik % 100 == 0) be.sprawdzPolaczenia();
    }

    /** Postęp pobierania → wpisy na pulpicie (+ wykrycie błędów). */
    private void sprawdzPobierane() {
        boolean zmiana = false;
        for (Film f : pulpit) {
            // Only POBIERA entries are polled. They become GOTOWY when ready or BLAD on failure and
            // are not polled again.
            if (f.stan != Film.POBIERA) continue;
            YtSerwis.Stan s = YtSerwis.stan(f.id);
            // With no status yet for this id, the entry stays as it is until a later poll.
            if (s == null) continue;
            // Only non-empty titles and channels and positive durations overwrite the entry, so a
            // partial status keeps earlier data.
            if (!s.tytul().isEmpty() && !s.tytul().equals(f.tytul)) { f.tytul = s.tytul(); zmiana = true; }
            if (!s.kanal().isEmpty() && !s.kanal().equals(f.kanal)) { f.kanal = s.kanal(); zmiana = true; }
            if (s.czas() > 0 && s.czas() != f.czas) { f.czas = s.czas(); zmiana = true; }
            if (s.gotowe()) { f.stan = Film.GOTOWY; f.postep = 100; zmiana = true; }
            else if (s.bladPobierania() || "brak".equals(s.stan())) {
                f.stan = Film.BLAD;
                f.blad = s.blad().isEmpty() ? "Nie udało się pobrać" : s.blad();
                zmiana = true;
            } else if (s.postep() != f.postep) { f.postep = s.postep(); zmiana = true; }
        }
        // At most one sync per poll, however many entries changed.
        if (zmiana) synchronizuj();
    }

    /** Usuwa wpisy załadowanych urządzeń, które nie wskazują już na ten komputer. */
    private void sprawdzPolaczenia() {
        boolean zmiana = false;
        for (List<BlockPos> lista : List.of(monitory, glosniki)) {
            // Walks backwards so that removing index i does not shift entries not yet visited.
            for (int i = lista.size() - 1; i >= 0; i--) {
                BlockPos p = lista.get(i);
                // Devices in unloaded chunks are kept, so a link survives while its chunk is
                // unloaded.
                if (!level.isLoaded(p)) continue;
                BlockEntity be = level.getBlockEntity(p);
                // A block that is no longer a monitor or speaker yields null, which never equals
                // worldPosition, so its entry is dropped too.
                BlockPos kto = be instanceof MonitorBE m ? m.komputer
                        : be instanceof GlosnikBE g ? g.komputer : null;
                if (!worldPosition.equals(kto)) {
                    lista.remove(i);
                    zmiana = true;
                }
            }
        }
        if (zmiana) synchronizuj();
    }

    // ── Zapis / wczytanie / synchronizacja ───────────────────────────

    @Override
    protected void saveAdditional(CompoundTag t, HolderLookup.Provider rej) {
        super.saveAdditional(t, rej);
        zapiszStan(t);
    }

    /**
     * Shared by the world save and the update tag, so clients receive the same fields that are
     * saved.
     */
    private void zapiszStan(CompoundTag t) {
        t.putInt("energia", energia.getEnergyStored());
        t.putBoolean("wl", wlaczony);
        t.putLong("boot", bootDo);
        ListTag l = new ListTag();
        for (Film f : pulpit) l.add(f.zapisz());
        t.put("pulpit", l);
        t.putString("film", film);
        t.putString("ft", filmTytul);
        t.putInt("fc", filmCzas);
        t.putBoolean("pauza", pauza);
        t.putLong("start", startMs);
        t.putDouble("pp", pozPauzy);
        t.putFloat("gl", glosnosc);
        t.putString("app", aplikacja);
        t.putString("kto", uzytkownik);
        t.putString("q", zapytanie);
        t.put("mon", pozycje(monitory));
        t.put("glo", pozycje(glosniki));
    }

    @Override
    protected void loadAdditional(CompoundTag t, HolderLookup.Provider rej) {
        super.loadAdditional(t, rej);
        energia.ustaw(t.getInt("energia"));
        wlaczony = t.getBoolean("wl");
        bootDo = t.getLong("boot");
        pulpit.clear();
        for (Tag e : t.getList("pulpit", Tag.TAG_COMPOUND)) pulpit.add(Film.wczytaj((CompoundTag) e));
        film = t.getString("film");
        filmTytul = t.getString("ft");
        filmCzas = t.getInt("fc");
        // Without a "pauza" key the film loads paused, matching the field default; a missing "gl"
        // gives volume 0.8 below.
        pauza = !t.contains("pauza") || t.getBoolean("pauza");
        startMs = t.getLong("start");
        pozPauzy = t.getDouble("pp");
        glosnosc = t.contains("gl") ? t.getFloat("gl") : 0.8f;
        aplikacja = t.getString("app");
        uzytkownik = t.getString("kto");
        zapytanie = t.getString("q");
        czytajPozycje(t.getList("mon", Tag.TAG_INT_ARRAY), monitory);
        czytajPozycje(t.getList("glo", Tag.TAG_INT_ARRAY), glosniki);
        // Only getUpdateTag writes "teraz". On a client it aligns ZegarSerwera with the server
        // clock, while saved world data lacks the key.
        if (t.contains("teraz")) ZegarSerwera.synchronizuj(t.getLong("teraz"));
    }

    static ListTag pozycje(List<BlockPos> lista) {
        ListTag l = new ListTag();
        for (BlockPos p : lista) l.add(NbtUtils.writeBlockPos(p));
        return l;
    }

    static void czytajPozycje(ListTag l, List<BlockPos> do_) {
        do_.clear();
        for (Tag e : l) {
            int[] a = ((IntArrayTag) e).getAsIntArray();
            // The target list is cleared first, so loading replaces it rather than appending;
            // arrays that are not exactly three ints are skipped.
            if (a.length == 3) do_.add(new BlockPos(a[0], a[1], a[2]));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider rej) {
        CompoundTag t = new CompoundTag();
        zapiszStan(t);
        // Adds the server clock value, which loadAdditional on the client uses to align its clock.
        t.putLong("teraz", ZegarSerwera.teraz());
        return t;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}

package pl.valnovo.pc.blok;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import pl.valnovo.pc.Konfig;
import pl.valnovo.pc.Rejestr;

/**
 * Głośnik podpięty kablem audio do komputera. Ma własny bufor energii, z którego
 * pobiera prąd tylko wtedy, gdy komputer gra.
 */
public class GlosnikBE extends BlockEntity {
    public static final int LEWY = 0, PRAWY = 1, MONO = 2;
    public static final String[] KANALY = {"lewy", "prawy", "mono"};

    public final Energia energia = new Energia(20_000, 1_000, this::setChanged);
    public BlockPos komputer;          // pozycja komputera z kablem audio lub null
    public int kanal = MONO;
    public boolean zasilony;           // stan zasilania wysyłany do klienta

    public GlosnikBE(BlockPos pos, BlockState stan) { super(Rejestr.GLOSNIK_BE.get(), pos, stan); }

    /** Podłączony komputer albo null, gdy brak kabla lub chunk komputera nie jest załadowany. */
    public KomputerBE komputerBE() {
        if (komputer == null || level == null || !level.isLoaded(komputer)) return null;
        return level.getBlockEntity(komputer) instanceof KomputerBE k ? k : null;
    }

    private int licznik;

    /** Pobiera energię, gdy komputer gra, aktualizuje stan zasilania i co 100 ticków
     *  sprawdza, czy komputer wciąż ma ten głośnik na liście. */
    public static void tickSerwer(Level poziom, BlockPos pos, BlockState stan, GlosnikBE be) {
        be.licznik++;
        KomputerBE k = be.komputerBE();
        boolean gra = (k != null && k.grajacy());
        int koszt = Konfig.FE_GLOSNIK.get();
        // While playing, the cost is drawn every tick. A short buffer draws nothing and reports
        // unpowered.
        boolean ma = gra ? be.energia.zuzyj(koszt)
                         : be.energia.getEnergyStored() >= Math.max(1, koszt * 20);  // zapas na 20 ticków grania
        // włączenie od razu, wyłączenie najwyżej co 10 ticków
        if (ma != be.zasilony && (ma || be.licznik % 10 == 0)) {
            be.zasilony = ma;
            be.synchronizuj();
        }
        // odłącz, gdy komputer zniknął albo nie zna już tego głośnika
        if (be.licznik % 100 == 0 && be.komputer != null && poziom.isLoaded(be.komputer)
                && (!(poziom.getBlockEntity(be.komputer) instanceof KomputerBE kk) || !kk.glosniki.contains(pos))) {
            be.komputer = null;
            be.synchronizuj();
        }
    }

    /** Pozycje głośników załadowanych po stronie klienta. */
    public static final Set<BlockPos> KLIENT = ConcurrentHashMap.newKeySet();
    /**
     * An immutable copy is stored so that the set key cannot change.
     */
    @Override public void onLoad() { super.onLoad(); if (level != null && level.isClientSide) KLIENT.add(worldPosition.immutable()); }
    @Override public void setRemoved() { super.setRemoved(); if (level != null && level.isClientSide) KLIENT.remove(worldPosition); }
    @Override public void onChunkUnloaded() { super.onChunkUnloaded(); if (level != null && level.isClientSide) KLIENT.remove(worldPosition); }

    public void synchronizuj() {
        setChanged();
        if (level != null && !level.isClientSide)
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    protected void saveAdditional(CompoundTag t, HolderLookup.Provider rej) {
        super.saveAdditional(t, rej);
        zapisz(t);
        // energia trafia tylko do zapisu, nie do danych wysyłanych klientowi
        t.putInt("energia", energia.getEnergyStored());
    }
    private void zapisz(CompoundTag t) {
        if (komputer != null) t.put("komputer", NbtUtils.writeBlockPos(komputer));
        t.putInt("kanal", kanal);
        t.putBoolean("zas", zasilony);
    }
    @Override
    protected void loadAdditional(CompoundTag t, HolderLookup.Provider rej) {
        super.loadAdditional(t, rej);
        komputer = NbtUtils.readBlockPos(t, "komputer").orElse(null);
        // A missing key falls back to MONO. getInt would give 0, which is LEWY.
        kanal = t.contains("kanal") ? t.getInt("kanal") : MONO;
        zasilony = t.getBoolean("zas");
        // A missing "energia" leaves the buffer unchanged.
        if (t.contains("energia")) energia.ustaw(t.getInt("energia"));
    }

    /** Dane wysyłane klientowi (bez energii). */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider rej) { CompoundTag t = new CompoundTag(); zapisz(t); return t; }
    @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}

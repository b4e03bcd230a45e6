/*
 * Computer block with a facing and an on/off state. It creates a KomputerBE, ticks it only on the
 * server and turns right-clicks into power actions. The client decides by itself whether to open
 * the interface, using an energy test that matches the server's power-on check. The server powers
 * the computer on or off, or reports its charge. Replacing the block with a different one unplugs
 * every cable and drops the cables as items.
 */
package pl.valnovo.pc.blok;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import pl.valnovo.pc.Rejestr;
import pl.valnovo.pc.klient.KlientHaki;

/**
 * Komputer. PPM = włącz (albo pokaż stan zasilania, gdy za mało prądu) i otwórz
 * interfejs; Shift+PPM = wyłącz albo pokaż stan zasilania.
 */
public class KomputerBlock extends Urzadzenie {

    /**
     * Codec required by BaseEntityBlock; it rebuilds the block from its properties.
     */
    public static final MapCodec<KomputerBlock> KODEK = simpleCodec(KomputerBlock::new);
    public static final BooleanProperty WLACZONY = BooleanProperty.create("wlaczony");

    public KomputerBlock(BlockBehaviour.Properties wl) {
        super(wl, Ksztalt.kierunki(
                new double[][]{{4, 0, 1, 12, 15, 15}}));
        // By default the block faces north and is off. PRZOD is inherited from Urzadzenie, whose
        // state definition the override below extends with WLACZONY.
        registerDefaultState(stateDefinition.any().setValue(PRZOD, Direction.NORTH)
                .setValue(WLACZONY, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() { return KODEK; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        super.createBlockStateDefinition(b);
        b.add(WLACZONY);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState s) {
        return new KomputerBE(pos, s);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level poziom, BlockState s, BlockEntityType<T> typ) {
        // No ticker on the client; all energy use and playback timing run in KomputerBE.tickSerwer
        // on the server.
        return poziom.isClientSide ? null
                : createTickerHelper(typ, Rejestr.KOMPUTER_BE.get(), KomputerBE::tickSerwer);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState s, Level poziom, BlockPos pos, Player gracz, BlockHitResult traf) {
        if (poziom.getBlockEntity(pos) instanceof KomputerBE k) {
            return uzyj(k, poziom, gracz, gracz.isShiftKeyDown());
        }
        return InteractionResult.PASS;
    }

    /**
     * Runs on both sides for one click. The client opens the interface when not sneaking and the
     * computer is on or holds at least MIN_START, matching the server's check below. On the
     * server, sneaking turns the computer off or shows its power. Otherwise the server starts the
     * computer or shows why it cannot.
     */
    static InteractionResult uzyj(KomputerBE k, Level poziom, Player gracz, boolean shift) {
        if (poziom.isClientSide) {
            if (!shift && (k.wlaczony || k.energia.getEnergyStored() >= KomputerBE.MIN_START)) {
                KlientHaki.otworzKomputer(k.getBlockPos());
            }
            return InteractionResult.SUCCESS;
        }
        if (shift) {
            if (k.wlaczony) { k.wylacz(); gracz.displayClientMessage(Component.literal("Komputer wyłączony"), true); }
            else stanZasilania(k, gracz);
            return InteractionResult.CONSUME;
        }
        if (k.wlaczony) return InteractionResult.CONSUME; // interfejs już otwiera klient
        if (k.energia.getEnergyStored() < KomputerBE.MIN_START) {
            stanZasilania(k, gracz);
        } else {
            k.wlacz();
        }
        return InteractionResult.CONSUME;
    }

    /** Stan zasilania: czerwień, gdy za mało, żeby ruszyć, żółć w przeciwnym razie, z wartością FE. */
    private static void stanZasilania(KomputerBE k, Player gracz) {
        // For example, 1500 FE gives red "1500 / 2000" and 3000 FE gives yellow "3000 / 100000".
        int e = k.energia.getEnergyStored();
        if (e < KomputerBE.MIN_START) {
            gracz.displayClientMessage(Component.literal(
                    "Brak zasilania! Podłącz prąd (np. Universal Cable z Mekanism) — "
                            + e + " / " + KomputerBE.MIN_START + " FE do startu")
                    .withStyle(ChatFormatting.RED), true);
        } else {
            gracz.displayClientMessage(Component.literal(
                    "Zasilanie: " + e + " / " + KomputerBE.POJEMNOSC + " FE")
                    .withStyle(ChatFormatting.YELLOW), true);
        }
    }

    @Override
    protected void onRemove(BlockState s, Level poziom, BlockPos pos, BlockState nowy, boolean tlok) {
        // Skipped when only the state changes, such as WLACZONY toggled by wlacz, so the cables
        // stay attached. It runs on the server when the block is broken or replaced by another
        // block.
        if (!s.is(nowy.getBlock()) && !poziom.isClientSide
                && poziom.getBlockEntity(pos) instanceof KomputerBE k) {
            // Kable spadają na ziemię — wracają jako przedmioty, nie znikają.
            int[] kable = Polaczenia.odepnijWszystko(poziom, k);
            // Index 0 holds the HDMI count and index 1 the audio count returned by
            // odepnijWszystko; each is turned into a stack and dropped at the block.
            upusc(poziom, pos, Polaczenia.kabel(TypKabla.HDMI, kable[0]));
            upusc(poziom, pos, Polaczenia.kabel(TypKabla.AUDIO, kable[1]));
        }
        // Called after the cables are handled, since the base call removes the block entity.
        super.onRemove(s, poziom, pos, nowy, tlok);
    }
}

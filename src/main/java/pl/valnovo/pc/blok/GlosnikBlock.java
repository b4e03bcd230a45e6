/*
 * Defines the speaker block and its GlosnikBE entity. Only the server ticks it, for power and link
 * checks. A plain right-click cycles the audio channel and reports cable, power and stored energy,
 * while shift-click unplugs the audio cable and gives it back. Breaking a speaker with a cable
 * unplugs it and drops the cable.
 */
package pl.valnovo.pc.blok;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import pl.valnovo.pc.Rejestr;

/**
 * Głośnik: PPM przełącza kanał, Shift+PPM odpina kabel audio.
 */
public class GlosnikBlock extends Urzadzenie {
    public static final MapCodec<GlosnikBlock> KODEK = simpleCodec(GlosnikBlock::new);

    public GlosnikBlock(BlockBehaviour.Properties wl) {
        super(wl, Ksztalt.kierunki(new double[][]{{4.5, 0, 5, 11.5, 11, 11}}));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return KODEK; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState s) { return new GlosnikBE(pos, s); }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level poziom, BlockState s, BlockEntityType<T> typ) {
        // No client ticker: energy use and the 100-tick link check run only in
        // GlosnikBE.tickSerwer on the server.
        return poziom.isClientSide ? null : createTickerHelper(typ, Rejestr.GLOSNIK_BE.get(), GlosnikBE::tickSerwer);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState s, Level poziom, BlockPos pos, Player gracz, BlockHitResult traf) {
        if (!(poziom.getBlockEntity(pos) instanceof GlosnikBE g)) return InteractionResult.PASS;
        // The client changes nothing; the new channel reaches it through synchronizuj from the
        // server.
        if (poziom.isClientSide) return InteractionResult.SUCCESS;
        if (gracz.isShiftKeyDown()) {
            if (g.komputer != null) {
                Polaczenia.wypnijZKomputera(poziom, pos, g.komputer);
                g.komputer = null;
                g.synchronizuj();
                if (!gracz.getAbilities().instabuild) gracz.getInventory().placeItemBackInInventory(Polaczenia.kabel(TypKabla.AUDIO, 1));
                gracz.displayClientMessage(Component.literal("Odpięto kabel audio"), true);
            }
        } else {
            // Cycles LEWY→PRAWY→MONO→LEWY; the modulo over KANALY.length wraps 2 back to 0.
            g.kanal = (g.kanal + 1) % GlosnikBE.KANALY.length;
            g.synchronizuj();
            // "zasilony" is also shown when the speaker is unpowered but holds any energy.
            String stan = g.komputer == null ? "brak kabla audio" : g.zasilony || g.energia.getEnergyStored() > 0 ? "zasilony" : "brak prądu!";
            // The message is gold when there is no cable or the buffer is empty, otherwise green.
            gracz.displayClientMessage(Component.literal("Głośnik: kanał " + GlosnikBE.KANALY[g.kanal] + " · " + stan + " · " + g.energia.getEnergyStored() + " FE")
                .withStyle(g.komputer == null || g.energia.getEnergyStored() == 0 ? ChatFormatting.GOLD : ChatFormatting.GREEN), true);
        }
        // CONSUME is returned on the server for both branches, including shift-click with no
        // cable.
        return InteractionResult.CONSUME;
    }

    /** Zniszczony głośnik z kablem odpina się od komputera i upuszcza kabel audio. */
    @Override
    protected void onRemove(BlockState s, Level poziom, BlockPos pos, BlockState nowy, boolean tlok) {
        // Same-block guard: the cable is dropped only when the block actually stops being a
        // speaker.
        if (!s.is(nowy.getBlock()) && !poziom.isClientSide && poziom.getBlockEntity(pos) instanceof GlosnikBE g && g.komputer != null) {
            Polaczenia.wypnijZKomputera(poziom, pos, g.komputer);
            upusc(poziom, pos, Polaczenia.kabel(TypKabla.AUDIO, 1));
        }
        super.onRemove(s, poziom, pos, nowy, tlok);
    }
}

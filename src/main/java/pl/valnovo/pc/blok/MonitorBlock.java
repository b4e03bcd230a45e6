/*
 * Monitor block with a four-box shape from Ksztalt and a MonitorBE entity holding the linked
 * computer. Sneak-clicking on the server unlinks both sides and returns the HDMI cable. A plain
 * click hands control to KomputerBlock.uzyj when a loaded computer is linked, otherwise it shows a
 * no-signal message. Breaking the block unlinks it and drops the cable.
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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Monitor: pokazuje obraz komputera podłączonego kablem HDMI. */
public class MonitorBlock extends Urzadzenie {

    public static final MapCodec<MonitorBlock> KODEK = simpleCodec(MonitorBlock::new);

    // Powierzchnia ekranu w pikselach bloku.
    public static final float EKRAN_X0 = 0.5f, EKRAN_X1 = 15.5f, EKRAN_Y0 = 4f, EKRAN_Y1 = 12.4375f, EKRAN_Z = 7f;

    public MonitorBlock(BlockBehaviour.Properties wlasciwosci) {
        // Boxes are pixel corners for a north-facing monitor: base, neck, casing and casing back.
        super(wlasciwosci, Ksztalt.kierunki(
                new double[]{4, 0, 8, 12, 1, 13},     // podstawa
                new double[]{7, 1, 9.5, 9, 4, 11},    // nóżka
                new double[]{0, 3.5, 7, 16, 13, 8.5}, // obudowa
                new double[]{3, 5, 8.5, 13, 11.5, 10})); // tył obudowy
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return KODEK;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState stan) {
        return new MonitorBE(pos, stan);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState stan, Level poziom, BlockPos pos, Player gracz,
                                               BlockHitResult traf) {
        if (!(poziom.getBlockEntity(pos) instanceof MonitorBE m)) return InteractionResult.PASS;

        if (gracz.isShiftKeyDown()) {
            // Only the server changes links; the client still returns success so the hand swings.
            if (!poziom.isClientSide && m.komputer != null) {
                // Runs before komputer is cleared, because the computer's position is needed to
                // remove this monitor from its lists.
                Polaczenia.wypnijZKomputera(poziom, pos, m.komputer);
                m.komputer = null;
                // Marks the entity dirty and pushes the now-empty link to clients.
                m.synchronizuj();
                if (!gracz.getAbilities().instabuild) {
                    // Creative players get no cable back.
                    gracz.getInventory().placeItemBackInInventory(Polaczenia.kabel(TypKabla.HDMI, 1));
                }
                gracz.displayClientMessage(Component.literal("Odpięto kabel HDMI"), true);
            }
            return InteractionResult.sidedSuccess(poziom.isClientSide);
        }

        // Null when nothing is linked, the computer's chunk is not loaded, or that position no
        // longer holds a KomputerBE.
        KomputerBE k = m.komputerBE();
        if (k == null) {
            if (!poziom.isClientSide) {
                gracz.displayClientMessage(Component.literal(
                        "Brak sygnału — podłącz monitor do komputera kablem HDMI").withStyle(ChatFormatting.GOLD), true);
            }
            return InteractionResult.sidedSuccess(poziom.isClientSide);
        }
        return KomputerBlock.uzyj(k, poziom, gracz, false);
    }

    @Override
    protected void onRemove(BlockState stan, Level poziom, BlockPos pos, BlockState nowy, boolean tlok) {
        // The block check skips state-only changes, such as a new facing, so the link survives
        // them. Only a real replacement or break unlinks.
        if (!stan.is(nowy.getBlock()) && !poziom.isClientSide
                && poziom.getBlockEntity(pos) instanceof MonitorBE m && m.komputer != null) {
            Polaczenia.wypnijZKomputera(poziom, pos, m.komputer);
            // One HDMI cable drops at the monitor's position, matching the one used to link it.
            upusc(poziom, pos, Polaczenia.kabel(TypKabla.HDMI, 1));
        }
        // Runs last, because the base removal takes away the block entity read above.
        super.onRemove(stan, poziom, pos, nowy, tlok);
    }
}

/*
 * Defines the screen block, a thin plate at the back of its space whose block entity is an
 * EkranBE. On placement it copies the facing of a screen it is stuck onto, so neighbouring screens
 * can join into one formation. Right-click first asks the formation for its state. Shift-click
 * unplugs the HDMI cable from the formation's source screen. A plain click reports a broken
 * rectangle or a missing signal, or else hands the click to the linked computer. Breaking a screen
 * that has a cable unplugs it and drops the cable.
 */
package pl.valnovo.pc.blok;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Ekran: cienka płyta na tylnej ścianie bloku. Sąsiednie ekrany o tym samym
 * kierunku tworzą formację (EkranBE.Formacja), która pokazuje komputer podpięty
 * kablem HDMI do jednego z ekranów.
 */
public class EkranBlock extends Urzadzenie {
    /**
     * Codec built from the single-argument constructor via simpleCodec and returned by codec().
     */
    public static final MapCodec<EkranBlock> KODEK = simpleCodec(EkranBlock::new);
    /** Współrzędna Z przedniej ściany ekranu w pikselach bloku. */
    public static final float PRZOD_Z = 14f;

    public EkranBlock(BlockBehaviour.Properties wl) {
        // One box covering the full 16×16 face, from z = PRZOD_Z (14) to 16 pixels, so the plate
        // is 2 pixels deep; Ksztalt.kierunki builds the shapes from it.
        super(wl, Ksztalt.kierunki(new double[][]{{0, 0, PRZOD_Z, 16, 16, 16}}));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return KODEK; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState s) { return new EkranBE(pos, s); }

    /**
     * Ekran stawiany na innym ekranie przejmuje jego kierunek, żeby dało się
     * budować formacje.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The block the player clicked on, which lies opposite the clicked face; e.g. clicking the
        // top of a screen gives face UP, so the screen one block below is checked.
        BlockState obok =
            ctx.getLevel().getBlockState(ctx.getClickedPos().relative(ctx.getClickedFace().getOpposite()));
        // Only PRZOD is copied onto the default state; for any other neighbour the parent's
        // placement logic decides the facing.
        if (obok.is(this)) return defaultBlockState().setValue(Urzadzenie.PRZOD, obok.getValue(Urzadzenie.PRZOD));
        return super.getStateForPlacement(ctx);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState s, Level poziom, BlockPos pos, Player gracz, BlockHitResult traf) {
        if (!(poziom.getBlockEntity(pos) instanceof EkranBE e)) return InteractionResult.PASS;
        EkranBE.Formacja f = e.formacja();
        // Shift+PPM: odepnij kabel HDMI od ekranu-źródła formacji
        if (gracz.isShiftKeyDown()) {
            // The source entity is looked up again and its komputer checked, since the cached
            // formation only stores a position.
            if (!poziom.isClientSide && f.zrodlo() != null
                    && poziom.getBlockEntity(f.zrodlo()) instanceof EkranBE z && z.komputer != null) {
                Polaczenia.wypnijZKomputera(poziom, z.getBlockPos(), z.komputer);
                z.komputer = null;
                // synchronizuj also bumps EkranBE.WERSJA, so every screen recomputes its formation
                // and loses the source.
                z.synchronizuj();
                if (!gracz.getAbilities().instabuild)
                    gracz.getInventory().placeItemBackInInventory(Polaczenia.kabel(TypKabla.HDMI, 1));
                gracz.displayClientMessage(Component.literal("Odpięto kabel HDMI od ekranu"), true);
            }
            // The client gets SUCCESS and the server CONSUME, even when nothing was unplugged.
            return InteractionResult.sidedSuccess(poziom.isClientSide);
        }
        // Formacja niebędąca pełnym prostokątem: tylko komunikat
        if (!f.dobra()) {
            // The shape is checked before any computer lookup, so a broken rectangle never reaches
            // the computer even when a cable is plugged in.
            if (!poziom.isClientSide)
                gracz.displayClientMessage(Component.literal(
                    "Ekrany muszą tworzyć pełny prostokąt (max 32×18)")
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResult.sidedSuccess(poziom.isClientSide);
        }
        // Goes through the formation source, so any screen of a rectangle reaches the same
        // computer.
        KomputerBE k = e.komputerBE();
        if (k == null) {
            // brak podpiętego komputera
            if (!poziom.isClientSide)
                gracz.displayClientMessage(Component.literal(
                    "Ekran " + f.w() + "×" + f.h() + " — brak sygnału. Podłącz go do komputera kablem HDMI")
                    .withStyle(ChatFormatting.GOLD), true);
            return InteractionResult.sidedSuccess(poziom.isClientSide);
        }
        return KomputerBlock.uzyj(k, poziom, gracz, false);
    }

    /** Zniszczony ekran z kablem odpina się od komputera i upuszcza kabel HDMI. */
    @Override
    protected void onRemove(BlockState s, Level poziom, BlockPos pos, BlockState nowy, boolean tlok) {
        // The same-block guard skips state-only changes, so the cable is released only when the
        // screen really disappears.
        if (!s.is(nowy.getBlock()) && !poziom.isClientSide
            && poziom.getBlockEntity(pos) instanceof EkranBE e && e.komputer != null) {
            Polaczenia.wypnijZKomputera(poziom, pos, e.komputer);
            upusc(poziom, pos, Polaczenia.kabel(TypKabla.HDMI, 1));
        }
        // Parent removal runs last, so the block entity is still readable above.
        super.onRemove(s, poziom, pos, nowy, tlok);
    }
}

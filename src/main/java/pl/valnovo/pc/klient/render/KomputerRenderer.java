/*
 * Draws HDMI cables from a computer to each linked monitor or screen, and audio cables to each
 * linked speaker, by passing block-relative end points to Kable. Each cable starts at a socket on
 * the computer's back, whose position depends on its index in the list, and leaves backward. It
 * ends at a point on the device chosen by that device's own facing and enters the device from
 * behind. The bounding box covers every linked device, and off-screen drawing is enabled whenever
 * any link exists.
 */
package pl.valnovo.pc.klient.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import pl.valnovo.pc.Rejestr;
import pl.valnovo.pc.blok.KomputerBE;
import pl.valnovo.pc.blok.Ksztalt;
import pl.valnovo.pc.blok.TypKabla;
import pl.valnovo.pc.blok.Urzadzenie;

/** Rysuje kable od komputera do podłączonych monitorów i głośników. */
public class KomputerRenderer implements BlockEntityRenderer<KomputerBE> {
    public KomputerRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(KomputerBE k, float pt, PoseStack ps, MultiBufferSource bufory, int swiatlo,
                       int nakladka) {
        Level poziom = k.getLevel();
        // Light sampling in Kable needs a level, so nothing is drawn without one.
        if (poziom == null) return;
        BlockPos baza = k.getBlockPos();
        Direction przod = k.getBlockState().getValue(Urzadzenie.PRZOD);
        Direction tyl = przod.getOpposite();

        for (int i = 0; i < k.monitory.size(); i++) {
            BlockPos m = k.monitory.get(i);
            Direction pm = przod(poziom, m);
            // Each further monitor's socket is shifted 1.1 units along the first coordinate.
            Vec3 a = Ksztalt.punkt(9.5 + i * 1.1, 11, 15, przod); // gniazda obrazu z tyłu obudowy
            boolean ekran = poziom.getBlockState(m).is(Rejestr.EKRAN.get());
            // The device position minus the base gives an end point relative to the computer, the
            // frame Kable expects.
            Vec3 b = Vec3.atLowerCornerOf(m.subtract(baza)).add(ekran
                    ? Ksztalt.punkt(8, 2, 15.8, pm) // ekran formacyjny
                    : Ksztalt.punkt(8, 8, 10, pm)); // monitor
            Kable.rysuj(ps, bufory, poziom, baza, a, tyl, b, pm.getOpposite(),
                    TypKabla.HDMI.kolor, 0.022f);
        }
        for (int i = 0; i < k.glosniki.size(); i++) {
            BlockPos g = k.glosniki.get(i);
            Direction pg = przod(poziom, g);
            // Four sockets per row, each row 1.2 lower; the sixth speaker (i = 5) gets 5 + 1 = 6
            // and 5.5 − 1.2 = 4.3.
            Vec3 a = Ksztalt.punkt(5 + i % 4 * 1.0, 5.5 - i / 4 * 1.2, 15, przod); // gniazda audio w rzędach po 4
            Vec3 b = Vec3.atLowerCornerOf(g.subtract(baza)).add(Ksztalt.punkt(8, 5, 11, pg));
            Kable.rysuj(ps, bufory, poziom, baza, a, tyl, b, pg.getOpposite(),
                    TypKabla.AUDIO.kolor, 0.014f);
        }
    }

    private static Direction przod(Level poziom, BlockPos p) {
        BlockState s = poziom.getBlockState(p);
        // A block without a PRZOD property is treated as facing NORTH.
        return s.hasProperty(Urzadzenie.PRZOD) ? s.getValue(Urzadzenie.PRZOD) : Direction.NORTH;
    }

    @Override
    public AABB getRenderBoundingBox(KomputerBE k) {
        AABB box = new AABB(k.getBlockPos());
        for (BlockPos p : k.monitory) box = box.minmax(new AABB(p));
        for (BlockPos p : k.glosniki) box = box.minmax(new AABB(p));
        // Inflated by one block to leave room for the sag and the control points sticking out past
        // the end blocks.
        return box.inflate(1);
    }

    @Override
    public boolean shouldRenderOffScreen(KomputerBE k) {
        // With any cable present, the computer is still drawn when its own block is out of view,
        // so cables reaching into view do not vanish.
        return !k.monitory.isEmpty() || !k.glosniki.isEmpty();
    }

    public int getViewDistance() {
        return 96;
    }
}

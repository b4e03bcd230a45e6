/*
 * Tests how devices are placed and shaped. A device placed alone faces the player, and a screen
 * placed next to another screen takes its facing. Collision shapes turn with the facing, and block
 * states rotate and mirror consistently. The last test checks that Ksztalt.punkt gives the same
 * points as rotating by -obrotY around the block centre, which is how renderers turn models.
 */
package pl.valnovo.pc.blok;

import static org.junit.jupiter.api.Assertions.*;
import static pl.valnovo.pc.Gra.G;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import pl.valnovo.pc.Gra;
import pl.valnovo.pc.Rejestr;

/** Stawianie: przód do gracza, ekran przy ekranie, kształty i obrót (zadanie 5). */
class StawianiePrzyklady {

    /**
     * Reads the block state at height 64, where the tests place their blocks.
     */
    static BlockState stan(int x, int z) { return G.swiat.getBlockState(new BlockPos(x, 64, z)); }
    /**
     * Takes the first box of the shape in block-local coordinates from 0 to 1.
     */
    static AABB pudlo(BlockState s) { return s.getShape(G.swiat, new BlockPos(0, 0, 0)).toAabbs().get(0); }

    @Test
    void przodDoGracza() {
        Gra.nowySwiat(); // gracz stoi w (0.5, 64, 0.5)
        G.polecenie("postaw komputer 0 64 3");
        G.polecenie("postaw komputer 3 64 0");
        // The player stands at (0.5, 64, 0.5). A block south of the player at z 3 faces north
        // toward them, and a block east at x 3 faces west.
        assertEquals(Direction.NORTH, stan(0, 3).getValue(Urzadzenie.PRZOD));
        assertEquals(Direction.WEST, stan(3, 0).getValue(Urzadzenie.PRZOD));
        // The computer box is 0.25 to 0.75 wide across its front, and the same box turns 90
        // degrees when the computer faces west.
        assertEquals(new AABB(.25, 0, .0625, .75, .9375, .9375), pudlo(stan(0, 3)));
        assertEquals(new AABB(.0625, 0, .25, .9375, .9375, .75), pudlo(stan(3, 0)));
        G.polecenie("postaw ekran 0 64 5 south");
        G.polecenie("postaw ekran 1 64 5"); // przy ekranie: bierze jego przód
        G.polecenie("postaw ekran 5 64 5"); // sam: przodem do gracza
        assertEquals(Direction.SOUTH, stan(1, 5).getValue(Urzadzenie.PRZOD));
        assertEquals(Direction.NORTH, stan(5, 5).getValue(Urzadzenie.PRZOD));
        // The south-facing screen is a plate 0.125 deep along z.
        assertEquals(new AABB(0, 0, 0, 1, 1, .125), pudlo(stan(1, 5))); // płyta przy tylnej ścianie
    }

    @Test
    void obrotILustro() {
        assertNotNull(G); // mod załadowany, rejestry gotowe
        // Rotates a north-facing default state 90 degrees clockwise, which gives east and keeps
        // the WLACZONY flag.
        BlockState s = Rejestr.KOMPUTER.get().defaultBlockState().setValue(KomputerBlock.WLACZONY, true)
                .rotate(Rotation.CLOCKWISE_90);
        assertEquals(Direction.EAST, s.getValue(Urzadzenie.PRZOD));
        assertTrue(s.getValue(KomputerBlock.WLACZONY));
        // Mirroring front to back turns east into west, while mirroring left to right leaves east
        // unchanged.
        assertEquals(Direction.WEST, s.mirror(Mirror.FRONT_BACK).getValue(Urzadzenie.PRZOD));
        assertEquals(Direction.EAST, s.mirror(Mirror.LEFT_RIGHT).getValue(Urzadzenie.PRZOD));
        // renderery obracają o -obrotY wokół osi Y: ma to dać te same punkty co kształty
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // The pixel point (4, 3, 1) is moved to the block centre by subtracting 0.5 and
            // rotated by -obrotY. After adding 0.5 back, it must match punkt, with y unchanged at
            // 3/16.
            double a = Math.toRadians(-Ksztalt.obrotY(d)), x = 4 / 16.0 - .5, z = 1 / 16.0 - .5;
            Vec3 p = Ksztalt.punkt(4, 3, 1, d);
            assertEquals(x * Math.cos(a) + z * Math.sin(a) + .5, p.x, 1e-9, d.toString());
            assertEquals(-x * Math.sin(a) + z * Math.cos(a) + .5, p.z, 1e-9, d.toString());
            assertEquals(3 / 16.0, p.y, 1e-9);
        }
    }
}

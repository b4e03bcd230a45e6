/*
 * Opens the computer screen for a block position on the client.
 */
package pl.valnovo.pc.klient;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import pl.valnovo.pc.klient.ekran.EkranKomputera;

/** Klienckie akcje wywoływane przy obsłudze pakietów. */
public final class KlientHaki {
    private KlientHaki() {}

    public static void otworzKomputer(BlockPos pos) {
        var mc = Minecraft.getInstance();
        // An already open computer screen is left in place, so a repeated request does not replace
        // it.
        if (!(mc.screen instanceof EkranKomputera)) {
            mc.setScreen(new EkranKomputera(pos));
        }
    }

}

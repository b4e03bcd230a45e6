/*
 * Client handlers for server packets: search results go to the computer screen, while the config
 * packet sets the media base address and synchronizes the server clock.
 */
package pl.valnovo.pc.klient;

import pl.valnovo.pc.ZegarSerwera;
import pl.valnovo.pc.klient.ekran.EkranKomputera;
import pl.valnovo.pc.klient.media.Media;
import pl.valnovo.pc.siec.Pakiety;

/** Klienckie handlery pakietów. */
public final class KlientPakiety {
    private KlientPakiety() {}

    public static void wyniki(Pakiety.WynikiS2C p) { EkranKomputera.wyniki(p); }

    public static void konfig(Pakiety.KonfigS2C p) {
        Media.ustawBaze(p.mediaUrl());
        ZegarSerwera.synchronizuj(p.teraz());
    }

}

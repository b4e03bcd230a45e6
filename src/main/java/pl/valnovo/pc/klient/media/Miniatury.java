/*
 * Caches the YouTube thumbnail for each video id as a texture. The first call stores an entry and
 * starts the download. The completion callback decodes the JPEG and parks the pixels in the
 * entry's volatile fields. A later call uploads them into a new TeksturaStrumienia and frees the
 * decoded image. WPISY is a plain HashMap that only tekstura and sprzataj touch; the callback
 * writes only obraz and blad.
 */
package pl.valnovo.pc.klient.media;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import pl.valnovo.pc.TacticalPC;

/** Miniatura klipu z YouTube na obudowę. */
public final class Miniatury {

    private static final class Wpis {

        final ResourceLocation loc;
        TeksturaStrumienia tekstura;
        volatile Jpeg.Obraz obraz; // zdekodowany, czeka na wgranie do tekstury
        volatile boolean blad;
        long uzyty;

        Wpis(String id) {

            // Lowercases the id, turns other characters into underscores and appends the hex hash,
            // so ids that become the same text usually still differ.
            this.loc = TacticalPC.id("miniatura/"
                    + id.toLowerCase().replaceAll("[^a-z0-9_-]", "_")
                    + Integer.toHexString(id.hashCode()));
        }
    }

    private static final Map<String, Wpis> WPISY = new HashMap<>();

    private Miniatury() {}

    /** {@code null} = jeszcze nie ma. Inaczej lokacja tekstury miniatury. */
    public static ResourceLocation tekstura(String id) {

        Wpis w = WPISY.get(id);
        if (w == null) {
            Wpis nowy = new Wpis(id);
            // Stored before the download starts, so later calls find the entry and do not fetch
            // again; a failure only sets blad.
            WPISY.put(id, nowy);
            Siec.pobierz("https://i.ytimg.com/vi/" + id + "/mqdefault.jpg")
                    .whenComplete((d, e) -> {

                        if (e != null) {
                            nowy.blad = true;

                            return;
                        }

                        // Runs on the download's completion thread, not the caller's.
                        Jpeg.Obraz o = Jpeg.dekoduj(d, 0, d.length);
                        if (o == null) {
                            nowy.blad = true;
                        } else {
                            nowy.obraz = o;
                        }
                    });
            w = nowy;
        }
        w.uzyty = System.currentTimeMillis();
        Jpeg.Obraz o = w.obraz;
        // Registers and uploads once; close comes after wgraj because it frees the STB pixel
        // memory.
        if (w.tekstura == null && o != null) {
            w.tekstura = new TeksturaStrumienia();
            Minecraft.getInstance().getTextureManager().register(w.loc, w.tekstura);
            w.tekstura.wgraj(o.piksele(), o.w(), o.h());
            o.close();
            w.obraz = null;
        }

        // Null until the upload has happened.
        return w.tekstura != null ? w.loc : null;
    }

    public static void sprzataj() {

        long teraz = System.currentTimeMillis();
        Iterator<Wpis> it = WPISY.values().iterator();
        while (it.hasNext()) {
            Wpis w = it.next();
            // Drops entries unused for 90 s, or failed entries unused for 10 s; the next tekstura
            // call then starts a new download.
            if (teraz - w.uzyty > 90_000 || (w.blad && teraz - w.uzyty > 10_000)) {
                if (w.tekstura != null) {
                    Minecraft.getInstance().getTextureManager().release(w.loc);
                }

                // Frees pixels that were decoded but never uploaded.
                Jpeg.Obraz o = w.obraz;
                if (o != null) {
                    o.close();
                }
                it.remove();
            }
        }
    }
}

/*
 * Handles computer actions that a player sends from the screen, on the server. obsluz rejects the
 * packet unless the block is loaded, holds a KomputerBE and the player passes blisko. It then runs
 * power-on, sitting and standing directly, and passes any other action to wlaczony only while the
 * computer is on and not booting. Searches and downloads go through YtSerwis, and search results
 * return to the player asynchronously as a WynikiS2C packet built on the server thread.
 * OSTATNIE_SZUKANIE is shared by all computers, so the search rate limit is per player, not per
 * computer.
 */
package pl.valnovo.pc.serwer;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import pl.valnovo.pc.TacticalPC;
import pl.valnovo.pc.blok.Film;
import pl.valnovo.pc.blok.KomputerBE;
import pl.valnovo.pc.blok.Siedzisko;
import pl.valnovo.pc.siec.Pakiety;

/** Przetwarza akcje komputera wysłane przez gracza z ekranu. */
public final class Akcje {

    /** czas ostatniego szukania na gracza - ochrona przed spamem wyszukiwarki */
    private static final Map<UUID, Long> OSTATNIE_SZUKANIE = new ConcurrentHashMap<>();

    /** listę sprawdza także serwer przy przełączeniu apki - ekran gracza nie jest autorytetem */
    private static final Set<String> APLIKACJE = Set.of("pulpit", "youtube", "pobrane", "film", "komputer");

    private Akcje() {
    }

    /**
     * The loaded check runs before the block entity lookup, so positions in unloaded chunks are
     * rejected before any lookup; a missing or distant computer drops the packet silently.
     */
    public static void obsluz(ServerPlayer g, Pakiety.AkcjaC2S p) {
        BlockPos pos = p.pos();
        if (!g.level().isLoaded(pos)) return;
        if (!(g.level().getBlockEntity(pos) instanceof KomputerBE k) || !blisko(g, k)) return;
        String arg = p.arg();
        switch (p.akcja()) {
            case "wlacz" -> k.wlacz();
            case "siadam" -> usiadz(g);
            // The player is always dismounted, but the session is cleared only when uzytkownik
            // matches this player's name, so someone else standing up never ends another player's
            // session.
            case "wstaje" -> {
                wstan(g);
                // gracz wstaje - zwalnia sesję przy komputerze
                if (k.uzytkownik.equals(g.getGameProfile().getName())) {
                    k.uzytkownik = "";
                    k.synchronizuj();
                }
            }
            default -> {
                if (!k.wlaczony || k.bootuje()) return; // w trakcie startu akcje nie mają skutku
                wlaczony(g, k, p.akcja(), arg);
            }
        }
    }

    /**
     * Reached only with the computer on and finished booting; unknown action names fall to the
     * empty default and do nothing.
     */
    private static void wlaczony(ServerPlayer g, KomputerBE k, String akcja, String arg) {
        switch (akcja) {
            case "wylacz" -> k.wylacz();
            // Restart is simply off then on within the same call, with no delay between them.
            case "restart" -> {
                k.wylacz();
                k.wlacz();
            }
            case "app" -> {
                // The app name from the client is checked against APLIKACJE, so any other string
                // leaves the computer unchanged.
                if (!APLIKACJE.contains(arg)) return;
                k.aplikacja = arg;
                // sesja = ostatni gracz przełączający apki
                k.uzytkownik = g.getGameProfile().getName();
                k.synchronizuj();
            }
            // The query is stripped before szukaj checks its length, so "  abc  " counts as three
            // characters and an all-blank query is rejected as empty.
            case "szukaj" -> szukaj(g, k, arg.strip());
            case "pobierz" -> pobierz(g, k, arg);
            case "graj" -> {
                Film f = k.znajdz(arg);
                // Only films in the GOTOWY state start playing; the app is switched to "film"
                // first, and an unknown id or unfinished download is ignored.
                if (f != null && f.stan == Film.GOTOWY) {
                    k.aplikacja = "film";
                    k.graj(f);
                }
            }
            case "pauza" -> k.pauzuj();
            case "wznow" -> k.wznow();
            case "przewin" -> {
                try {
                    // Malformed numbers and "NaN" are ignored, and nothing is synced.
                    double s = Double.parseDouble(arg);
                    if (!Double.isNaN(s)) k.przewin(s);
                } catch (NumberFormatException ignored) {
                }
            }
            case "stop" -> {
                k.zatrzymajFilm();
                k.synchronizuj();
            }
            case "usun" -> {
                Film f = k.znajdz(arg);
                if (f != null) {
                    // If the removed film is the one currently set in k.film, playback is stopped
                    // before it leaves the desktop list.
                    if (f.id.equals(k.film)) k.zatrzymajFilm();
                    k.pulpit.remove(f);
                    k.synchronizuj();
                }
            }
            case "glosnosc" -> {
                try {
                    // Clamped to 0..1, e.g. "1.5" gives 1 and "-3" gives 0; "NaN" is ignored like a
                    // malformed number.
                    float v = Float.parseFloat(arg);
                    if (Float.isNaN(v)) return;
                    k.glosnosc = Math.max(0F, Math.min(1F, v));
                    k.synchronizuj();
                } catch (NumberFormatException ignored) {
                }
            }
            default -> {
            }
        }
    }

    /** szuka na YouTube przez pomocnika - wynik wraca pakietem */
    private static void szukaj(ServerPlayer g, KomputerBE k, String q) {
        // Example: with searches at 1000 ms and 2200 ms, the second is dropped because 1200 <
        // 1500; its time is not stored, so the next search is allowed from 2500 ms.
        if (q.isEmpty() || q.length() > 100) return;
        long teraz = System.currentTimeMillis();
        Long ost = OSTATNIE_SZUKANIE.get(g.getUUID());
        if (ost != null && teraz - ost < 1500) return; // ≥1,5 s między szukaniami
        // The time is stored before the request, so failed searches still count toward the limit.
        OSTATNIE_SZUKANIE.put(g.getUUID(), teraz);
        k.zapytanie = q;
        k.aplikacja = "youtube";
        k.uzytkownik = g.getGameProfile().getName();
        k.synchronizuj();
        // The position is read now so the asynchronous callback can build its packet without going
        // back to the block entity.
        BlockPos pos = k.getBlockPos();
        // The completion is moved onto the server thread before touching the player. On failure
        // the list is empty and the error text is set; on success the error text is empty.
        YtSerwis.szukaj(q).whenComplete((wyniki, blad) -> g.server.execute(() -> {
            if (g.hasDisconnected()) return; // gracz zniknął - nie ma do kogo wysyłać
            String b = blad == null ? "" : "YouTube nie odpowiada, spróbuj jeszcze raz";
            PacketDistributor.sendToPlayer(g, new Pakiety.WynikiS2C(pos, q,
                    wyniki == null ? List.of() : wyniki, b));
        }));
    }

    /** włącza pobieranie - nowy film ląduje na pulpicie */
    private static void pobierz(ServerPlayer g, KomputerBE k, String id) {
        // Ids not matching the 11-character pattern are dropped before any lookup or request.
        if (!YtSerwis.ID.matcher(id).matches()) return;
        Film f = k.znajdz(id);
        if (f != null) {
            // film już jest na pulpicie: ponawia tylko nieudane pobieranie
            if (f.stan == Film.BLAD) {
                f.stan = Film.POBIERA;
                f.postep = 0;
                f.blad = "";
                YtSerwis.pobierz(id);
                k.synchronizuj();
            }
            return;
        }
        // The desktop limit applies only to new films; retrying a failed one above does not need a
        // free slot.
        if (k.pulpit.size() >= KomputerBE.MAX_FILMOW) {
            g.displayClientMessage(Component.literal("Pulpit pełny — usuń jakiś film z folderu Pobrane"), true);
            return;
        }
        // Title, channel and length come from cached search results when the id is known;
        // otherwise the title is "Film " plus the id, the channel is empty and the length 0.
        Pakiety.Wynik w = YtSerwis.znany(id);
        f = new Film(id, w != null ? w.tytul() : "Film " + id, w != null ? w.kanal() : "",
                w != null ? w.czas() : 0, Film.POBIERA);
        // Index 0 puts the new film at the start of the desktop list.
        k.pulpit.add(0, f); // najnowsze na górze listy
        YtSerwis.pobierz(id);
        k.synchronizuj();
    }

    /**
     * The player must be within 10 blocks of the computer (100 squared) or within 36 blocks of any
     * monitor. Example: 12 blocks from the computer but 30 from a monitor gives 900 < 1296, so it
     * passes.
     */
    private static boolean blisko(ServerPlayer g, KomputerBE k) {
        if (g.distanceToSqr(k.getBlockPos().getCenter()) < 100) return true;
        for (BlockPos m : k.monitory) {
            if (g.distanceToSqr(m.getCenter()) < 36 * 36) return true;
        }
        return false;
    }

    /** gracz siada przy komputerze (encja Siedzisko + ride) */
    private static void usiadz(ServerPlayer g) {
        // nie siada w locie ani podczas spadania
        if (g.isPassenger() || g.isSpectator() || g.getAbilities().flying
                || g.isFallFlying() || g.getDeltaMovement().y < -0.2) {
            TacticalPC.LOG.debug("TacticalPC: {} nie siada (pasażer={}, lata={}, ruch={})",
                    g.getGameProfile().getName(), g.isPassenger(),
                    g.getAbilities().flying, g.getDeltaMovement());
            return;
        }
        // The seat is spawned at the player's own position and yaw, so sitting does not move or
        // turn the player.
        Siedzisko s = new Siedzisko(g.level(), g.getX(), g.getY(), g.getZ(), g.getYRot());
        g.level().addFreshEntity(s);
        boolean ok = g.startRiding(s, true);
        // A seat the player failed to mount is discarded at once, so no empty seat entity stays in
        // the world.
        if (!ok) s.discard();
        TacticalPC.LOG.info("TacticalPC: {} siada przy komputerze: {}",
                g.getGameProfile().getName(), ok);
    }

    /**
     * Only a Siedzisko vehicle is left and discarded; a player riding anything else stays mounted.
     */
    private static void wstan(ServerPlayer g) {
        if (g.getVehicle() instanceof Siedzisko s) {
            g.stopRiding();
            s.discard();
        }
    }
}

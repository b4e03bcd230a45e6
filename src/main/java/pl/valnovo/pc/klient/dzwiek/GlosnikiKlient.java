/*
 * Decides on each client tick which speakers play and keeps their sound instances in step with
 * their computers. Candidates are powered speakers whose computer is playing and which are within
 * range, capped at the nearest six. Sounds no longer wanted are stopped, and sounds whose film,
 * start time or channel changed are restarted. New sounds start once enough audio segments are
 * loaded or a wait runs out. The static maps GRAJA, CZEKA_OD and MEMBRANA carry state between
 * ticks and are emptied together by zatrzymajWszystko, while membrana uses the playing set to
 * animate speaker cones.
 */
package pl.valnovo.pc.klient.dzwiek;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

import pl.valnovo.pc.blok.GlosnikBE;
import pl.valnovo.pc.blok.KomputerBE;
import pl.valnovo.pc.klient.media.FilmDane;
import pl.valnovo.pc.klient.media.Media;

/**
 * Spina dźwięki głośników w świecie: BE dostarcza stan (film/startMs/glosnosc), tu tlumaczymy
 * na {@link DzwiekGlosnika}.
 * - GRAJA: max 6 głośników naraz, wybrane jako najbliższe
 * - CZEKA_OD: od kiedy głośnik czeka na segmenty audio przed startem
 */
public final class GlosnikiKlient {

    private GlosnikiKlient() {}

    /** Max jednoczesnie grajacych glosnikow. */
    private static final int MAX_NARAZ = 6;
    /** Zasięg słyszalności głośnika w blokach. */
    private static final double ZASIEG = 40.0;

    /**
     * A speaker's running sound with its stream; podpis is compared each tick to tell whether the
     * sound must be restarted.
     */
    private static final class Gra {
        final DzwiekGlosnika dzwiek;
        final StrumienGlosnika strumien;
        final String podpis; // co gra {film|startMs|kanal} - zmiana => przestaw dźwięk
        Gra(DzwiekGlosnika d, StrumienGlosnika s, String p) { this.dzwiek = d; this.strumien = s; this.podpis = p; }
    }

    private static final Map<BlockPos, Gra> GRAJA = new HashMap<>();
    /**
     * Holds entries only for speakers still wanted; they are trimmed each tick and removed when
     * the sound starts.
     */
    private static final Map<BlockPos, Long> CZEKA_OD = new HashMap<>();
    /** Symulowana membrana - amplituda rośnie szybko, opada wolno. */
    private static final Map<BlockPos, Float> MEMBRANA = new HashMap<>();

    /** Wywoływane co tick klienta. */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel poziom = mc.level;
        // With no level or player nothing can be heard, so all sounds and state are dropped, e.g.
        // after leaving a world.
        if (poziom == null || mc.player == null) { zatrzymajWszystko(); return; }

        // 1. kandydaci: zasilone, komputer gra, w zasięgu; max MAX_NARAZ najbliższych
        List<GlosnikBE> chetne = new ArrayList<>();
        for (BlockPos p : GlosnikBE.KLIENT) {
            // KLIENT may hold positions whose block entity is gone or of another type; those are
            // skipped.
            if (!(poziom.getBlockEntity(p) instanceof GlosnikBE g)) continue;
            KomputerBE k = g.komputerBE();
            if (g.zasilony && k != null && k.grajacy()
                    && mc.player.distanceToSqr(p.getCenter()) < ZASIEG * ZASIEG) {
                chetne.add(g);
            }
        }
        chetne.sort(Comparator.comparingDouble(g -> mc.player.distanceToSqr(g.getBlockPos().getCenter())));
        if (chetne.size() > MAX_NARAZ) chetne = chetne.subList(0, MAX_NARAZ);
        Map<BlockPos, GlosnikBE> maGrac = new HashMap<>();
        for (GlosnikBE g : chetne) maGrac.put(g.getBlockPos(), g);

        // 2. co już nie ma grać (wyłączony/za daleko) - STOP
        Iterator<Map.Entry<BlockPos, Gra>> it = GRAJA.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Gra> e = it.next();
            // Stops any speaker that left the nearest set, e.g. the seventh-nearest once a closer
            // speaker appears.
            if (!maGrac.containsKey(e.getKey())) {
                e.getValue().dzwiek.zatrzymaj();
                it.remove();
            }
        }
        // A speaker that drops out and returns starts its wait again from scratch.
        CZEKA_OD.keySet().retainAll(maGrac.keySet());

        // 3. kandydaci: zapewnij że grają to co trzeba
        for (GlosnikBE g : chetne) {
            // k is not null here because step 1 admitted only speakers whose computer exists and
            // is playing.
            KomputerBE k = g.komputerBE();
            FilmDane d = Media.film(k.film);
            FilmDane.Info i = d.info();
            // Without loaded info or an audio track the speaker is skipped this tick and tried
            // again on the next.
            if (i == null || i.audio() == null) continue;
            FilmDane.Audio a = i.audio();
            double poz = k.pozycjaSurowa();
            BlockPos pos = g.getBlockPos();
            // podpis = co ma grać (film, start, kanal); glosnosc zmieniana na żywo przez ustawGlosnosc
            String podpis = k.film + "|" + k.startMs + "|" + g.kanal;

            Gra gr = GRAJA.get(pos);
            // Same signature and still playing: only the volume follows the computer live.
            if (gr != null && gr.podpis.equals(podpis) && !gr.dzwiek.isStopped()) {
                gr.dzwiek.ustawGlosnosc(k.glosnosc);
                continue;
            }
            // A changed signature or a finished sound is stopped here and replaced below.
            if (gr != null) { gr.dzwiek.zatrzymaj(); GRAJA.remove(pos); }

            // start dopiero gdy segmenty audio na najbliższe 4,5 s są gotowe, najdłużej czekamy 4 s
            double od = Math.max(0, poz);
            // Segments covering 4.5 s from the position; e.g. rate 48000 with 48000 samples per
            // segment at poz 10 gives s0 = 10 and s1 = 14.
            int s0 = (int) (od * a.rate() / a.probekNaSeg());
            int s1 = (int) ((od + 4.5) * a.rate() / a.probekNaSeg());
            boolean gotowe = true;
            // Capped at the last segment so the end of a film never checks segments past it; every
            // segment in range is checked, with no early exit.
            for (int s = s0; s <= Math.min(s1, a.segmentow() - 1); s++) {
                gotowe &= d.audio(s) != null;
            }
            // The wait clock starts on the first tick a speaker is wanted but not playing, even
            // before its start time.
            long czeka = CZEKA_OD.computeIfAbsent(pos, x -> System.currentTimeMillis());
            // More than 50 ms before the start nothing plays yet, though the wait clock is already
            // running.
            if (poz < -0.05) continue;
            // Missing segments delay the start by at most 4000 ms from the first wait; after that
            // the sound starts and the stream outputs silence where data is absent.
            if (!gotowe && System.currentTimeMillis() - czeka < 4000) continue;
            CZEKA_OD.remove(pos);

            // The position is read again and rounded to a sample, e.g. 2.5 s at 44100 Hz gives
            // 110250; a slightly negative position yields a negative sample, which the stream
            // plays as silence.
            long probka = Math.round(k.pozycjaSurowa() * a.rate());
            StrumienGlosnika st = new StrumienGlosnika(d, a, probka, g.kanal);
            DzwiekGlosnika dz = new DzwiekGlosnika(pos, st, k.glosnosc);
            mc.getSoundManager().play(dz);
            GRAJA.put(pos, new Gra(dz, st, podpis));
        }
    }

    /**
     * Poziom RMS grającego teraz fragmentu głośnika 0..1, wygładzony jak membrana:
     * narastanie szybkie, opad wolny.
     */
    public static float membrana(GlosnikBE g, float dt) {
        // The target stays 0 unless this speaker owns a sound and its computer still plays, so the
        // cone then eases back to rest.
        float cel = 0f;
        if (GRAJA.containsKey(g.getBlockPos())) {
            KomputerBE k = g.komputerBE();
            if (k != null && k.grajacy()) {
                FilmDane d = Media.film(k.film);
                FilmDane.Info i = d.info();
                if (i != null && i.audio() != null) {
                    FilmDane.Audio a = i.audio();
                    // Truncates to a sample index; a negative position before the start leaves the
                    // target at 0.
                    long p = (long) (k.pozycjaSurowa() * a.rate());
                    if (p >= 0) {
                        int seg = (int) (p / a.probekNaSeg());
                        // Only data already present is read; a null segment leaves the target at
                        // 0.
                        short[][] s = d.audioJesliJest(seg);
                        if (s != null) {
                            int j0 = (int) (p - (long) seg * a.probekNaSeg());
                            double suma = 0; int ile = 0;
                            // Every second sample over up to 512 samples from the current one,
                            // stopping at the segment end, so at most 256 samples feed the RMS.
                            for (int j = j0; j < Math.min(s[0].length, j0 + 512); j += 2) {
                                // Mono data serves any channel, while stereo picks left, right or
                                // the average of both, as the stream does.
                                int v = s.length == 1 ? s[0][j]
                                        : g.kanal == GlosnikBE.LEWY ? s[0][j]
                                        : g.kanal == GlosnikBE.PRAWY ? s[1][j] : (s[0][j] + s[1][j]) / 2;
                                suma += (double) v * v; ile++;
                            }
                            // 9000 counts of RMS map to full level, capped at 1 before the volume
                            // applies; e.g. RMS 4500 at glosnosc 0.8 gives 0.5 × 0.8 = 0.4.
                            if (ile > 0) cel = (float) Math.min(1.0, Math.sqrt(suma / ile) / 9000.0)
                                    * k.glosnosc;
                        }
                    }
                }
            }
        }
        float stare = MEMBRANA.getOrDefault(g.getBlockPos(), 0f);
        // Rising uses factor dt × 0.9 and falling uses dt × 0.25, each capped at 1; e.g. with dt
        // 1, going from 0 toward 0.4 gives 0.36, and falling from 0.36 toward 0 gives 0.27.
        float nowe = cel > stare
                ? stare + (cel - stare) * Math.min(1f, dt * 0.9f)    // atak
                : stare + (cel - stare) * Math.min(1f, dt * 0.25f);  // opad
        MEMBRANA.put(g.getBlockPos(), nowe);
        return nowe;
    }

    /**
     * Number of speakers owning a sound, at most MAX_NARAZ after each tick.
     */
    public static int ileGra() { return GRAJA.size(); }

    public static void zatrzymajWszystko() {
        // Each sound is stopped before the maps are cleared, so no instance keeps playing without
        // an entry left to stop it.
        for (Gra g : GRAJA.values()) g.dzwiek.zatrzymaj();
        GRAJA.clear(); CZEKA_OD.clear(); MEMBRANA.clear();
    }
}

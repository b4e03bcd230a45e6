/*
 * Produces 16-bit signed little-endian mono PCM for one speaker by reading film audio segments
 * directly by sample number, advancing the position with each read. Samples before zero, in
 * segments not yet present or past a segment's data are written as silence. After each read the
 * data source is asked for the current and the next two segments so that later reads find them
 * loaded.
 */
package pl.valnovo.pc.klient.dzwiek;

import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.sounds.AudioStream;

import org.lwjgl.BufferUtils;

import pl.valnovo.pc.blok.GlosnikBE;
import pl.valnovo.pc.klient.media.FilmDane;

/**
 * Strumień audio pojedynczego głośnika - pobiera segmenty wprost po numerze próbki
 * i wybiera kanał (L/R/miks) w locie.
 */
public class StrumienGlosnika implements AudioStream {

    private final FilmDane dane;
    private final FilmDane.Audio a;
    private final int kanal; // 0=L 1=R, inne = miks obu
    private final AudioFormat format;
    /**
     * The next sample to emit; it may start negative, giving silence until it reaches zero.
     */
    private long probka;

    public StrumienGlosnika(FilmDane dane, FilmDane.Audio a, long odProbki, int kanal) {
        this.dane = dane;
        this.a = a;
        this.kanal = kanal;
        this.probka = odProbki;
        this.format = new AudioFormat(a.rate(), 16, 1, true, false);
    }

    @Override
    public AudioFormat getFormat() {
        return format;
    }

    @Override
    public ByteBuffer read(int bajty) {
        odczytow++;
        // Converts the byte request to whole 16-bit samples, at least two, e.g. 4097 bytes gives
        // 2048 samples and 1 byte gives 2.
        int n = Math.max(2, bajty / 2);
        // bufor bezpośredni (direct)
        ByteBuffer wy = BufferUtils.createByteBuffer(n * 2);
        int nps = a.probekNaSeg();
        int seg = -1;
        short[][] s = null;
        for (int i = 0; i < n; i++) {
            long p = probka + i;
            short v = 0;
            if (p >= 0) {
                int sg = (int) (p / nps);
                // A segment is looked up only when the sample crosses into a new one, not for
                // every sample.
                if (sg != seg) {
                    seg = sg;
                    s = dane.audioJesliJest(sg);
                }
                if (s != null) {
                    int j = (int) (p - (long) sg * nps);
                    // Guards against a segment holding fewer than nps samples; the rest of it
                    // plays as silence.
                    if (j < s[0].length) {
                        if (s.length == 1) v = s[0][j];
                        else if (kanal == GlosnikBE.LEWY) v = s[0][j];
                        else if (kanal == GlosnikBE.PRAWY) v = s[1][j];
                        else v = (short) ((s[0][j] + s[1][j]) / 2);
                    }
                }
            }
            wy.putShort(v);
        }
        // The position advances by the full count even where silence was written, so missing data
        // never holds playback back.
        probka += n;
        // Dociągnij bieżący i dwa kolejne segmenty audio.
        if (probka >= 0) {
            int teraz = (int) (probka / nps);
            for (int k = teraz; k <= teraz + 2; k++) dane.audio(k);
        }
        // Sets the limit to the bytes written and rewinds the buffer so the caller reads from the
        // start.
        wy.flip();
        return wy;
    }

    /** Diagnostyka - licznik wywołań read. */
    public static volatile int odczytow;

    @Override
    public void close() {
    }
}

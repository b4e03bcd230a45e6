/*
 * Decodes IMA ADPCM audio blocks into 16-bit PCM, with one output array per channel. Each block
 * starts with a 4-byte header per channel that holds the first sample and the step index. After
 * the header, the channels take turns with 4-byte groups of packed 4-bit codes. dekoduj walks the
 * blocks and writes the header sample. It then passes each nibble to probka, which updates that
 * channel's predictor and step index in the shared pred and idx arrays.
 */
package pl.valnovo.pc.klient.media;

/**
 * Dekoder IMA ADPCM (bloki z nagłówkiem na kanał, 4-bitowe próbki).
 */
public final class Adpcm {

    /**
     * Step-index change for each 4-bit code; the sign bit (8) is ignored, so codes 4 and 12 both
     * add 2.
     */
    private static final int[] INDEKS = {
            -1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};
    /**
     * IMA step sizes, indexed 0..88; every index written into idx is clamped to that range.
     */
    private static final int[] KROK = {
        7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50,
        55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253,
        279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166,
        1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026,
        4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
        15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};

    private Adpcm() {}

    /** @return próbki PCM16, osobna tablica na każdy kanał. */
    public static short[][] dekoduj(byte[] d, int blockAlign, int kanaly, int probekNaBlok) {
        // blok: nagłówek 4 bajty na kanał, dalej po 8 próbek z każdych 4 * kanaly bajtów
        if (kanaly <= 0 || probekNaBlok <= 0 || blockAlign <= 0 || blockAlign / 4 < kanaly
                || probekNaBlok - 1L > 8L * ((blockAlign - 4 * kanaly) / (4 * kanaly))) {
            // Checks that the headers fit and that the block holds enough data groups. Example:
            // blockAlign 1024, 2 channels gives (1024-8)/8 = 127 groups, so at most 1 + 8*127 =
            // 1017 samples per block.
            throw new IllegalArgumentException("złe parametry ADPCM");
        }
        // A trailing partial block is ignored.
        int bloki = d.length / blockAlign;
        short[][] wy = new short[kanaly][bloki * probekNaBlok];
        int[] pred = new int[kanaly];
        int[] idx = new int[kanaly];

        for (int b = 0; b < bloki; b++) {
            int p = b * blockAlign;
            int baza = b * probekNaBlok;
            for (int c = 0; c < kanaly; c++) {
                // nagłówek kanału: próbka 0 jako PCM16 (LE) i indeks kroku
                pred[c] = (short) ((d[p + 4 * c] & 0xFF) | (d[p + 4 * c + 1] << 8));
                // Predictor and index restart from each block's header, so blocks decode
                // independently.
                idx[c] = Math.min(88, Math.max(0, d[p + 4 * c + 2] & 0xFF));
                wy[c][baza] = (short) pred[c];
            }
            // Sample slots that no full 8-sample group reaches stay 0.
            p += 4 * kanaly;
            // kanały na przemian po 4 bajty, czyli po 8 próbek na kanał
            for (int n = 1; n + 8 <= probekNaBlok && p + 4 * kanaly <= (b + 1) * blockAlign; n += 8) {
                for (int c = 0; c < kanaly; c++) {
                    short[] ch = wy[c];
                    for (int k = 0; k < 4; k++) {
                        int v = d[p++] & 0xFF;
                        // Low nibble first, then high nibble, so byte k fills samples n+2k and
                        // n+2k+1.
                        ch[baza + n + 2 * k] = probka(v & 0xF, pred, idx, c);
                        ch[baza + n + 2 * k + 1] = probka(v >> 4, pred, idx, c);
                    }
                }
            }
        }
        return wy;
    }

    private static short probka(int nib, int[] pred, int[] idx, int c) {
        // Example: code 5 with step 7 gives ((2*5+1)*7)>>3 = 77>>3 = 9, and INDEKS[5] then raises
        // the index by 4.
        int roz = ((2 * (nib & 7) + 1) * KROK[idx[c]]) >> 3;
        int p = (nib & 8) != 0 ? pred[c] - roz : pred[c] + roz;
        p = Math.max(-32768, Math.min(32767, p));
        pred[c] = p;
        idx[c] = Math.max(0, Math.min(88, idx[c] + INDEKS[nib]));
        return (short) p;
    }
}

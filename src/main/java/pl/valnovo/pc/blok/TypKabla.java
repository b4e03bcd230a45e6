package pl.valnovo.pc.blok;

/** Typ kabla: nazwa i kolor. */
public enum TypKabla {
    /**
     * Opaque ARGB colours, with alpha FF.
     */
    HDMI("HDMI", 0xFF1A1A1E),
    AUDIO("audio", 0xFF2FB24A);

    public final String nazwa;
    /** ARGB. */
    public final int kolor;

    TypKabla(String nazwa, int kolor) {
        this.nazwa = nazwa;
        this.kolor = kolor;
    }
}

/*
 * Defines the mod's common configuration: the helper API address, the public media address,
 * per-tick energy costs for the computer, playing video and speaker, and the maximum cable length.
 * Every value is added through the one shared builder B, and SPEC is built from it last, so each
 * new entry must be declared between B and SPEC.
 */
package pl.valnovo.pc;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Konfiguracja moda (config/tacticalpc-common.toml). */
public final class Konfig {

    private Konfig() {}

    /**
     * Must stay above every value field: static fields initialize in textual order, and each value
     * calls methods on this builder.
     */
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    public static final ModConfigSpec.ConfigValue<String> API_URL = B
            .comment("Adres pomocnika YouTube na serwerze (wyszukiwanie i pobieranie, tylko z sieci dockera)")
            .define("apiUrl", "http://172.17.0.1:8285");

    public static final ModConfigSpec.ConfigValue<String> MEDIA_URL = B
            .comment("Publiczny adres, z którego gracze pobierają przerobione filmy (wysyłany graczom przy logowaniu)")
            .define("mediaUrl", "https://mody.example/pc/m/");

    public static final ModConfigSpec.IntValue FE_KOMPUTER = B
            .comment("Zużycie prądu przez włączony komputer (FE/tick)")
            .defineInRange("feKomputer", 20, 0, 100000);

    public static final ModConfigSpec.IntValue FE_FILM = B
            .comment("Dodatkowe zużycie, gdy leci film (FE/tick)")
            .defineInRange("feFilm", 10, 0, 100000);

    public static final ModConfigSpec.IntValue FE_GLOSNIK = B
            .comment("Zużycie głośnika, gdy gra (FE/tick)")
            .defineInRange("feGlosnik", 4, 0, 100000);

    /**
     * Bounded to 2..64 blocks, so a cable can never be configured shorter than two blocks.
     */
    public static final ModConfigSpec.IntValue MAX_KABEL = B
            .comment("Maksymalna długość kabla HDMI/audio w blokach")
            .defineInRange("maxKabel", 24, 2, 64);

    /**
     * Built after all define calls; a value declared below this line would not be part of the
     * spec.
     */
    public static final ModConfigSpec SPEC = B.build();
}

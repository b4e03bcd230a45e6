/*
 * Tests mod loading, configuration, player login, the server clock and the creative tab. Most
 * tests drive the shared game G with text commands. They compare the text returned by
 * Gra.wyjscie(), and a test calls it once beforehand to drop earlier output. uruchom starts a
 * separate host JVM so stopping the server and remote-client handshakes can be seen from its
 * printed output.
 */
package pl.valnovo.pc;

import static org.junit.jupiter.api.Assertions.*;
import static pl.valnovo.pc.Gra.G;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import pl.valnovo.pc.klient.media.Media;

/** Ładowanie moda, konfig, logowanie i zakładka (zadania 1–4). */
class ZaladowaniePrzyklady {

    /**
     * Counts only keys in the mod's namespace, so other entries in the same registry do not change
     * the expected numbers.
     */
    static long ile(Registry<?> r) {
        return r.wpisy.keySet().stream().filter(k -> k.getNamespace().equals(TacticalPC.MODID)).count();
    }

    @Test
    void rejestracje() {
        // The expected counts are, in order, for blocks, items, block entity types, entity types,
        // sound events and creative tabs.
        assertEquals(List.of(4L, 6L, 4L, 1L, 3L, 1L), List.of(ile(Registry.dla(Registries.BLOCK)),
                ile(Registry.dla(Registries.ITEM)), ile(Registry.dla(Registries.BLOCK_ENTITY_TYPE)),
                ile(Registry.dla(Registries.ENTITY_TYPE)), ile(Registry.dla(Registries.SOUND_EVENT)),
                ile(Registry.dla(Registries.CREATIVE_MODE_TAB))));
        assertNotNull(Registry.dla(Registries.ENTITY_TYPE).get(TacticalPC.id("siedzisko")));
        // Set equality fails on any extra or missing channel: exactly one payload id goes to the
        // server and two go to the client.
        assertEquals(Set.of(TacticalPC.id("akcja")), PayloadRegistrar.DO_SERWERA.keySet());
        assertEquals(Set.of(TacticalPC.id("wyniki"), TacticalPC.id("konfig")), PayloadRegistrar.DO_KLIENTA.keySet());
        Gra.nowySwiat();
        G.polecenie("postaw komputer 0 64 3");
        G.polecenie("postaw glosnik 2 64 3");
        G.polecenie("postaw monitor 4 64 3");
        var fe = Capabilities.EnergyStorage.BLOCK;
        // assertSame checks that the capability is the computer's own energia object, not an equal
        // copy, here asked for on the east side.
        assertSame(((pl.valnovo.pc.blok.KomputerBE) G.swiat.getBlockEntity(new BlockPos(0, 64, 3))).energia,
                G.swiat.getCapability(fe, new BlockPos(0, 64, 3), Direction.EAST));
        assertSame(((pl.valnovo.pc.blok.GlosnikBE) G.swiat.getBlockEntity(new BlockPos(2, 64, 3))).energia,
                G.swiat.getCapability(fe, new BlockPos(2, 64, 3), null));
        assertNull(G.swiat.getCapability(fe, new BlockPos(4, 64, 3), null));
    }

    /** Gospodarz w osobnej JVM z podanymi właściwościami; zwraca to, co wypisał. */
    static String uruchom(String... wlasciwosci) throws Exception {
        Path kat = Files.createTempDirectory("tacticalpc");
        Files.createDirectories(kat.resolve("config"));
        // Each run gets a fresh temporary directory with a config file that points apiUrl at a
        // loopback address.
        Files.writeString(kat.resolve("config/tacticalpc-common.toml"), "apiUrl = \"http://127.0.0.1:9\"\n");
        // The child uses the same java binary and classpath as the test JVM, so the host class and
        // the mod classes resolve there.
        List<String> k = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path")));
        // The properties go before the main class, so they become system properties of the child
        // and not program arguments.
        k.addAll(List.of(wlasciwosci));
        k.addAll(List.of("gospodarz.Gospodarz", "target/classes", kat.toString()));
        // Stderr is merged into stdout so one read captures everything, and closing stdin means
        // the child sees end of input at once.
        Process p = new ProcessBuilder(k).redirectErrorStream(true).start();
        p.getOutputStream().close();
        // The test fails if the host has not exited within 30 seconds, and its output is read only
        // after it exits.
        assertTrue(p.waitFor(30, TimeUnit.SECONDS), "gospodarz nie skończył");
        return new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    void zatrzymanieIZdalnyKlient() throws Exception {
        // With the stop property, the server must report that it stopped and no chat line may
        // appear.
        String s = uruchom("-Dtacticalpc.zatrzymaj=true");
        assertTrue(s.contains("[serwer] zatrzymany") && !s.contains("[czat]"), s);
        // A remote client without the mod's channels must be disconnected. The expected message is
        // built from the same styled component, so its formatting matches what the host prints.
        s = uruchom("-Dtacticalpc.testBezKanalow=true", "-Dgospodarz.zdalny=true");
        assertTrue(s.contains("[rozłączono] " + Component.literal("Na serwerze jest nowy mod: TacticalPC\n\n")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD).zKolorami()), s);
        assertTrue(s.contains("tacticalpc-1.0.0.jar do folderu mods") && !s.contains("[czat]"), s);
        // klient z kanałami moda wchodzi
        s = uruchom("-Dgospodarz.zdalny=true");
        assertTrue(!s.contains("[rozłączono]") && s.contains("Nowy mod: komputer z YouTube"), s);
    }

    @Test
    void konfig() throws Exception {
        // Reads the config file the game wrote under Gra.KATALOG and checks every default value,
        // plus the comment and range lines written for maxKabel.
        Path plik = Gra.KATALOG.resolve("config/tacticalpc-common.toml");
        String s = Files.readString(plik);
        for (String w : List.of("apiUrl = \"http://127.0.0.1:9\"", "feKomputer = 20", "feFilm = 10", "feGlosnik = 4",
                "maxKabel = 24", "# Maksymalna długość kabla", "# Zakres: 2 ~ 64")) assertTrue(s.contains(w), w + "\n" + s);
        assertEquals("http://127.0.0.1:9", Konfig.API_URL.get());
        Path inny = Files.createTempFile("tacticalpc", ".toml");
        // feKomputer 100001 is above its limit and is clamped to 100000, maxKabel 30 lies in 2..64
        // and is kept, and mediaUrl 5 has the wrong type and falls back to the default.
        Files.writeString(inny, "feKomputer = 100001\nmaxKabel = 30\nmediaUrl = 5\n");
        try {
            Konfig.SPEC.wczytaj(inny);
            assertEquals(List.of(100000, 30, "https://mody.example/pc/m/"),
                    List.of(Konfig.FE_KOMPUTER.get(), Konfig.MAX_KABEL.get(), Konfig.MEDIA_URL.get()));
            // Loading also rewrites the file with the corrected value.
            assertTrue(Files.readString(inny).contains("feKomputer = 100000"));
        } finally {
            // Reloads the real file in finally so later tests see maxKabel 24 again, even when an
            // assertion above fails.
            Konfig.SPEC.wczytaj(plik);
        }
        assertEquals(24, Konfig.MAX_KABEL.get());
    }

    @Test
    void logowanie() {
        G.gracz.setPersistentData(new CompoundTag()); // jak nowy gracz
        // Sets a wrong media base and a clock 60 s ahead, so the test can show that logging in
        // resets both.
        Media.ustawBaze("http://inny/");
        ZegarSerwera.synchronizuj(System.currentTimeMillis() + 60_000);
        G.wyloguj();
        Gra.wyjscie();
        G.zaloguj();
        // After login the media base comes from apiUrl with /m/ appended, and the clock offset is
        // back within 100 ms of zero.
        assertEquals("http://127.0.0.1:9/m/", Media.baza());
        assertEquals(0, roznica(), 100);
        String s = Gra.wyjscie();
        // The first login shows the welcome and JEI lines. The second login, with the same player
        // data, shows no chat line at all.
        assertTrue(s.contains("Nowy mod: komputer z YouTube") && s.contains("Receptury w JEI"), s);
        G.wyloguj();
        G.zaloguj();
        assertFalse(Gra.wyjscie().contains("[czat]"));
    }

    /**
     * A positive result means the synchronised server clock is ahead of local time.
     */
    static long roznica() { return ZegarSerwera.teraz() - System.currentTimeMillis(); }

    @Test
    void zegar() {
        // Each step starts from the previous offset. 10 000 toward 9 000 gives 9 995. 9 995 toward
        // 11 000 rises at once. 11 000 toward 0 is a drop of 11 s, so the clock jumps. The 2 ms
        // tolerance covers time passing between calls.
        ZegarSerwera.synchronizuj(System.currentTimeMillis() + 10_000);
        assertEquals(10_000, roznica(), 2);
        ZegarSerwera.synchronizuj(System.currentTimeMillis() + 9_000); // maleje najwyżej o 5 ms
        assertEquals(9_995, roznica(), 2);
        ZegarSerwera.synchronizuj(System.currentTimeMillis() + 11_000); // rośnie od razu
        assertEquals(11_000, roznica(), 2);
        ZegarSerwera.synchronizuj(System.currentTimeMillis()); // skok o ponad 2 s
        assertEquals(0, roznica(), 2);
    }

    @Test
    void zakladka() {
        // Prints and then discards earlier output, so only the tab listing is compared below.
        G.wypisz();
        Gra.wyjscie();
        G.polecenie("zakladka");
        String k = " / PPM na jednym końcu, potem na drugim\n";
        // The tab title comes first, then each entry on a two-space indent, and both cable lines
        // end with the same usage hint k.
        assertEquals("  [TacticalPC]\n  Komputer\n  Monitor\n  Głośnik\n  Ekran kinowy\n"
                + "  Kabel HDMI — Komputer ↔ monitor / ekran (do 4 wyjść)" + k
                + "  Kabel audio — Komputer ↔ głośnik" + k, Gra.wyjscie());
    }
}

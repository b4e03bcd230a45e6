package pl.valnovo.pc;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import gospodarz.Gospodarz;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Gra dla testów: przykładowy gospodarz uruchomiony raz na cały przebieg, tak jak robi to start,
 * z konfigiem wskazującym na zamknięty port na 127.0.0.1.
 */
public final class Gra {
    private Gra() {}

    private static final ByteArrayOutputStream WYJSCIE = new ByteArrayOutputStream();
    public static final Path KATALOG;
    public static final Gospodarz G;

    static {
        try {
            KATALOG = Files.createTempDirectory("tacticalpc");
            Files.createDirectories(KATALOG.resolve("config"));
            Files.writeString(KATALOG.resolve("config/tacticalpc-common.toml"),
                    "apiUrl = \"http://127.0.0.1:9\"\nmediaUrl = \"http://127.0.0.1:9/m/\"\n");
            G = new Gospodarz(Path.of("target/classes"), KATALOG, false, new PrintStream(WYJSCIE, true, StandardCharsets.UTF_8));
            G.zaloguj();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Pusty świat; gracz wychodzi i wchodzi do niego na nowo. */
    public static Gospodarz nowySwiat() {
        G.wyloguj();
        G.swiat = new ServerLevel(G.serwer, Level.OVERWORLD);
        G.zaloguj();
        wyjscie();
        return G;
    }

    /** To, co gospodarz wypisał od ostatniego wywołania. */
    public static String wyjscie() {
        synchronized (WYJSCIE) {
            String s = WYJSCIE.toString(StandardCharsets.UTF_8);
            WYJSCIE.reset();
            return s;
        }
    }
}

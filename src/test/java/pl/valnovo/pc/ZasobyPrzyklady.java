/*
 * Checks that each registered block, item and sound has its resource files on the test classpath.
 * Blocks need blockstates, models with their parent chains and textures, and loot tables, and each
 * block must also exist as an item. Items need models, recipes and language keys. Sounds need
 * entries in sounds.json and their ogg files. Fixed GUI textures and the mods.toml id and version
 * are checked last. A missing file fails through czytaj's assertNotNull, while plik and model turn
 * resource ids into paths.
 */
package pl.valnovo.pc;

import static org.junit.jupiter.api.Assertions.*;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

import pl.valnovo.pc.klient.ekran.Rysownik;

class ZasobyPrzyklady {
    static String czytaj(String sciezka) throws IOException {
        // Paths are resolved from the classpath root. A missing resource fails with its path, and
        // the stream is closed by try-with-resources.
        try (InputStream in = ZasobyPrzyklady.class.getResourceAsStream("/" + sciezka)) {
            assertNotNull(in, "brak zasobu " + sciezka);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static JsonObject json(String sciezka) throws IOException {
        return JsonParser.parseString(czytaj(sciezka)).getAsJsonObject();
    }

    /** "tacticalpc:block/x" → plik assets/tacticalpc/<katalog>/block/x<rozszerzenie>; inne przestrzenie nazw pomija. */
    static String plik(String id, String katalog, String rozszerzenie) throws IOException {
        // For example, "tacticalpc:block/komputer" with models and .json reads
        // assets/tacticalpc/models/block/komputer.json. An id without a namespace parses as
        // minecraft and is skipped too.
        ResourceLocation r = ResourceLocation.parse(id);
        // The path is built before the namespace check but is only read for the mod's own
        // namespace.
        String p = "assets/tacticalpc/" + katalog + "/" + r.getPath() + rozszerzenie;
        return r.getNamespace().equals("tacticalpc") ? czytaj(p) : "";
    }

    /** Model, jego rodzice i każda tekstura, którą nazywają. */
    static void model(String id) throws IOException {
        String t = plik(id, "models", ".json");
        // An empty result means a foreign namespace, which ends the walk up the parent chain at
        // vanilla models.
        if (t.isEmpty()) return;
        JsonObject m = JsonParser.parseString(t).getAsJsonObject();
        if (m.has("parent")) model(m.get("parent").getAsString());
        if (m.has("textures"))
            for (var e : m.getAsJsonObject("textures").entrySet())
                if (!e.getValue().getAsString().startsWith("#")) plik(e.getValue().getAsString(), "textures", ".png");
    }

    @Test
    void kazdyWpisMaZasoby() throws IOException {
        // Reading Gra.G forces Gra's static initialisation, so the registries are filled before
        // they are iterated.
        Gra.G.getClass();
        JsonObject lang = json("assets/tacticalpc/lang/en_us.json");
        List<String> bloki = new ArrayList<>();
        for (ResourceLocation b : Registry.dla(Registries.BLOCK).wpisy.keySet()) {
            String n = b.getPath();
            bloki.add(n);
            // Every variant in the blockstate must name a model, and that model's whole chain is
            // checked.
            for (var w : json("assets/tacticalpc/blockstates/" + n + ".json").getAsJsonObject("variants").entrySet())
                model(w.getValue().getAsJsonObject().get("model").getAsString());
            czytaj("data/tacticalpc/loot_table/blocks/" + n + ".json");
        }
        var przedmioty = Registry.dla(Registries.ITEM).wpisy;
        for (var e : przedmioty.entrySet()) {
            String n = e.getKey().getPath();
            // Item models are looked up as tacticalpc:item/<name>, and each item also needs a
            // recipe and a language key from getDescriptionId.
            model("tacticalpc:item/" + n);
            czytaj("data/tacticalpc/recipe/" + n + ".json");
            Item i = e.getValue();
            assertTrue(lang.has(i.getDescriptionId()), i.getDescriptionId());
        }
        // Each block name must also appear among the item names, so each block has an item.
        assertTrue(przedmioty.keySet().stream().map(ResourceLocation::getPath).toList().containsAll(bloki));
        JsonObject dzwieki = json("assets/tacticalpc/sounds.json");
        for (ResourceLocation d : Registry.dla(Registries.SOUND_EVENT).wpisy.keySet()) {
            assertTrue(dzwieki.has(d.getPath()), d.toString());
            for (JsonElement s : dzwieki.getAsJsonObject(d.getPath()).getAsJsonArray("sounds"))
                plik((s.isJsonObject() ? s.getAsJsonObject().get("name") : s).getAsString(), "sounds", ".ogg");
        }
        for (ResourceLocation t : List.of(Rysownik.BIALY, Rysownik.IKONY, Rysownik.TAPETA, Rysownik.LOGO))
            czytaj("assets/tacticalpc/" + t.getPath());
        czytaj("assets/tacticalpc/textures/misc/membrana.png");
        czytaj("assets/tacticalpc/textures/misc/kabel.png");
        // Takes the first entry of the mods array in mods.toml.
        Config mod = new TomlParser().parse(czytaj("META-INF/neoforge.mods.toml")).<List<Config>>get("mods").get(0);
        assertEquals("tacticalpc", mod.get("modId"));
        assertEquals("1.0.0", mod.get("version"));
    }
}

// Stand-in for Minecraft's text Component (the game is not served): literal or translated text (assets/<ns>/lang/en_us.json), styles and appended parts.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class Component {
    private static final Map<String, JsonObject> JEZYKI = new HashMap<>();

    private final String tekst;
    private final boolean klucz;
    private final Set<ChatFormatting> styl = EnumSet.noneOf(ChatFormatting.class);
    private final List<Component> dalej = new ArrayList<>();

    private Component(String tekst, boolean klucz) { this.tekst = tekst; this.klucz = klucz; }

    public static Component literal(String tekst) { return new Component(tekst, false); }
    public static Component translatable(String klucz) { return new Component(klucz, true); }

    public Component append(Component c) { dalej.add(c); return this; }
    public Component withStyle(ChatFormatting... f) { styl.addAll(List.of(f)); return this; }

    /** The plain text, translated keys read from the lang file of their namespace. */
    public String getString() {
        StringBuilder b = new StringBuilder(wlasny());
        for (Component c : dalej) b.append(c.getString());
        return b.toString();
    }

    /** The text with its styles as ANSI codes, each part keeping its own style. */
    public String zKolorami() {
        StringBuilder b = new StringBuilder();
        if (!styl.isEmpty()) {
            b.append("\u001b[");
            styl.forEach(f -> b.append(f.ansi).append(';'));
            b.setCharAt(b.length() - 1, 'm');
        }
        b.append(wlasny());
        if (!styl.isEmpty()) b.append("\u001b[0m");
        for (Component c : dalej) b.append(c.zKolorami());
        return b.toString();
    }

    public Set<ChatFormatting> styl() { return styl; }

    private String wlasny() {
        if (!klucz) return tekst;
        String[] czesci = tekst.split("\\.");
        // The lang file is picked by the key's second dotted part, so "item.mymod.foo" reads
        // mymod's and a one-part key reads minecraft's, while the game looks every key up in one
        // merged language table.
        String przestrzen = czesci.length > 1 ? czesci[1] : "minecraft";
        JsonObject j = JEZYKI.computeIfAbsent(przestrzen, Component::wczytajJezyk);
        return j.has(tekst) ? j.get(tekst).getAsString() : tekst;
    }

    private static JsonObject wczytajJezyk(String przestrzen) {
        try (InputStream in = Component.class.getResourceAsStream("/assets/" + przestrzen + "/lang/en_us.json")) {
            return in == null ? new JsonObject() : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /**
     * Gives the plain text here, while the game's toString shows the component's structure.
     */
    @Override public String toString() { return getString(); }
}

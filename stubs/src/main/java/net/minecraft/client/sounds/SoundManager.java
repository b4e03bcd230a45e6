// Stand-in for Minecraft's SoundManager (the game is not served): plays sound instances; a streamed one is read each client tick as a sound card would.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    private final Map<SoundInstance, AudioStream> grajace = new HashMap<>();
    private final SoundBufferLibrary biblioteka = new SoundBufferLibrary();
    /** What started playing, for the host to print; and bytes read from streams. */
    public final List<String> odtworzone = new ArrayList<>();
    public long odczytaneBajty;

    public void play(SoundInstance s) {
        Sound plik = plik(s.getLocation());
        if (plik == null) {
            odtworzone.add("nieznany dźwięk " + s.getLocation());
            return;
        }
        // A stream that has not already completed counts as none here (getNow), while the game
        // waits for the future and starts playback when it completes.
        AudioStream strumien = plik.shouldStream() ? s.getStream(biblioteka, plik, false).getNow(null) : null;
        grajace.put(s, strumien);
        odtworzone.add(s.getLocation() + (strumien != null ? " (strumień " + strumien.getFormat() + ")" : ""));
    }

    /** One client tick: tickable sounds tick, stopped ones end, streams give a twentieth of a second. */
    public void tick() {
        for (SoundInstance s : List.copyOf(grajace.keySet())) {
            AudioStream st = grajace.get(s);
            if (s instanceof AbstractTickableSoundInstance t) {
                if (!t.isStopped()) t.tick();
                if (t.isStopped()) {
                    grajace.remove(s);
                    zamknij(st);
                    continue;
                }
            }
            if (st != null) {
                try {
                    AudioFormat f = st.getFormat();
                    odczytaneBajty += st.read((int) (f.getSampleRate() / 20) * f.getFrameSize()).remaining();
                } catch (Exception e) {
                    grajace.remove(s);
                }
            } else if (!(s instanceof AbstractTickableSoundInstance)) {
                grajace.remove(s);
            }
        }
    }

    public void stopAll() {
        grajace.values().forEach(SoundManager::zamknij);
        grajace.clear();
    }

    private static void zamknij(AudioStream st) {
        try {
            if (st != null) st.close();
        } catch (Exception ignored) {
        }
    }

    /** The sound's entry in assets/<ns>/sounds.json; the game's own sounds are all known. */
    private static Sound plik(ResourceLocation id) {
        // Any minecraft id is taken as known and not streamed without reading a sounds.json, while
        // the game looks every event up in its loaded sound definitions.
        if (id.getNamespace().equals("minecraft")) return new Sound(id, false);
        try (InputStream in = SoundManager.class.getResourceAsStream("/assets/" + id.getNamespace() + "/sounds.json")) {
            if (in == null) return null;
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!o.has(id.getPath())) return null;
            // Only the first listed file decides streaming, while the game picks one of the
            // event's files by weight on each play.
            JsonElement w = o.getAsJsonObject(id.getPath()).getAsJsonArray("sounds").get(0);
            boolean strumien = w.isJsonObject() && w.getAsJsonObject().has("stream") && w.getAsJsonObject().get("stream").getAsBoolean();
            return new Sound(id, strumien);
        } catch (Exception e) {
            return null;
        }
    }
}

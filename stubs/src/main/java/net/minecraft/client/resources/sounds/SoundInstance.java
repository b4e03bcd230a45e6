// Stand-in for Minecraft's SoundInstance with NeoForge's getStream (neither is served).
package net.minecraft.client.resources.sounds;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource createUnseededRandom() { return RandomSource.create(); }

    ResourceLocation getLocation();

    float getVolume();

    /**
     * Always fails here, while NeoForge's default opens the file through the buffer library.
     */
    default CompletableFuture<AudioStream> getStream(SoundBufferLibrary biblioteka, Sound dzwiek, boolean petla) {
        return CompletableFuture.failedFuture(new IllegalStateException("Brak pliku dźwięku " + dzwiek.getLocation()));
    }

    default boolean canStartSilent() { return false; }

    enum Attenuation { NONE, LINEAR }
}

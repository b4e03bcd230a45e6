/*
 * A world-positioned, non-looping record sound that plays a speaker's own audio stream instead of
 * a file from the sound library. Its position is fixed at construction, its volume can be changed
 * later through ustawGlosnosc, and since tick does nothing it ends only through zatrzymaj or the
 * stream itself.
 */
package pl.valnovo.pc.klient.dzwiek;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import pl.valnovo.pc.Rejestr;

/**
 * Dźwięk głośnika - odtwarza {@link StrumienGlosnika} z pozycji bloku w świecie,
 * z tłumieniem liniowym.
 */
public class DzwiekGlosnika extends AbstractTickableSoundInstance {

    private final StrumienGlosnika strumien;

    public DzwiekGlosnika(BlockPos pos, StrumienGlosnika strumien, float glosnosc) {
        super(Rejestr.STRUMIEN.get(), SoundSource.RECORDS, SoundInstance.createUnseededRandom());
        this.strumien = strumien;
        // Centres the source horizontally on the block and places it slightly below the block's
        // vertical middle.
        this.x = pos.getX() + 0.5;
        this.y = pos.getY() + 0.4;
        this.z = pos.getZ() + 0.5;
        this.volume = glosnosc;
        this.looping = false;
        this.delay = 0;
        this.attenuation = Attenuation.LINEAR;
        this.relative = false;
    }

    @Override
    public CompletableFuture<AudioStream> getStream(SoundBufferLibrary biblioteka, Sound dzwiek, boolean petla) {
        // Whatever resource is requested, the stream built for this speaker is returned, so the
        // registered STRUMIEN event only serves to create the instance.
        return CompletableFuture.completedFuture(strumien);
    }

    @Override
    public boolean canStartSilent() {
        // Lets the sound start even when its volume is effectively zero.
        return true;
    }

    @Override
    public void tick() {
    }

    /** Ustawia głośność, nie niżej niż 0.0001. */
    void ustawGlosnosc(float v) {
        // Zero or negative values are raised to 0.0001, e.g. ustawGlosnosc(0) leaves the volume at
        // 0.0001 rather than 0.
        this.volume = Math.max(0.0001f, v);
    }

    /** Stopuje dźwięk z zewnątrz. */
    void zatrzymaj() {
        this.stop();
    }
}

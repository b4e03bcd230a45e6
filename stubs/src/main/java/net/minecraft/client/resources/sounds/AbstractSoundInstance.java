// Stand-in for Minecraft's AbstractSoundInstance (the game is not served).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected float volume = 1f, pitch = 1f;
    protected double x, y, z;
    protected boolean looping, relative;
    protected int delay;
    protected Attenuation attenuation = Attenuation.LINEAR;

    /**
     * The random source is ignored here, while the game keeps it for picking among a sound event's
     * files.
     */
    protected AbstractSoundInstance(SoundEvent dzwiek, SoundSource zrodlo, RandomSource los) {
        location = dzwiek.getLocation();
        source = zrodlo;
    }

    @Override public ResourceLocation getLocation() { return location; }
    @Override public float getVolume() { return volume; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
}

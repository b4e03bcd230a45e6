// Stand-in for Minecraft's AbstractTickableSoundInstance (the game is not served): a sound ticked while it plays, until stopped.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance {
    private boolean zatrzymany;

    protected AbstractTickableSoundInstance(SoundEvent dzwiek, SoundSource zrodlo, RandomSource los) { super(dzwiek, zrodlo, los); }

    public abstract void tick();

    public boolean isStopped() { return zatrzymany; }
    protected final void stop() { zatrzymany = true; }
}

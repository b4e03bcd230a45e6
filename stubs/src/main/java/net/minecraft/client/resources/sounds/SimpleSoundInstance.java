// Stand-in for Minecraft's SimpleSoundInstance (the game is not served).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    private SimpleSoundInstance(SoundEvent dzwiek, float glosnosc, float ton) {
        super(dzwiek, SoundSource.MASTER, SoundInstance.createUnseededRandom());
        volume = glosnosc;
        pitch = ton;
        // Attenuation stays LINEAR here, while the game's forUI sounds use NONE.
        relative = true;
    }

    public static SimpleSoundInstance forUI(SoundEvent dzwiek, float ton, float glosnosc) { return new SimpleSoundInstance(dzwiek, glosnosc, ton); }
}

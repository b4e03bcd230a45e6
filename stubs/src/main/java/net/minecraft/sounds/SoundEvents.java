// Stand-in for Minecraft's SoundEvents (the game is not served): the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent LEASH_KNOT_PLACE = new SoundEvent(ResourceLocation.withDefaultNamespace("entity.leash_knot.place"));
    private static final SoundEvent KLIK = new SoundEvent(ResourceLocation.withDefaultNamespace("ui.button.click"));
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = () -> KLIK;
}

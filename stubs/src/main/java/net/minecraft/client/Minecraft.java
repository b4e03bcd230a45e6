// Stand-in for Minecraft's Minecraft client class (the game is not served): level, player, screen, font, sounds, textures, clipboard, camera.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCJA = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final GameRenderer gameRenderer = new GameRenderer(new Camera(this));
    private final SoundManager dzwieki = new SoundManager();
    private final TextureManager tekstury = new TextureManager();
    /** The window size in GUI pixels. */
    public int szerokosc = 854, wysokosc = 480;

    public static Minecraft getInstance() { return INSTANCJA; }

    public SoundManager getSoundManager() { return dzwieki; }
    public TextureManager getTextureManager() { return tekstury; }

    /**
     * The game sends a null screen to the title screen when no level is loaded; here null simply
     * clears the screen after the old one's removed() runs.
     */
    public void setScreen(Screen s) {
        Screen stary = screen;
        screen = s;
        if (stary != null) stary.removed();
        if (s != null) s.init(this, szerokosc, wysokosc);
    }
}

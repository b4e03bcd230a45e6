// Stand-in for Minecraft's Screen (the game is not served): input handlers with their default answers and the keyboard modifiers.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static final int KLAWISZ_ESC = 256, KLAWISZ_A = 65, KLAWISZ_V = 86;
    /** Whether Ctrl is held, as the keyboard reports it. */
    private static boolean ctrl;

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;

    protected Screen(Component tytul) { title = tytul; }

    public final void init(Minecraft mc, int szer, int wys) {
        minecraft = mc;
        font = mc.font;
        width = szer;
        height = wys;
        init();
    }

    protected void init() {}
    public void tick() {}
    public void render(GuiGraphics g, int mx, int my, float pt) {}
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}
    public boolean mouseClicked(double mx, double my, int przycisk) { return false; }
    public boolean mouseDragged(double mx, double my, int przycisk, double dx, double dy) { return false; }
    public boolean mouseReleased(double mx, double my, int przycisk) { return false; }
    public void mouseMoved(double mx, double my) {}
    public boolean mouseScrolled(double mx, double my, double sx, double sy) { return false; }
    public boolean charTyped(char c, int mod) { return false; }

    public boolean keyPressed(int klawisz, int skan, int mod) {
        if (klawisz == KLAWISZ_ESC) { onClose(); return true; }
        return false;
    }

    public void onClose() { minecraft.setScreen(null); }
    public void removed() {}
    public boolean isPauseScreen() { return true; }

    public static boolean hasControlDown() { return ctrl; }
    public static void ustawCtrl(boolean wcisniety) { ctrl = wcisniety; }
    /**
     * Ctrl is only the flag set through ustawCtrl, not the keyboard's state; the game's isPaste
     * and isSelectAll also require Shift and Alt released, which is not checked here.
     */
    public static boolean isPaste(int klawisz) { return klawisz == KLAWISZ_V && ctrl; }
    public static boolean isSelectAll(int klawisz) { return klawisz == KLAWISZ_A && ctrl; }
}

// Stand-in for Minecraft's KeyboardHandler (the game is not served): the clipboard.
package net.minecraft.client;

public class KeyboardHandler {
    private String schowek = "";

    public String getClipboard() { return schowek; }
    public void setClipboard(String s) { schowek = s; }
}

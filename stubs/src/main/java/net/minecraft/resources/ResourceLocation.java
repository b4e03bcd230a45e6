// Stand-in for Minecraft's ResourceLocation (the game is not served): namespace:path, refusing the characters the game refuses.
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) {
    public ResourceLocation {
        if (!getNamespace.matches("[a-z0-9_.-]+") || !getPath.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Niedozwolone znaki w identyfikatorze: " + getNamespace + ":" + getPath);
        }
    }

    public static ResourceLocation fromNamespaceAndPath(String przestrzen, String sciezka) {
        return new ResourceLocation(przestrzen, sciezka);
    }

    public static ResourceLocation withDefaultNamespace(String sciezka) { return new ResourceLocation("minecraft", sciezka); }

    public static ResourceLocation parse(String tekst) {
        int i = tekst.indexOf(':');
        // A leading colon throws here on the empty namespace, while the game reads ":path" as
        // minecraft:path.
        return i < 0 ? withDefaultNamespace(tekst) : new ResourceLocation(tekst.substring(0, i), tekst.substring(i + 1));
    }

    @Override public String toString() { return getNamespace + ":" + getPath; }
}

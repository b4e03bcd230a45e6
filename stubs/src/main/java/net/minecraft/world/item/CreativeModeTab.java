// Stand-in for Minecraft's CreativeModeTab (the game is not served): a title, an icon and the items it shows, in order.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component tytul;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder b) { tytul = b.tytul; generator = b.generator; }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return tytul; }

    /** The items the tab shows, as the game builds them when the tab opens. */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> l = new ArrayList<>();
        generator.accept(new ItemDisplayParameters(), p -> l.add(new ItemStack(p)));
        return l;
    }

    public static class ItemDisplayParameters {}

    @FunctionalInterface
    public interface Output {
        void accept(ItemLike przedmiot);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parametry, Output wyjscie);
    }

    public static class Builder {
        private Component tytul;
        private DisplayItemsGenerator generator;

        public Builder title(Component c) { tytul = c; return this; }
        public Builder icon(Supplier<ItemStack> s) { return this; }
        public Builder displayItems(DisplayItemsGenerator g) { generator = g; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}

// Stand-in for Minecraft's Item (the game is not served).
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

/**
 * An item that keeps only its stack size from Properties; unlike Minecraft's Item.Properties, this
 * stub's Properties offers no setter but stacksTo.
 */
public class Item implements ItemLike {
    final int maxStos;
    /** Set when the item is registered. */
    public ResourceLocation id;

    public Item(Properties wl) { maxStos = wl.maxStos; }

    @Override public Item asItem() { return this; }

    public InteractionResult useOn(UseOnContext ctx) { return InteractionResult.PASS; }

    public void appendHoverText(ItemStack stos, TooltipContext ctx, List<Component> linie, TooltipFlag flaga) {}

    public String getDescriptionId() { return "item." + id.getNamespace() + "." + id.getPath(); }

    @Override public String toString() { return String.valueOf(id); }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        int maxStos = 64;

        public Properties stacksTo(int n) { maxStos = n; return this; }
    }
}

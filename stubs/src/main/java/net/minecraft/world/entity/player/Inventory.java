// Stand-in for Minecraft's player Inventory (the game is not served): 36 slots, the held one selected.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public int selected;
    private final Player gracz;

    public Inventory(Player gracz) { this.gracz = gracz; }

    public ItemStack getSelected() { return items.get(selected); }

    /** Fills stacks of the same item first, then empty slots; what does not fit drops at the player. */
    public void placeItemBackInInventory(ItemStack stos) {
        for (int i = 0; i < items.size() && !stos.isEmpty(); i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty() && s.getItem() == stos.getItem()) {
                int ile = Math.min(stos.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(ile);
                stos.shrink(ile);
            }
        }
        for (int i = 0; i < items.size() && !stos.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stos.copy());
                stos.setCount(0);
            }
        }
        if (!stos.isEmpty()) gracz.level().upusc(gracz.blockPosition(), stos.copy());
    }
}

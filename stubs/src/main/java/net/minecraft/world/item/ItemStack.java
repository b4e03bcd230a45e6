// Stand-in for Minecraft's ItemStack (the game is not served): an item and a count.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int ile;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int ile) { this.item = item == null ? null : item.asItem(); this.ile = ile; }

    /**
     * Gives null for an empty stack in this stub, unlike Minecraft, which returns air.
     */
    public Item getItem() { return isEmpty() ? null : item; }
    public int getCount() { return isEmpty() ? 0 : ile; }
    public void setCount(int n) { if (this != EMPTY) ile = n; }
    public void grow(int n) { setCount(ile + n); }
    public void shrink(int n) { setCount(ile - n); }
    public boolean isEmpty() { return item == null || ile <= 0; }
    public int getMaxStackSize() { return item == null ? 64 : item.maxStos; }
    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, ile); }

    @Override public String toString() { return isEmpty() ? "nic" : ile + "× " + item; }
}

// Stand-in for Minecraft's BlockItem (the game is not served): the item of a block, named as the block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block blok;

    public BlockItem(Block blok, Properties wl) {
        super(wl);
        this.blok = blok;
        blok.przedmiot = this;
    }

    public Block getBlock() { return blok; }

    @Override public String getDescriptionId() { return blok.getDescriptionId(); }
}

// Stand-in for Minecraft's UseOnContext (the game is not served): an item used on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    private final Level poziom;
    private final Player gracz;
    private final ItemStack stos;
    private final BlockHitResult traf;

    /**
     * The hand argument is ignored here; Minecraft's context keeps it and returns it from getHand.
     */
    public UseOnContext(Level poziom, Player gracz, InteractionHand reka, ItemStack stos, BlockHitResult traf) {
        this.poziom = poziom; this.gracz = gracz; this.stos = stos; this.traf = traf;
    }

    public Level getLevel() { return poziom; }
    public Player getPlayer() { return gracz; }
    public ItemStack getItemInHand() { return stos; }
    public BlockPos getClickedPos() { return traf.getBlockPos(); }
    public Direction getClickedFace() { return traf.getDirection(); }
}

// Stand-in for Minecraft's BlockPlaceContext (the game is not served): the clicked position is where the new block goes.
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final Direction patrzy;

    /** The hit names the new block's position and the face of its neighbour that was clicked. */
    public BlockPlaceContext(Level poziom, Player gracz, ItemStack stos, BlockHitResult traf, Direction patrzy) {
        super(poziom, gracz, InteractionHand.MAIN_HAND, stos, traf);
        this.patrzy = patrzy;
    }

    /** The player's horizontal look direction. */
    public Direction getHorizontalDirection() { return patrzy; }
}

// Stand-in for Minecraft's EntityBlock (the game is not served).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Minecraft's EntityBlock, this stub has no getListener default for game event listeners.
 */
public interface EntityBlock {
    BlockEntity newBlockEntity(BlockPos pos, BlockState stan);

    default <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level poziom, BlockState stan, BlockEntityType<T> typ) { return null; }
}

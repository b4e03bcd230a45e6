// Stand-in for Minecraft's BlockEntityTicker (the game is not served).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface BlockEntityTicker<T extends BlockEntity> {
    void tick(Level poziom, BlockPos pos, BlockState stan, T be);
}

// Stand-in for Minecraft's BaseEntityBlock (the game is not served): a block with a block entity, drawn by nothing by default.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(Properties wl) { super(wl); }

    protected abstract MapCodec<? extends BaseEntityBlock> codec();

    @Override protected RenderShape getRenderShape(BlockState stan) { return RenderShape.INVISIBLE; }

    /** The ticker only when the block entity is of the expected type. */
    @SuppressWarnings("unchecked")
    protected static <E extends BlockEntity, A extends BlockEntity> BlockEntityTicker<A> createTickerHelper(
            BlockEntityType<A> typ, BlockEntityType<E> oczekiwany, BlockEntityTicker<? super E> ticker) {
        return oczekiwany == typ ? (BlockEntityTicker<A>) ticker : null;
    }
}

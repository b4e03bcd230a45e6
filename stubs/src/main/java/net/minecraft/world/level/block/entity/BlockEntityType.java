// Stand-in for Minecraft's BlockEntityType (the game is not served): makes block entities for its blocks.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    private final BlockEntitySupplier<T> fabryka;

    private BlockEntityType(BlockEntitySupplier<T> fabryka) { this.fabryka = fabryka; }

    public T create(BlockPos pos, BlockState stan) { return fabryka.create(pos, stan); }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState stan);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<T> fabryka;

        private Builder(BlockEntitySupplier<T> fabryka) { this.fabryka = fabryka; }

        /**
         * The blocks are ignored in this stub, while Minecraft's type keeps them as the blocks it
         * is valid for.
         */
        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<T> fabryka, Block... bloki) {
            return new Builder<>(fabryka);
        }

        public BlockEntityType<T> build(Object typDanych) { return new BlockEntityType<>(fabryka); }
    }
}

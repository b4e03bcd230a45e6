// Stand-in for Minecraft's BlockEntityType (the game is not served): makes block entities for its blocks.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    private final BlockEntitySupplier<T> fabryka;
    private final Set<Block> bloki;

    private BlockEntityType(BlockEntitySupplier<T> fabryka, Set<Block> bloki) { this.fabryka = fabryka; this.bloki = bloki; }

    public T create(BlockPos pos, BlockState stan) { return fabryka.create(pos, stan); }
    public boolean isValid(BlockState stan) { return bloki.contains(stan.getBlock()); }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState stan);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<T> fabryka;
        private final Set<Block> bloki;

        private Builder(BlockEntitySupplier<T> fabryka, Set<Block> bloki) { this.fabryka = fabryka; this.bloki = bloki; }

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<T> fabryka, Block... bloki) {
            return new Builder<>(fabryka, Set.of(bloki));
        }

        public BlockEntityType<T> build(Object typDanych) { return new BlockEntityType<>(fabryka, bloki); }
    }
}

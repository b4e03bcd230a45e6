// Stand-in for Minecraft's BlockBehaviour (the game is not served): the block methods the game calls through BlockState, with their default answers.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    /**
     * The properties are dropped here, while Minecraft's block keeps them and takes its behaviour
     * from them.
     */
    protected BlockBehaviour(Properties wl) {}

    @SuppressWarnings("unchecked")
    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> tworca) {
        return new MapCodec<>(o -> tworca.apply((Properties) o));
    }

    protected ItemInteractionResult useItemOn(ItemStack stos, BlockState stan, Level poziom, BlockPos pos,
                                              Player gracz, InteractionHand reka, BlockHitResult traf) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected InteractionResult useWithoutItem(BlockState stan, Level poziom, BlockPos pos, Player gracz, BlockHitResult traf) {
        return InteractionResult.PASS;
    }

    /** A block entity goes away when another block takes the place. */
    protected void onRemove(BlockState stan, Level poziom, BlockPos pos, BlockState nowy, boolean tlok) {
        if (this instanceof EntityBlock && !stan.is(nowy.getBlock())) poziom.removeBlockEntity(pos);
    }

    protected BlockState rotate(BlockState stan, Rotation r) { return stan; }
    protected BlockState mirror(BlockState stan, Mirror m) { return stan; }
    protected RenderShape getRenderShape(BlockState stan) { return RenderShape.MODEL; }
    protected VoxelShape getShape(BlockState stan, BlockGetter poziom, BlockPos pos, CollisionContext ctx) { return Shapes.box(0, 0, 0, 1, 1, 1); }
    protected boolean useShapeForLightOcclusion(BlockState stan) { return false; }

    /** Colour, strength, sound and occlusion matter only to the game's own world, which this stand-in does not draw. */
    public static class Properties {
        public static Properties of() { return new Properties(); }

        public Properties mapColor(MapColor k) { return this; }
        public Properties strength(float t, float o) { return this; }
        public Properties sound(SoundType d) { return this; }
        public Properties noOcclusion() { return this; }
    }
}

// Stand-in for Minecraft's Block (the game is not served): its states, placement, item and drops.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_CLIENTS = 2;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState domyslny;
    /** Set when the block and its item are registered. */
    public ResourceLocation id;
    public BlockItem przedmiot;

    public Block(Properties wl) {
        super(wl);
        StateDefinition.Builder<Block, BlockState> b = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(b);
        stateDefinition = b.create();
        domyslny = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {}

    protected final void registerDefaultState(BlockState s) { domyslny = s; }
    public final BlockState defaultBlockState() { return domyslny; }

    public BlockState getStateForPlacement(BlockPlaceContext ctx) { return defaultBlockState(); }

    @Override public Item asItem() { return przedmiot; }

    public String getDescriptionId() { return "block." + id.getNamespace() + "." + id.getPath(); }

    /**
     * Only records the stack with the level here; Minecraft spawns an item entity near the
     * position and skips it when block drops are turned off.
     */
    public static void popResource(Level poziom, BlockPos pos, ItemStack stos) {
        if (!poziom.isClientSide && !stos.isEmpty()) poziom.upusc(pos, stos);
    }

    @Override public String toString() { return String.valueOf(id); }
}

// Stand-in for Minecraft's BlockState (the game is not served): a block with property values; the public face the game calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block blok;
    private final Map<Property<?>, Comparable<?>> wartosci;

    BlockState(Block blok, Map<Property<?>, Comparable<?>> wartosci) { this.blok = blok; this.wartosci = wartosci; }

    public Block getBlock() { return blok; }
    public boolean is(Block b) { return blok == b; }
    public boolean hasProperty(Property<?> p) { return wartosci.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        if (!wartosci.containsKey(p)) throw new IllegalArgumentException("Nie ma właściwości " + p.getName() + " w " + this);
        return (T) wartosci.get(p);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V v) {
        if (!wartosci.containsKey(p)) throw new IllegalArgumentException("Nie ma właściwości " + p.getName() + " w " + this);
        if (!p.getPossibleValues().contains(v)) throw new IllegalArgumentException("Zła wartość " + v + " dla " + p.getName());
        // Each call builds a fresh state, while Minecraft returns the block's shared prebuilt one,
        // so two equal states here need not be the same object.
        Map<Property<?>, Comparable<?>> m = new TreeMap<>(wartosci);
        m.put(p, v);
        return new BlockState(blok, m);
    }

    public BlockState rotate(Rotation r) { return blok.rotate(this, r); }
    public BlockState mirror(Mirror m) { return blok.mirror(this, m); }
    public RenderShape getRenderShape() { return blok.getRenderShape(this); }
    public VoxelShape getShape(BlockGetter poziom, BlockPos pos) { return blok.getShape(this, poziom, pos, CollisionContext.empty()); }

    public ItemInteractionResult useItemOn(ItemStack stos, Level poziom, Player gracz, InteractionHand reka, BlockHitResult traf) {
        return blok.useItemOn(stos, this, poziom, traf.getBlockPos(), gracz, reka, traf);
    }

    public InteractionResult useWithoutItem(Level poziom, Player gracz, BlockHitResult traf) {
        return blok.useWithoutItem(this, poziom, traf.getBlockPos(), gracz, traf);
    }

    public void onRemove(Level poziom, BlockPos pos, BlockState nowy, boolean tlok) { blok.onRemove(this, poziom, pos, nowy, tlok); }

    /**
     * Compares the block and the values, while Minecraft's states, being shared, are simply
     * compared by identity.
     */
    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.blok == blok && s.wartosci.equals(wartosci); }
    @Override public int hashCode() { return blok.hashCode() * 31 + wartosci.hashCode(); }
    @Override public String toString() { return blok + (wartosci.isEmpty() ? "" : wartosci.toString()); }
}

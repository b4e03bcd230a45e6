// Stand-in for Minecraft's BlockEntity (the game is not served): position, state, level, saving, loading and update data.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> typ;
    protected final BlockPos worldPosition;
    private BlockState stan;
    protected Level level;
    private boolean usuniety;
    /** Counts setChanged, so a host knows what to save. */
    public int zmiany;

    protected BlockEntity(BlockEntityType<?> typ, BlockPos pos, BlockState stan) {
        this.typ = typ;
        this.worldPosition = pos.immutable();
        this.stan = stan;
    }

    public BlockEntityType<?> getType() { return typ; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return stan; }
    public void setBlockState(BlockState s) { stan = s; }
    public Level getLevel() { return level; }
    public void setLevel(Level l) { level = l; }
    public void setChanged() { zmiany++; }

    public void onLoad() {}
    public void setRemoved() { usuniety = true; }
    public void onChunkUnloaded() {}
    public boolean isRemoved() { return usuniety; }

    protected void saveAdditional(CompoundTag t, HolderLookup.Provider rej) {}
    protected void loadAdditional(CompoundTag t, HolderLookup.Provider rej) {}

    public CompoundTag getUpdateTag(HolderLookup.Provider rej) { return new CompoundTag(); }
    public Packet<ClientGamePacketListener> getUpdatePacket() { return null; }

    /** What the game writes to disk for this block entity. */
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider rej) {
        CompoundTag t = new CompoundTag();
        saveAdditional(t, rej);
        return t;
    }

    /** Loading from disk, from update data on the client, or from a data packet. */
    public final void loadWithComponents(CompoundTag t, HolderLookup.Provider rej) { loadAdditional(t, rej); }
}

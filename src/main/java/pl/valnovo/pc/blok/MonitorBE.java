package pl.valnovo.pc.blok;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import pl.valnovo.pc.Rejestr;

/** Monitor: odbiornik obrazu z komputera połączonego kablem HDMI. */
public class MonitorBE extends BlockEntity {

    /**
     * Position of the linked computer, or null when unlinked; saved and sent to clients.
     */
    public BlockPos komputer;

    public MonitorBE(BlockPos pos, BlockState stan) {
        this(Rejestr.MONITOR_BE.get(), pos, stan);
    }

    protected MonitorBE(BlockEntityType<?> typ, BlockPos pos, BlockState stan) {
        super(typ, pos, stan);
    }

    /** Komputer podłączony kablem HDMI albo null, gdy go nie ma lub nie jest wczytany. */
    public KomputerBE komputerBE() {
        // The position is checked for loading before getBlockEntity, so an unloaded computer
        // yields null.
        if (komputer == null || level == null || !level.isLoaded(komputer)) return null;
        return level.getBlockEntity(komputer) instanceof KomputerBE k ? k : null;
    }

    /**
     * Marks the entity for saving; only the server sends the block update that carries
     * getUpdateTag to clients.
     */
    public void synchronizuj() {
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag t, HolderLookup.Provider reg) {
        super.saveAdditional(t, reg);
        if (komputer != null) t.put("komputer", NbtUtils.writeBlockPos(komputer));
    }

    @Override
    protected void loadAdditional(CompoundTag t, HolderLookup.Provider reg) {
        super.loadAdditional(t, reg);
        // A missing key gives null, so an unlinked monitor reloads as unlinked.
        komputer = NbtUtils.readBlockPos(t, "komputer").orElse(null);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider reg) {
        // Only the link is sent, with a flag that keeps the tag from being empty: clients skip an
        // empty data packet. On the client an absent "komputer" key resets komputer to null, so an
        // unlink reaches clients too.
        CompoundTag t = new CompoundTag();
        t.putBoolean("polaczony", komputer != null);
        if (komputer != null) t.put("komputer", NbtUtils.writeBlockPos(komputer));
        return t;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}

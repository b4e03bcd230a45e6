// Stand-in for Minecraft's Level (the game is not served): block states, block entities with their tickers, entities, game time, sounds and drops.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = wymiar("overworld"), NETHER = wymiar("the_nether");

    public final boolean isClientSide;
    private final ResourceKey<Level> wymiar;
    private final Map<BlockPos, BlockState> bloki = new HashMap<>();
    private final Map<BlockPos, BlockEntity> encje = new HashMap<>();
    public final List<Entity> byty = new ArrayList<>();
    private long czas;
    /** Positions whose block changed or whose update data was sent since the host last copied them to the client. */
    public final Set<BlockPos> zmienione = new LinkedHashSet<>();
    /** What could be heard and what fell on the ground, for the host to print. */
    public final List<String> dzwieki = new ArrayList<>();
    public final List<ItemStack> upuszczone = new ArrayList<>();

    protected Level(boolean klient, ResourceKey<Level> wymiar) {
        this.isClientSide = klient;
        this.wymiar = wymiar;
    }

    private static ResourceKey<Level> wymiar(String nazwa) {
        return ResourceKey.create(null, ResourceLocation.withDefaultNamespace(nazwa));
    }

    public ResourceKey<Level> dimension() { return wymiar; }
    public long getGameTime() { return czas; }
    public void setGameTime(long t) { czas = t; }
    public boolean isLoaded(BlockPos pos) { return pos.getY() >= -64 && pos.getY() < 320; }

    @Override public BlockState getBlockState(BlockPos pos) { return bloki.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return encje.get(pos); }
    public Map<BlockPos, BlockEntity> blockEntities() { return encje; }

    /** As the game: the old state's onRemove sees the old block entity, then a new one is made and loaded. */
    public boolean setBlock(BlockPos pos, BlockState stan, int flagi) {
        BlockState stary = getBlockState(pos);
        if (stary.equals(stan)) return false;
        if (stan.is(Blocks.AIR)) bloki.remove(pos); else bloki.put(pos, stan);
        stary.onRemove(this, pos, stan, false);
        BlockEntity be = encje.get(pos);
        if (be != null) be.setBlockState(stan);
        else if (stan.getBlock() instanceof EntityBlock eb && (be = eb.newBlockEntity(pos, stan)) != null) {
            be.setLevel(this);
            encje.put(pos, be);
            be.onLoad();
        }
        zmienione.add(pos);
        return true;
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = encje.remove(pos);
        if (be != null) be.setRemoved();
    }

    public void sendBlockUpdated(BlockPos pos, BlockState stary, BlockState nowy, int flagi) { zmienione.add(pos); }

    public void playSound(Player gracz, BlockPos pos, SoundEvent dzwiek, SoundSource zrodlo, float glosnosc, float ton) {
        dzwieki.add(dzwiek.getLocation() + " @ " + pos);
    }

    public boolean addFreshEntity(Entity e) { byty.add(e); return true; }

    public void upusc(BlockPos pos, ItemStack stos) { upuszczone.add(stos); }

    public <T, C> T getCapability(BlockCapability<T, C> zdolnosc, BlockPos pos, C kontekst) {
        BlockEntity be = getBlockEntity(pos);
        return be == null ? null : zdolnosc.dla(be, kontekst);
    }

    /** One game tick: time, the tickers of the block entities (from getTicker), then the entities. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        czas++;
        for (BlockEntity be : List.copyOf(encje.values())) {
            if (be.isRemoved() || !(be.getBlockState().getBlock() instanceof EntityBlock eb)) continue;
            BlockEntityTicker t = eb.getTicker(this, be.getBlockState(), be.getType());
            if (t != null) t.tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
        for (Entity e : List.copyOf(byty)) {
            if (!e.isRemoved()) e.tick();
            if (e.isRemoved()) byty.remove(e);
        }
    }

}
